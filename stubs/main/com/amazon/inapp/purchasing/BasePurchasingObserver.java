package com.amazon.inapp.purchasing;

import android.content.Context;

/*
	Stand-in for Amazon's in-app purchasing SDK (a billing service, not served by any registry):
	only what AppStoreAmazon uses. See PurchasingManager.
*/

public class BasePurchasingObserver
{
	public BasePurchasingObserver(Context context)
	{
	}

	public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse)
	{
	}

	public void onItemDataResponse(ItemDataResponse itemDataResponse)
	{
	}

	public void onPurchaseResponse(PurchaseResponse purchaseResponse)
	{
	}

	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse)
	{
	}
}
