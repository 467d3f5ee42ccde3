/*
 * Common interface through which native code uses the platform app store. Requests return nothing.
 * Results arrive later as the nested event objects, which the implementations post to native code
 * instead of returning them.
 */
package com.drataro.GFCone;

public interface AppStore
{
	/**
		Information about a product. Posted from AppStore.
	*/

	class OnAppStoreProductInfo
	{
		public String m_ProductId;
		public String m_LocalizedTitle;
		public String m_LocalizedDescription;
		/**
		 * A display string formatted by each implementation. It may be empty when the store
		 * supplies no price.
		 */
		public String m_Price;
	}

	/**
		Product has been purchased. Called from AppStore.
	*/

	class OnAppStoreProductPurchased
	{
		public String m_ProductId;
	}

	/**
		Product purchase failed. Called from AppStore.
	*/

	class OnAppStorePurchaseFailed
	{
		public String m_ProductId;
	}	

	/**
		Product has been restored to the purchased state. Called from AppStore.
	*/

	class OnAppStoreProductRestored
	{
		public String m_ProductId;
	}

	/**
		Product restore failed. Called from AppStore.
	*/

	class OnAppStoreRestoreFailed
	{
		public String m_ProductId;
	}		

	/**
		Request information about a product
	*/

	void RequestProductInfo(String ProductId);

	/**
		Purchase product
	*/

	void PurchaseProduct(String ProductId);
	
	/**
		Restore purchased product
	*/

	void RestorePurchasedProduct(String ProductId);

	/**
		Returns true if product has been purchased
	*/

	boolean IsProductPurchased(String ProductId);	

	/**
	 	Returns URL for game review
	 */
	String GetReviewUrl();

	/**
		Returns URL for more games by the same vendor
	*/

	String GetMoreGamesUrl();
}
