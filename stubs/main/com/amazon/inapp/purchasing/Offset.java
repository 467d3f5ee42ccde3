package com.amazon.inapp.purchasing;

/*
	Stand-in for Amazon's in-app purchasing SDK (a billing service, not served by any registry):
	only what AppStoreAmazon uses. See PurchasingManager.
*/

public enum Offset
{
	BEGINNING
}
