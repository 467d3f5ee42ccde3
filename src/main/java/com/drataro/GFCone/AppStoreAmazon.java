/*
 * Implements AppStore on the Amazon in-app purchasing SDK by acting as its purchasing observer.
 * The constructor registers with PurchasingManager and asks for the full purchase history. Those
 * receipts fill m_Purchases, which IsProductPurchased consults. Later requests go out through
 * PurchasingManager, and their results come back in the on...Response callbacks. The callbacks
 * turn them into AppStore event objects and post them to native code. m_PurchaseRequests ties each
 * purchase request id to its product id, so a failed purchase that has no receipt can still be
 * reported by product.
 */
package com.drataro.GFCone;

import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class AppStoreAmazon extends BasePurchasingObserver implements AppStore
{
	private static final String TAG = "AppStoreAmazon";

	/**
	 * Maps SKU to item type for every known purchase. Only the presence of the key matters to
	 * IsProductPurchased.
	 */
	private Map<String, Item.ItemType> m_Purchases;
	/**
	 * Maps a request id returned by initiatePurchaseRequest to the product id it was for. Entries
	 * are only ever added.
	 */
	private Map<String, String> m_PurchaseRequests;
	
	public AppStoreAmazon()
	{
		super(GFConeApplication.getLastInstance());
	
		PurchasingManager.registerObserver(this);
		// Offset.BEGINNING requests receipts from the start of the user's history, so
		// onPurchaseUpdatesResponse can rebuild every prior entitlement.
		PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
		
		m_Purchases = new HashMap<String, Item.ItemType> ();
		m_PurchaseRequests = new HashMap<String, String> ();
	}
		
	@Override
	public void RequestProductInfo(String ProductId)
	{
		Log.v(TAG, "RequestProductInfo: " + ProductId);
		
		// Asks about a one-element set of SKUs. The answer arrives in onItemDataResponse, which
		// posts one info event per returned item.
		PurchasingManager.initiateItemDataRequest(new HashSet<String>(Arrays.asList(ProductId)));
	}

	@Override
	public void PurchaseProduct(String ProductId)
	{
		String RequestId = PurchasingManager.initiatePurchaseRequest(ProductId);
		// Records the pairing so onPurchaseResponse can name the product even when the response
		// has no receipt.
		m_PurchaseRequests.put(RequestId, ProductId);
	}

	@Override
	public void RestorePurchasedProduct(String ProductId)
	{
		// In Amazon there is no restore product operation.
		// Since purchases have been already restored on start, we just try to purchase product again
		
		PurchaseProduct(ProductId);
	}

	@Override
	public boolean IsProductPurchased(String ProductId)
	{
		// Returns false until a purchase-updates or purchase response has recorded the SKU, which
		// includes the window right after startup.
		return m_Purchases.containsKey(ProductId);
	}
	
	@Override
	public String GetReviewUrl()
	{
		return "http://www.amazon.com/gp/mas/dl/android?p=" + AndroidUtils.GetPackageName();
	}

	@Override
	public String GetMoreGamesUrl()
	{
		return "http://www.amazon.com/gp/mas/dl/android?p=" + AndroidUtils.GetPackageName() + "&showAll=1";
	}
	
	@Override
	public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse)
	{
		Log.v(TAG, "onGetUserIdResponse recieved: Response -" + getUserIdResponse);
		Log.v(TAG, "IdRequestStatus:" + getUserIdResponse.getUserIdRequestStatus());
	}

	@Override
	public void onItemDataResponse(ItemDataResponse itemDataResponse)
	{
		Log.v(TAG, "onItemDataResponse ItemDataRequestStatus " + itemDataResponse.getItemDataRequestStatus());
		// Both successful statuses are handled the same way. Only items present in getItemData
		// produce an info event, and any other status posts nothing.
		if ((itemDataResponse.getItemDataRequestStatus() == ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS) || (itemDataResponse.getItemDataRequestStatus() == ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL))
		{
			Map<String, Item> items = itemDataResponse.getItemData();

			for (String key : items.keySet())
			{
				Item ItemInfo = items.get(key);
				
				OnAppStoreProductInfo AppStoreProductInfo = new OnAppStoreProductInfo();
				AppStoreProductInfo.m_ProductId = ItemInfo.getSku();
				AppStoreProductInfo.m_LocalizedTitle = ItemInfo.getTitle();
				AppStoreProductInfo.m_LocalizedDescription = ItemInfo.getDescription();
				AppStoreProductInfo.m_Price = ItemInfo.getPrice();
				// Prefixes bare numeric prices with a dollar sign: "0.99" becomes "$ 0.99", while
				// "$0.99" or an empty price is left unchanged.
				if (AppStoreProductInfo.m_Price.length() > 0)
				{
					if  (Character.isDigit(AppStoreProductInfo.m_Price.charAt(0)))
						AppStoreProductInfo.m_Price = "$ " + AppStoreProductInfo.m_Price;
				}
				GFConeApplication.PostObjectToGFC(AppStoreProductInfo);
			}				
		}	
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse purchaseResponse)
	{
		Log.v(TAG, "onPurchaseResponse recieved PurchaseRequestStatus:" + purchaseResponse.getPurchaseRequestStatus());
				
		// ALREADY_ENTITLED counts as a success, so buying an item the user already owns reports it
		// as purchased.
		if (purchaseResponse.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED 
			|| purchaseResponse.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL)
		{
			m_Purchases.put(purchaseResponse.getReceipt().getSku(), purchaseResponse.getReceipt().getItemType());		
			
			OnAppStoreProductPurchased AppStoreProductPurchased = new OnAppStoreProductPurchased();
			AppStoreProductPurchased.m_ProductId = purchaseResponse.getReceipt().getSku();
			GFConeApplication.PostObjectToGFC(AppStoreProductPurchased);
		}
		else
		{
			OnAppStorePurchaseFailed AppStorePurchaseFailed = new OnAppStorePurchaseFailed();
			// Looks up the product through the request id. The value is null if this request was
			// not started by PurchaseProduct.
			AppStorePurchaseFailed.m_ProductId = m_PurchaseRequests.get(purchaseResponse.getRequestId());
			GFConeApplication.PostObjectToGFC(AppStorePurchaseFailed);			
		}
	}

	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse)
	{
		Log.v(TAG, "onPurchaseUpdatesRecived recieved: Response -" + purchaseUpdatesResponse);
		Log.v(TAG, "PurchaseUpdatesRequestStatus:" + purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus());
		if (purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus() == PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL)
		{			
			// The map is replaced wholesale by the receipts in this response. Any non-successful
			// status leaves the current map untouched.
			m_Purchases = new HashMap<String, Item.ItemType>();
			
			for (Receipt receipt : purchaseUpdatesResponse.getReceipts())
			{
				String SKU = receipt.getSku();
				m_Purchases.put(SKU, receipt.getItemType());
			}
		}
	}
}
