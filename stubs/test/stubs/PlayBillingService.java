package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
	Stand-in for Google Play's in-app billing service (version 2 of its protocol), bound by the
	app under Robolectric for the service's bind intent. Answers sendBillingRequest and sends the
	service's broadcasts from its own state, later on the main looper. It answers unpaid: the buyer
	cancels unless a test's own call to MakePaid pays for that product; a bought product stays owned
	until Refund.
*/

public class PlayBillingService extends Binder
{
	private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";
	private static final String PREFIX = "com.android.vending.billing.";

	public static boolean BillingSupported = true;
	private static final Set<String> Paid = new HashSet<String>();
	private static final Map<String, String> Owned = new HashMap<String, String>();  // product id -> developer payload
	private static final Map<String, JSONObject> Notifications = new HashMap<String, JSONObject>();
	private static long LastId;
	private static PlayBillingService Installed;

	private final Application m_App;

	private PlayBillingService(Application App)
	{
		m_App = App;
	}

	// Hands the service to the app for the bind intent, as Android's host would
	public static void Install(Application App)
	{
		Installed = new PlayBillingService(App);
		shadowOf(App).setComponentNameAndServiceForBindServiceForIntent(new Intent(PREFIX + "MarketBillingService.BIND").setPackage("com.android.vending"),
			new ComponentName("com.android.vending", PlayBillingService.class.getName()), Installed);
	}

	// Stand-in only, for a test's own call: the buyer pays for this product from now on
	public static void MakePaid(String ProductId)
	{
		Paid.add(ProductId);
	}

	// Stand-in only: the product's order is refunded, and the app is notified
	public static void Refund(String ProductId)
	{
		Installed.Notify(ProductId, 2, Owned.remove(ProductId));
	}

	// Stand-in only: a new service, billing supported, nothing paid or owned
	public static void Reset()
	{
		BillingSupported = true;
		Paid.clear();
		Owned.clear();
		Notifications.clear();
	}

	@Override
	protected boolean onTransact(int Code, Parcel Data, Parcel Reply, int Flags)
	{
		if (Code != FIRST_CALL_TRANSACTION)
			return false;

		Data.enforceInterface(DESCRIPTOR);
		Bundle Response = SendBillingRequest(Data.readTypedObject(Bundle.CREATOR));
		Reply.writeNoException();
		Reply.writeTypedObject(Response, 0);
		return true;
	}

	private Bundle SendBillingRequest(Bundle Request)
	{
		String Method = Request.getString("BILLING_REQUEST");
		Bundle Response = new Bundle();
		long RequestId = ++LastId;
		int ResponseCode = 0;

		if (Request.getInt("API_VERSION") != 2 || !m_App.getPackageName().equals(Request.getString("PACKAGE_NAME")))
			ResponseCode = 5;  // developer error
		else if (!BillingSupported)
			ResponseCode = 3;  // billing unavailable
		else if ("REQUEST_PURCHASE".equals(Method))
		{
			String ProductId = Request.getString("ITEM_ID");
			// The buyer's answer is settled right here from Paid, so the PURCHASE_INTENT never has
			// to be started. Google Play's own service settles a purchase only after the buyer
			// goes through the checkout that this intent opens.
			Response.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(m_App, 0, new Intent(PREFIX + "PURCHASE").setPackage("com.android.vending"), PendingIntent.FLAG_IMMUTABLE));
			// the buyer's answer
			if (Paid.contains(ProductId))
			{
				Owned.put(ProductId, Request.getString("DEVELOPER_PAYLOAD"));
				SendResponseCode(RequestId, 0);
				Notify(ProductId, 0, Request.getString("DEVELOPER_PAYLOAD"));
			}
			else
				SendResponseCode(RequestId, 1);  // user canceled
		}
		else if ("GET_PURCHASE_INFORMATION".equals(Method))
		{
			JSONArray Orders = new JSONArray();
			for (String NotifyId : Request.getStringArray("NOTIFY_IDS"))
				Orders.put(Notifications.get(NotifyId));
			SendResponseCode(RequestId, 0);
			SendPurchaseStateChanged(Request.getLong("NONCE"), Orders);
		}
		else if ("RESTORE_TRANSACTIONS".equals(Method))
		{
			JSONArray Orders = new JSONArray();
			for (Map.Entry<String, String> Entry : Owned.entrySet())
				Orders.put(Order(Entry.getKey(), 0, Entry.getValue()));
			SendResponseCode(RequestId, 0);
			SendPurchaseStateChanged(Request.getLong("NONCE"), Orders);
		}
		else if ("CONFIRM_NOTIFICATIONS".equals(Method))
		{
			for (String NotifyId : Request.getStringArray("NOTIFY_IDS"))
				Notifications.remove(NotifyId);
			SendResponseCode(RequestId, 0);
		}
		else if (!"CHECK_BILLING_SUPPORTED".equals(Method))
			ResponseCode = 5;

		Response.putInt("RESPONSE_CODE", ResponseCode);
		Response.putLong("REQUEST_ID", RequestId);
		return Response;
	}

	private void Notify(String ProductId, int PurchaseState, String DeveloperPayload)
	{
		String NotifyId = String.valueOf(++LastId);
		JSONObject Order = Order(ProductId, PurchaseState, DeveloperPayload);
		try
		{
			Order.put("notificationId", NotifyId);
		}
		catch (JSONException e)
		{
			throw new IllegalStateException(e);
		}
		Notifications.put(NotifyId, Order);
		Send(new Intent(PREFIX + "IN_APP_NOTIFY").putExtra("notification_id", NotifyId));
	}

	private JSONObject Order(String ProductId, int PurchaseState, String DeveloperPayload)
	{
		try
		{
			return new JSONObject().put("orderId", "order." + ProductId).put("packageName", m_App.getPackageName()).put("productId", ProductId)
				.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", PurchaseState).putOpt("developerPayload", DeveloperPayload);
		}
		catch (JSONException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private void SendResponseCode(long RequestId, int ResponseCode)
	{
		Send(new Intent(PREFIX + "RESPONSE_CODE").putExtra("request_id", RequestId).putExtra("response_code", ResponseCode));
	}

	private void SendPurchaseStateChanged(long Nonce, JSONArray Orders)
	{
		String SignedData = "{\"nonce\":" + Nonce + ",\"orders\":" + Orders + "}";
		// Google Play's service sends a signature of this data made with the developer's key; here
		// the signature is always empty.
		Send(new Intent(PREFIX + "PURCHASE_STATE_CHANGED").putExtra("inapp_signed_data", SignedData).putExtra("inapp_signature", ""));
	}

	// Broadcasts to the app later, on the main looper, in the order sent
	private void Send(final Intent Broadcast)
	{
		new Handler(Looper.getMainLooper()).post(() -> m_App.sendBroadcast(Broadcast.setPackage(m_App.getPackageName())));
	}
}
