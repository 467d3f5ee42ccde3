package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
	Stand-in for Amazon's in-app purchasing SDK (a billing service, not served by any registry).
	Answers from its own state, always later on the main looper: items from the catalogue that
	AddItem filled, purchases unpaid (FAILED) unless a test's own call to MakePaid allowed that
	sku; a bought sku stays entitled, so buying it again answers ALREADY_ENTITLED and purchase
	updates list its receipt.
*/

public final class PurchasingManager
{
	private static final Map<String, Item> catalogue = new HashMap<String, Item>();
	private static final Set<String> paid = new HashSet<String>();
	private static final Map<String, Receipt> entitled = new HashMap<String, Receipt>();
	private static BasePurchasingObserver observer;
	private static int lastRequestId;

	private PurchasingManager()
	{
	}

	public static void registerObserver(BasePurchasingObserver purchasingObserver)
	{
		observer = purchasingObserver;
	}

	/**
	 * Amazon's SDK gets purchase updates from its service; here every receipt bought since Reset
	 * comes back in one response, and the offset is ignored.
	 */
	public static String initiatePurchaseUpdatesRequest(Offset offset)
	{
		final Set<Receipt> receipts = new HashSet<Receipt>(entitled.values());
		return answer(() -> observer.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL, receipts)));
	}

	public static String initiateItemDataRequest(Set<String> skus)
	{
		final Map<String, Item> items = new HashMap<String, Item>();
		for (String sku : skus)
		{
			if (catalogue.containsKey(sku))
				items.put(sku, catalogue.get(sku));
		}
		final ItemDataResponse.ItemDataRequestStatus status = items.size() == skus.size() ? ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL : ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS;
		return answer(() -> observer.onItemDataResponse(new ItemDataResponse(status, items)));
	}

	public static String initiatePurchaseRequest(final String sku)
	{
		final String requestId = String.valueOf(++lastRequestId);
		PurchaseResponse.PurchaseRequestStatus status;
		Item item = catalogue.get(sku);

		// The outcome is chosen at once from the static state, with no purchase screen shown to a
		// buyer as Amazon's SDK shows.
		if (entitled.containsKey(sku))
			status = PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED;
		else if (item == null)
			status = PurchaseResponse.PurchaseRequestStatus.INVALID_SKU;
		else if (!paid.contains(sku))
			status = PurchaseResponse.PurchaseRequestStatus.FAILED;
		else
		{
			status = PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL;
			entitled.put(sku, new Receipt(sku, item.getItemType()));
		}

		final PurchaseResponse response = new PurchaseResponse(requestId, status, entitled.get(sku));
		new Handler(Looper.getMainLooper()).post(() -> observer.onPurchaseResponse(response));
		return requestId;
	}

	// Stand-in only: puts an item into the store's catalogue
	public static void AddItem(String sku, String title, String description, String price, Item.ItemType itemType)
	{
		catalogue.put(sku, new Item(sku, itemType, price, title, description));
	}

	// Stand-in only, for a test's own call: the buyer pays for this sku from now on
	public static void MakePaid(String sku)
	{
		paid.add(sku);
	}

	// Stand-in only: a new store, with no items, payments or entitlements
	public static void Reset()
	{
		catalogue.clear();
		paid.clear();
		entitled.clear();
		observer = null;
	}

	private static String answer(Runnable callback)
	{
		new Handler(Looper.getMainLooper()).post(callback);
		return String.valueOf(++lastRequestId);
	}
}
