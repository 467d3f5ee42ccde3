package com.amazon.inapp.purchasing;

/*
	Stand-in for Amazon's in-app purchasing SDK (a billing service, not served by any registry):
	only what AppStoreAmazon uses. See PurchasingManager.
*/

public class Receipt
{
	private final String sku;
	private final Item.ItemType itemType;

	Receipt(String sku, Item.ItemType itemType)
	{
		this.sku = sku;
		this.itemType = itemType;
	}

	public String getSku() { return sku; }
	public Item.ItemType getItemType() { return itemType; }
}
