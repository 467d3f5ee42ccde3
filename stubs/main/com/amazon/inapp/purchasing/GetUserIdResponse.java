package com.amazon.inapp.purchasing;

/*
	Stand-in for Amazon's in-app purchasing SDK (a billing service, not served by any registry):
	only what AppStoreAmazon uses. See PurchasingManager.
*/

public class GetUserIdResponse
{
	public enum GetUserIdRequestStatus
	{
		SUCCESSFUL, FAILED
	}

	private final GetUserIdRequestStatus status;

	GetUserIdResponse(GetUserIdRequestStatus status)
	{
		this.status = status;
	}

	public GetUserIdRequestStatus getUserIdRequestStatus() { return status; }
}
