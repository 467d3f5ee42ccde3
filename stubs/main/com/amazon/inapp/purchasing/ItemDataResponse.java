package com.amazon.inapp.purchasing;

import java.util.Map;

/*
	Stand-in for Amazon's in-app purchasing SDK (a billing service, not served by any registry):
	only what AppStoreAmazon uses. See PurchasingManager.
*/

public class ItemDataResponse
{
	public enum ItemDataRequestStatus
	{
		SUCCESSFUL, SUCCESSFUL_WITH_UNAVAILABLE_SKUS, FAILED
	}

	private final ItemDataRequestStatus status;
	private final Map<String, Item> itemData;

	ItemDataResponse(ItemDataRequestStatus status, Map<String, Item> itemData)
	{
		this.status = status;
		this.itemData = itemData;
	}

	public ItemDataRequestStatus getItemDataRequestStatus() { return status; }
	public Map<String, Item> getItemData() { return itemData; }
}
