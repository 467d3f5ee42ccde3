/*
 * Talks to the Google Play billing service through a raw Binder transaction and routes its answers
 * to ResponseHandler. A caller's request goes to runRequest, which either sends it at once or
 * queues it and starts a bind. onServiceConnected then drains the queue in order. sendRequest
 * builds the common bundle, lets the request add its own keys, and keeps each accepted request by
 * its request id in mSentRequests, so that a later RESPONSE_CODE broadcast seen by onReceive finds
 * it again. setContext must come first, since binding, sending and the receiver registration all
 * use its Context.
 */
package com.drataro.GFCone.GooglePlay.Billing;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.drataro.GFCone.GooglePlay.Billing.Consts.PurchaseState;
import com.drataro.GFCone.GooglePlay.Billing.Consts.ResponseCode;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
	Client of Google Play's in-app billing service (version 2 of its protocol). Requests wait
	until the service is bound; the service's broadcasts are received here and handed on through
	ResponseHandler.
*/

public class BillingService extends BroadcastReceiver implements ServiceConnection
{
	private static final String TAG = "BillingService";
	/**
	 * One generator shared by every request that needs a nonce; RESTORE_TRANSACTIONS and
	 * GET_PURCHASE_INFORMATION each draw a fresh long from it.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	private Context mContext;
	/**
	 * The bound Binder: null until onServiceConnected and again after a disconnect; runRequest
	 * uses null to choose between sending and queueing.
	 */
	private IBinder mService;
	/**
	 * True from a successful bindService until the service disconnects, so requests queued
	 * meanwhile start only one bind.
	 */
	private boolean mBinding;
	/**
	 * Requests made before the service was bound, sent first-in first-out once it connects.
	 */
	private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();
	/**
	 * Requests the service accepted, keyed by the request id of its synchronous reply; each is
	 * removed when its RESPONSE_CODE broadcast arrives.
	 */
	private final HashMap<Long, BillingRequest> mSentRequests = new HashMap<Long, BillingRequest>();

	/**
		A request to the service: makes its bundle, and handles the service's answer
	*/

	abstract class BillingRequest
	{
		/**
		 * Adds the method name and the request's own keys; sendRequest has already put the API
		 * version and package name.
		 */
		abstract void fillRequest(Bundle request);

		// Called with the answer of sendBillingRequest
		void onResponse(ResponseCode responseCode, Bundle response)
		{
			// The default only passes failures on; a successful synchronous reply leaves the
			// outcome to the broadcast response code.
			if (responseCode != ResponseCode.RESULT_OK)
				responseCodeReceived(responseCode);
		}

		// Called with the response code that the service broadcasts for this request
		void responseCodeReceived(ResponseCode responseCode)
		{
		}
	}

	/**
	 * Asks whether billing is supported for one product type, and reports the answer from the
	 * synchronous reply alone.
	 */
	class CheckBillingSupported extends BillingRequest
	{
		private final String mProductType;

		CheckBillingSupported(String productType)
		{
			mProductType = productType;
		}

		@Override
		void fillRequest(Bundle request)
		{
			request.putString(Consts.BILLING_REQUEST_METHOD, "CHECK_BILLING_SUPPORTED");
			request.putString(Consts.BILLING_REQUEST_ITEM_TYPE, mProductType);
		}

		@Override
		void onResponse(ResponseCode responseCode, Bundle response)
		{
			// Any code other than RESULT_OK counts as unsupported. After a RemoteException
			// sendRequest calls responseCodeReceived instead, which this class does not override.
			ResponseHandler.checkBillingSupportedResponse(responseCode == ResponseCode.RESULT_OK, mProductType);
		}
	}

	/**
	 * Starts a purchase: an accepted request yields a PendingIntent for the purchase screen, and
	 * the final outcome arrives later as a RESPONSE_CODE broadcast.
	 */
	public class RequestPurchase extends BillingRequest
	{
		public final String mProductId;
		public final String mProductType;
		public final String mDeveloperPayload;

		RequestPurchase(String productId, String productType, String developerPayload)
		{
			mProductId = productId;
			mProductType = productType;
			mDeveloperPayload = developerPayload;
		}

		@Override
		void fillRequest(Bundle request)
		{
			request.putString(Consts.BILLING_REQUEST_METHOD, "REQUEST_PURCHASE");
			request.putString(Consts.BILLING_REQUEST_ITEM_ID, mProductId);
			request.putString(Consts.BILLING_REQUEST_ITEM_TYPE, mProductType);
			request.putString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD, mDeveloperPayload);
		}

		@Override
		void onResponse(ResponseCode responseCode, Bundle response)
		{
			// On RESULT_OK the purchase screen is started with an empty fill-in Intent; any other
			// code is reported at once as the request's outcome.
			if (responseCode == ResponseCode.RESULT_OK)
				ResponseHandler.buyPageIntentResponse((PendingIntent) response.getParcelable(Consts.BILLING_RESPONSE_PURCHASE_INTENT), new Intent());
			else
				responseCodeReceived(responseCode);
		}

		@Override
		void responseCodeReceived(ResponseCode responseCode)
		{
			// Reached both from a refused synchronous reply and from the later broadcast, so the
			// observer sees RESULT_OK only through the broadcast.
			ResponseHandler.responseCodeReceived(this, responseCode);
		}
	}

	/**
	 * Reports only its own response code; it adds nothing to the bundle but the method and a
	 * nonce.
	 */
	public class RestoreTransactions extends BillingRequest
	{
		@Override
		void fillRequest(Bundle request)
		{
			request.putString(Consts.BILLING_REQUEST_METHOD, "RESTORE_TRANSACTIONS");
			request.putLong(Consts.BILLING_REQUEST_NONCE, RANDOM.nextLong());
		}

		@Override
		void responseCodeReceived(ResponseCode responseCode)
		{
			ResponseHandler.responseCodeReceived(this, responseCode);
		}
	}

	// GET_PURCHASE_INFORMATION or CONFIRM_NOTIFICATIONS of the given notifications
	class NotificationsRequest extends BillingRequest
	{
		private final String mMethod;
		private final String[] mNotifyIds;

		NotificationsRequest(String method, String[] notifyIds)
		{
			mMethod = method;
			mNotifyIds = notifyIds;
		}

		@Override
		void fillRequest(Bundle request)
		{
			request.putString(Consts.BILLING_REQUEST_METHOD, mMethod);
			request.putStringArray(Consts.BILLING_REQUEST_NOTIFY_IDS, mNotifyIds);
			// Only GET_PURCHASE_INFORMATION carries a nonce; CONFIRM_NOTIFICATIONS sends just the
			// ids.
			if (mMethod.equals("GET_PURCHASE_INFORMATION"))
				request.putLong(Consts.BILLING_REQUEST_NONCE, RANDOM.nextLong());
		}
	}

	/**
	 * Must be called before any request, because runRequest and sendRequest use mContext without
	 * checking it.
	 */
	public void setContext(Context context)
	{
		mContext = context;

		IntentFilter filter = new IntentFilter(Consts.ACTION_RESPONSE_CODE);
		filter.addAction(Consts.ACTION_NOTIFY);
		filter.addAction(Consts.ACTION_PURCHASE_STATE_CHANGED);
		// Registered as exported so that broadcasts sent by another package, the Play Store, can
		// reach it.
		mContext.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
	}

	/**
	 * Each public request returns what runRequest returns: true when sent or queued, false only
	 * when binding failed.
	 */
	public boolean checkBillingSupported(String type)
	{
		return runRequest(new CheckBillingSupported(type));
	}

	public boolean requestPurchase(String productId, String type, String developerPayload)
	{
		return runRequest(new RequestPurchase(productId, type, developerPayload));
	}

	public boolean restoreTransactions()
	{
		return runRequest(new RestoreTransactions());
	}

	// Sends the request now, or once the service is bound; false when the service can't be bound
	private boolean runRequest(BillingRequest request)
	{
		if (mService != null)
		{
			sendRequest(request);
			return true;
		}

		mPendingRequests.add(request);
		// While a bind is already under way, the request only joins the queue and true is
		// returned.
		if (!mBinding)
		{
			Intent intent = new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage(Consts.MARKET_PACKAGE_NAME);
			mBinding = mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
			if (!mBinding)
			{
				Log.e(TAG, "could not bind to the billing service");
				// Once cleared, a later bind never sends this request; the caller learns of the
				// failure only from the false result.
				mPendingRequests.clear();
			}
		}
		return mBinding;
	}

	private void sendRequest(BillingRequest request)
	{
		Bundle requestBundle = new Bundle();
		// The common keys go in before fillRequest, so a request could overwrite them.
		requestBundle.putInt(Consts.BILLING_REQUEST_API_VERSION, Consts.BILLING_API_VERSION);
		requestBundle.putString(Consts.BILLING_REQUEST_PACKAGE_NAME, mContext.getPackageName());
		request.fillRequest(requestBundle);

		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			// IMarketBillingService.sendBillingRequest(Bundle), its first transaction
			data.writeInterfaceToken(Consts.MARKET_BILLING_SERVICE_DESCRIPTOR);
			// writeTypedObject writes a presence flag before the bundle, the same layout
			// readTypedObject expects in the reply.
			data.writeTypedObject(requestBundle, 0);
			mService.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
			// Rethrows an exception the service wrote into the reply, before any bundle is read.
			reply.readException();
			Bundle response = reply.readTypedObject(Bundle.CREATOR);

			// A missing code defaults to RESULT_ERROR's own ordinal, 6, which valueOf maps back to
			// RESULT_ERROR.
			ResponseCode responseCode = ResponseCode.valueOf(response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE, ResponseCode.RESULT_ERROR.ordinal()));
			// A missing id gives -1, and such a reply is never stored.
			long requestId = response.getLong(Consts.BILLING_RESPONSE_REQUEST_ID, -1);
			// only an accepted request gets its response code broadcast later
			if (responseCode == ResponseCode.RESULT_OK && requestId >= 0)
				mSentRequests.put(requestId, request);
			request.onResponse(responseCode, response);
		}
		catch (RemoteException e)
		{
			Log.w(TAG, "billing request failed", e);
			// A failed transaction is reported as RESULT_SERVICE_UNAVAILABLE, but only to requests
			// that override responseCodeReceived.
			request.responseCodeReceived(ResponseCode.RESULT_SERVICE_UNAVAILABLE);
		}
		finally
		{
			// Both parcels go back to the pool on every path, including after a RemoteException.
			data.recycle();
			reply.recycle();
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		// Set before draining, because sendRequest transacts through mService.
		mService = service;
		while (!mPendingRequests.isEmpty())
			sendRequest(mPendingRequests.removeFirst());
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		mService = null;
		// Clearing mBinding lets the next request bind again; entries left in mSentRequests stay
		// there.
		mBinding = false;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		if (Consts.ACTION_RESPONSE_CODE.equals(action))
		{
			// Removing rather than reading means a repeated broadcast for the same id finds
			// nothing; an unknown or missing id (-1) is ignored as well.
			BillingRequest request = mSentRequests.remove(intent.getLongExtra(Consts.INAPP_REQUEST_ID, -1));
			if (request != null)
				request.responseCodeReceived(ResponseCode.valueOf(intent.getIntExtra(Consts.INAPP_RESPONSE_CODE, ResponseCode.RESULT_ERROR.ordinal())));
		}
		else if (Consts.ACTION_NOTIFY.equals(action))
		{
			// Each IN_APP_NOTIFY carries one notification id, which is sent on its own to fetch
			// its purchase information.
			runRequest(new NotificationsRequest("GET_PURCHASE_INFORMATION", new String[] { intent.getStringExtra(Consts.NOTIFICATION_ID) }));
		}
		else if (Consts.ACTION_PURCHASE_STATE_CHANGED.equals(action))
		{
			purchaseStateChanged(intent.getStringExtra(Consts.INAPP_SIGNED_DATA));
		}
	}

	// Hands on each order of the signed data, then confirms the orders' notifications
	private void purchaseStateChanged(String signedData)
	{
		ArrayList<String> notifyIds = new ArrayList<String>();

		try
		{
			JSONArray orders = new JSONObject(signedData).optJSONArray("orders");
			// A missing orders array gives null, and the loop then runs zero times.
			for (int i = 0; orders != null && i < orders.length(); i++)
			{
				JSONObject order = orders.getJSONObject(i);
				// Only orders that carry a notificationId are confirmed afterwards.
				if (order.has("notificationId"))
					notifyIds.add(order.getString("notificationId"));

				// Each order reaches the observer before any confirmation. A missing purchaseTime
				// gives 0 and a missing developerPayload gives null.
				ResponseHandler.purchaseResponse(PurchaseState.valueOf(order.getInt("purchaseState")), order.getString("productId"), order.optLong("purchaseTime"), order.optString("developerPayload", null));
			}
		}
		catch (JSONException e)
		{
			// A parse error stops the loop at that order; ids from orders already handed on are
			// still confirmed below.
			Log.e(TAG, "bad purchase data: " + signedData, e);
		}

		// All collected ids go out in one CONFIRM_NOTIFICATIONS request; nothing is sent when none
		// were found.
		if (!notifyIds.isEmpty())
			runRequest(new NotificationsRequest("CONFIRM_NOTIFICATIONS", notifyIds.toArray(new String[0])));
	}
}
