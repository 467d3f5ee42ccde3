/*
 * Implements AppStore on Google Play in-app billing through BillingService, receiving results as a
 * PurchaseObserver. Construction registers this observer with ResponseHandler and asks whether
 * "inapp" billing is supported. It then loads owned products from SharedPreferences, or on first
 * run asks Play to restore transactions. A purchase or restore is recorded in a pending map once
 * it is accepted. onPurchaseStateChange matches the item against those maps to post purchased,
 * restored or failed events. It then updates m_Purchases and writes it back to preferences.
 */
package com.drataro.GFCone;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.drataro.GFCone.GooglePlay.Billing.BillingService;
import com.drataro.GFCone.GooglePlay.Billing.Consts;
import com.drataro.GFCone.GooglePlay.Billing.PurchaseObserver;
import com.drataro.GFCone.GooglePlay.Billing.ResponseHandler;

import java.util.HashMap;
import java.util.Map;

public class AppStoreGoogle extends PurchaseObserver implements AppStore
{
	private static final String TAG = "AppStoreGoogle";
	
	/**
	 * Starts false and changes only in onBillingSupported. Until that callback arrives, purchases
	 * and restores fail immediately and IsProductPurchased returns false.
	 */
	private Boolean m_InAppBillingSupported;
	private BillingService m_BillingService;
	/**
	 * Maps product id to product type, with "" when the type is not known. It mirrors what
	 * SavePurchases writes to preferences.
	 */
	private Map<String, String> m_Purchases;
	/**
	 * Only the keys are used, to mark products whose restore result should be reported.
	 */
	private Map<String, String> m_PendingRestoreProducts;
	/**
	 * Maps product id to product type for purchases whose request Play accepted with RESULT_OK.
	 */
	private Map<String, String> m_PendingPurchaseProducts;
	
	public AppStoreGoogle()
	{
		super(GFConeActivity.getLastInstance(), new Handler(Looper.getMainLooper()));
		
		m_InAppBillingSupported = false;
		m_Purchases = new HashMap<String, String> ();
		m_PendingRestoreProducts = new HashMap<String, String> ();
		m_PendingPurchaseProducts = new HashMap<String, String> ();
		
		m_BillingService = new BillingService();
		m_BillingService.setContext(GFConeApplication.getLastInstance());
		// Registration comes before the supported check and the restore request, so their
		// responses can reach this observer.
		ResponseHandler.register(this);

		m_BillingService.checkBillingSupported("inapp");
		LoadOrRestorePurchases();
	}
	
	@Override
	public void RequestProductInfo(String ProductId)
	{					
		// No title, description or price is fetched, so the event carries empty strings. When
		// billing is unsupported, nothing is posted at all.
		if (m_InAppBillingSupported)
		{
			OnAppStoreProductInfo AppStoreProductInfo = new OnAppStoreProductInfo();		
			AppStoreProductInfo.m_ProductId = ProductId;
			AppStoreProductInfo.m_LocalizedTitle = "";
			AppStoreProductInfo.m_LocalizedDescription = "";
			AppStoreProductInfo.m_Price = "";
			GFConeApplication.PostObjectToGFC(AppStoreProductInfo);
		}				
	}

	@Override
	public void PurchaseProduct(String ProductId)
	{
		if (!m_InAppBillingSupported)
		{
			OnAppStorePurchaseFailed AppStorePurchaseFailed = new OnAppStorePurchaseFailed();
			AppStorePurchaseFailed.m_ProductId = ProductId;
			GFConeApplication.PostObjectToGFC(AppStorePurchaseFailed);
		}
		else
		{
			// The pending entry is added later, in onRequestPurchaseResponse, and only if Play
			// answers RESULT_OK.
			m_BillingService.requestPurchase(ProductId, "inapp", "PurchaseProduct");
		}
	}

	@Override
	public void RestorePurchasedProduct(String ProductId)
	{
		if (!m_InAppBillingSupported)
		{
			OnAppStoreRestoreFailed AppStoreRestoreFailed = new OnAppStoreRestoreFailed();
			AppStoreRestoreFailed.m_ProductId = ProductId;
			GFConeApplication.PostObjectToGFC(AppStoreRestoreFailed);
		}
		else
		{
			// The product is marked pending only if the request was sent. If restoreTransactions
			// returns false, no event is posted for this product.
			if (m_BillingService.restoreTransactions())
			{
				m_PendingRestoreProducts.put(ProductId, "");
			}

		}
	}

	@Override
	public boolean IsProductPurchased(String ProductId)
	{
		if (!m_InAppBillingSupported)
			return false;
	
		return m_Purchases.containsKey(ProductId);
	}
	
	@Override
	public String GetReviewUrl()
	{
		return "market://details?id=" + AndroidUtils.GetPackageName();
	}

	@Override
	public String GetMoreGamesUrl()
	{
		return "market://search?q=pub:" + GFConeApplication.getLastInstance().getString(R.string.developer_name);
	}
	
	SharedPreferences GetSharedPreferences()
	{
		// A private preferences file holding one string per owned product plus the
		// SavePurchasesStored flag.
		return GFConeApplication.getLastInstance().getSharedPreferences("AppStoreGoogle", Context.MODE_PRIVATE);
	}
	
	void LoadOrRestorePurchases()
	{
		SharedPreferences Prefs = GetSharedPreferences();
		
		// The flag is written only by SavePurchases. Once it is set, purchases come from
		// preferences and Play is not asked to restore at startup.
		if (Prefs.getBoolean("SavePurchasesStored", false))
		{
			Map<String, ?> SavePurchasesMap = Prefs.getAll();
			
			for (Map.Entry<String, ?> entry : SavePurchasesMap.entrySet())
			{
				// getAll also returns the SavePurchasesStored flag, so it enters m_Purchases as a
				// key with the value "true".
				m_Purchases.put(entry.getKey(), entry.getValue().toString());
			}
		}
		else
		{
			m_BillingService.restoreTransactions();
		}			
	}
	
	void SavePurchases()
	{
		SharedPreferences.Editor Editor = GetSharedPreferences().edit();
		// Clearing first means products removed from m_Purchases also disappear from storage.
		Editor.clear();
		for (Map.Entry<String, String> Item : m_Purchases.entrySet())
		{
			Editor.putString(Item.getKey(), Item.getValue());
		}		
		Editor.putBoolean("SavePurchasesStored", true);		
		// commit writes synchronously on the calling thread and returns whether the write
		// succeeded. That result is ignored here.
		Editor.commit();
	}
	
	@Override 
	public void onBillingSupported(boolean supported, String type)
	{
		// A null type is treated as "inapp".
		if (type == null || type.equals("inapp"))
		{
			m_InAppBillingSupported = supported;
		}
	}
	
	@Override
	public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload)
	{
		if (purchaseState == Consts.PurchaseState.PURCHASED)
		{
			// One state change can post both a restored event and a purchased event if the item is
			// pending in both maps.
			if (m_PendingRestoreProducts.containsKey(itemId))
			{
				m_PendingRestoreProducts.remove(itemId);

				OnAppStoreProductRestored AppStoreProductRestored = new OnAppStoreProductRestored();
				AppStoreProductRestored.m_ProductId = itemId;
				GFConeApplication.PostObjectToGFC(AppStoreProductRestored);
			}

			String ProductType = "";
			if (m_PendingPurchaseProducts.containsKey(itemId))
			{
				// remove returns the stored product type. It can be null if Play's request carried
				// no type, so it falls back to "".
				ProductType = m_PendingPurchaseProducts.remove(itemId);
				if (ProductType == null)
					ProductType = "";

				OnAppStoreProductPurchased AppStoreProductPurchased = new OnAppStoreProductPurchased();
				AppStoreProductPurchased.m_ProductId = itemId;
				GFConeApplication.PostObjectToGFC(AppStoreProductPurchased);
			}

			// The item is recorded as owned even with no pending request, as happens for items
			// delivered by a startup restore. Those items get the type "".
			m_Purchases.put(itemId, ProductType);
		}
		else
		{
			if (m_PendingRestoreProducts.containsKey(itemId))
			{
				m_PendingRestoreProducts.remove(itemId);

				OnAppStoreRestoreFailed AppStoreRestoreFailed = new OnAppStoreRestoreFailed();
				AppStoreRestoreFailed.m_ProductId = itemId;
				GFConeApplication.PostObjectToGFC(AppStoreRestoreFailed);
			}

			if (m_PendingPurchaseProducts.containsKey(itemId))
			{
				m_PendingPurchaseProducts.remove(itemId);

				OnAppStorePurchaseFailed AppStorePurchaseFailed = new OnAppStorePurchaseFailed();
				AppStorePurchaseFailed.m_ProductId = itemId;
				GFConeApplication.PostObjectToGFC(AppStorePurchaseFailed);
			}

			// Any state other than PURCHASED removes ownership.
			m_Purchases.remove(itemId);
		}
		
		// Saving here also sets SavePurchasesStored, so from the first state change on, later
		// launches load from preferences.
		SavePurchases();
	}
	
	@Override
	public void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode)
	{
		if (responseCode == Consts.ResponseCode.RESULT_OK)
		{
			// request has been sent; purchase is granted when its purchase state arrives
			m_PendingPurchaseProducts.put(request.mProductId, request.mProductType);
		}
		else
		{
			OnAppStorePurchaseFailed AppStorePurchaseFailed = new OnAppStorePurchaseFailed();
			AppStorePurchaseFailed.m_ProductId = request.mProductId;
			GFConeApplication.PostObjectToGFC(AppStorePurchaseFailed);					
		}				
	}

	@Override
	public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode)
	{
		// Restored items arrive one by one through onPurchaseStateChange. A non-OK response posts
		// nothing and leaves pending restore entries in place.
		if (responseCode == Consts.ResponseCode.RESULT_OK)
		{
		}
	}
}
