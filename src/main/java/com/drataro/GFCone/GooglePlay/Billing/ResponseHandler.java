/*
 * Acts as a static relay between BillingService and a single PurchaseObserver. register installs
 * the observer, and each package-private method forwards one kind of answer to it. Every method is
 * synchronized on the class, so replacing the observer cannot interleave with a forward in
 * progress.
 */
package com.drataro.GFCone.GooglePlay.Billing;

import android.app.PendingIntent;
import android.content.Intent;

import com.drataro.GFCone.GooglePlay.Billing.BillingService.RequestPurchase;
import com.drataro.GFCone.GooglePlay.Billing.BillingService.RestoreTransactions;
import com.drataro.GFCone.GooglePlay.Billing.Consts.PurchaseState;
import com.drataro.GFCone.GooglePlay.Billing.Consts.ResponseCode;

/**
	Hands the billing service's responses on to the registered PurchaseObserver
*/

public class ResponseHandler
{
	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer)
	{
		// A later register replaces the earlier observer; only one is ever held.
		sPurchaseObserver = observer;
	}

	static synchronized void checkBillingSupportedResponse(boolean supported, String type)
	{
		sPurchaseObserver.postBillingSupported(supported, type);
	}

	static synchronized void buyPageIntentResponse(PendingIntent pendingIntent, Intent intent)
	{
		sPurchaseObserver.startBuyPageActivity(pendingIntent, intent);
	}

	static synchronized void purchaseResponse(PurchaseState purchaseState, String productId, long purchaseTime, String developerPayload)
	{
		// Every order is passed on as a quantity of 1.
		sPurchaseObserver.postPurchaseStateChange(purchaseState, productId, 1, purchaseTime, developerPayload);
	}

	/**
	 * One overload per request type picks the observer callback that receives the response code.
	 */
	static synchronized void responseCodeReceived(RequestPurchase request, ResponseCode responseCode)
	{
		sPurchaseObserver.postRequestPurchaseResponse(request, responseCode);
	}

	static synchronized void responseCodeReceived(RestoreTransactions request, ResponseCode responseCode)
	{
		sPurchaseObserver.postRestoreTransactionsResponse(request, responseCode);
	}
}
