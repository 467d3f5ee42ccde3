/*
 * Bridges billing events to app code on a thread the caller chooses. ResponseHandler calls the
 * package-private post methods, and each posts a lambda to mHandler that calls the matching
 * abstract callback, which a subclass implements. The Activity is used only to start the purchase
 * screen, and that happens directly rather than through the Handler.
 */
package com.drataro.GFCone.GooglePlay.Billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.util.Log;

import com.drataro.GFCone.GooglePlay.Billing.BillingService.RequestPurchase;
import com.drataro.GFCone.GooglePlay.Billing.BillingService.RestoreTransactions;
import com.drataro.GFCone.GooglePlay.Billing.Consts.PurchaseState;
import com.drataro.GFCone.GooglePlay.Billing.Consts.ResponseCode;

/**
	Receives the billing responses, each delivered through the given Handler, and starts the
	purchase screen from the given Activity
*/

public abstract class PurchaseObserver
{
	private static final String TAG = "PurchaseObserver";

	private final Activity mActivity;
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler)
	{
		mActivity = activity;
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported, String type);

	/**
	 * When called through ResponseHandler, quantity is always 1.
	 */
	public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode responseCode);

	void startBuyPageActivity(PendingIntent pendingIntent, Intent intent)
	{
		try
		{
			// The PendingIntent's own flags are kept: flagsMask, flagsValues and extraFlags are
			// all 0, and intent only fills in the sender's intent.
			mActivity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
		}
		catch (IntentSender.SendIntentException e)
		{
			// A screen that fails to start is only logged; no callback tells the subclass.
			Log.e(TAG, "error starting purchase screen", e);
		}
	}

	void postBillingSupported(final boolean supported, final String type)
	{
		// The lambda captures the arguments, so the callback receives them later although post
		// returns at once.
		mHandler.post(() -> onBillingSupported(supported, type));
	}

	void postPurchaseStateChange(final PurchaseState purchaseState, final String itemId, final int quantity, final long purchaseTime, final String developerPayload)
	{
		mHandler.post(() -> onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime, developerPayload));
	}

	void postRequestPurchaseResponse(final RequestPurchase request, final ResponseCode responseCode)
	{
		mHandler.post(() -> onRequestPurchaseResponse(request, responseCode));
	}

	void postRestoreTransactionsResponse(final RestoreTransactions request, final ResponseCode responseCode)
	{
		mHandler.post(() -> onRestoreTransactionsResponse(request, responseCode));
	}
}
