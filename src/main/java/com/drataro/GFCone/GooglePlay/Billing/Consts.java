/*
 * Holds the names, keys and numbers the billing classes need to bind to the Play billing service,
 * fill request bundles, read reply bundles and recognise its broadcasts. The two enums turn the
 * protocol's integer codes into constants by position, so their declaration order is part of the
 * protocol.
 */
package com.drataro.GFCone.GooglePlay.Billing;

/**
	Names and numbers of Google Play's in-app billing service, version 2 of its protocol
*/

public class Consts
{
	// The response codes of the protocol, in the order of their numbers
	public enum ResponseCode
	{
		RESULT_OK,
		RESULT_USER_CANCELED,
		RESULT_SERVICE_UNAVAILABLE,
		RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE,
		RESULT_DEVELOPER_ERROR,
		RESULT_ERROR;

		// Converts the protocol's number; an unknown number is RESULT_ERROR
		public static ResponseCode valueOf(int index)
		{
			ResponseCode[] values = values();
			return (index < 0 || index >= values.length) ? RESULT_ERROR : values[index];
		}
	}

	// The purchase states of an order, in the order of their numbers
	public enum PurchaseState
	{
		PURCHASED,
		CANCELED,
		REFUNDED;

		// Converts the protocol's number; an unknown number is CANCELED
		public static PurchaseState valueOf(int index)
		{
			PurchaseState[] values = values();
			return (index < 0 || index >= values.length) ? CANCELED : values[index];
		}
	}

	/**
	 * The bind intent pairs this action with setPackage, so only the package below can receive it.
	 */
	public static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
	public static final String MARKET_PACKAGE_NAME = "com.android.vending";
	/**
	 * Written as the interface token at the start of every transaction parcel.
	 */
	public static final String MARKET_BILLING_SERVICE_DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

	// Broadcasts from the service
	public static final String ACTION_RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";
	public static final String ACTION_NOTIFY = "com.android.vending.billing.IN_APP_NOTIFY";
	public static final String ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";

	// Extras of the broadcasts
	public static final String NOTIFICATION_ID = "notification_id";
	public static final String INAPP_SIGNED_DATA = "inapp_signed_data";
	/**
	 * Matched against the REQUEST_ID of the synchronous reply to find the waiting request.
	 */
	public static final String INAPP_REQUEST_ID = "request_id";
	public static final String INAPP_RESPONSE_CODE = "response_code";

	// Keys of the request bundle
	public static final String BILLING_REQUEST_METHOD = "BILLING_REQUEST";
	public static final String BILLING_REQUEST_API_VERSION = "API_VERSION";
	public static final String BILLING_REQUEST_PACKAGE_NAME = "PACKAGE_NAME";
	public static final String BILLING_REQUEST_ITEM_ID = "ITEM_ID";
	public static final String BILLING_REQUEST_ITEM_TYPE = "ITEM_TYPE";
	public static final String BILLING_REQUEST_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
	public static final String BILLING_REQUEST_NOTIFY_IDS = "NOTIFY_IDS";
	public static final String BILLING_REQUEST_NONCE = "NONCE";

	// Keys of the response bundle
	public static final String BILLING_RESPONSE_RESPONSE_CODE = "RESPONSE_CODE";
	public static final String BILLING_RESPONSE_PURCHASE_INTENT = "PURCHASE_INTENT";
	public static final String BILLING_RESPONSE_REQUEST_ID = "REQUEST_ID";

	/**
	 * Sent as API_VERSION in every request bundle.
	 */
	public static final int BILLING_API_VERSION = 2;
}
