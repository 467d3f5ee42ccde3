/*
 * Checks the Amazon store flavour against PurchasingManager: product info, purchases before and
 * after paying, restores, and an entitlement that survives a restart. Each test launches the app
 * afresh, registers the in-app product as an entitled item, and reads the events the game received
 * through GameHost.Posted, which runs the main looper first.
 */
package com.drataro.GFCone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchasingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmazonStoreTest
{
	private AppStore m_Store;
	private String m_ProductId;

	@Before
	public void StartAmazonFlavour()
	{
		GameHost.Launch();
		m_ProductId = GFConeApplication.getLastInstance().GetInAppProductId();
		PurchasingManager.AddItem(m_ProductId, "Full version", "All levels", "0.99", Item.ItemType.ENTITLED);
		m_Store = GFConeApplication.getLastInstance().GetAppStore();
		// Lets the store's startup work on the main looper finish before a test starts.
		GameHost.Idle();
	}

	@Test
	public void ProductInfoShowsBareDigitPriceInDollars()
	{
		PurchasingManager.AddItem("other", "Other", "", "EUR 1,99", Item.ItemType.ENTITLED);
		m_Store.RequestProductInfo(m_ProductId);
		m_Store.RequestProductInfo("other");
		m_Store.RequestProductInfo("unknown");

		// The unknown id produces no event, so only two entries appear; the bare 0.99 gains a
		// dollar prefix, while EUR 1,99 is kept as given.
		assertEquals("OnAppStoreProductInfo{m_ProductId=full_version_amazon, m_LocalizedTitle=Full version, m_LocalizedDescription=All levels, m_Price=$ 0.99} "
			+ "OnAppStoreProductInfo{m_ProductId=other, m_LocalizedTitle=Other, m_LocalizedDescription=, m_Price=EUR 1,99}", GameHost.Posted());
	}

	@Test
	public void PurchaseFailsUnpaidAndSucceedsOncePaid()
	{
		m_Store.PurchaseProduct(m_ProductId);
		assertEquals("OnAppStorePurchaseFailed{m_ProductId=full_version_amazon}", GameHost.Posted());
		assertFalse(m_Store.IsProductPurchased(m_ProductId));

		// MakePaid lets the next purchase of that id succeed.
		PurchasingManager.MakePaid(m_ProductId);
		m_Store.PurchaseProduct(m_ProductId);
		assertEquals("OnAppStoreProductPurchased{m_ProductId=full_version_amazon}", GameHost.Posted());
		assertTrue(m_Store.IsProductPurchased(m_ProductId));
	}

	@Test
	public void RestoreBuysAgainAndEntitlementSurvivesRestart()
	{
		// A restore before any purchase is reported as a failed purchase.
		m_Store.RestorePurchasedProduct(m_ProductId);
		assertEquals("OnAppStorePurchaseFailed{m_ProductId=full_version_amazon}", GameHost.Posted());

		PurchasingManager.MakePaid(m_ProductId);
		m_Store.PurchaseProduct(m_ProductId);
		// Discards the purchase event so the next read holds only the restore's.
		GameHost.Posted();
		m_Store.RestorePurchasedProduct(m_ProductId);
		assertEquals("OnAppStoreProductPurchased{m_ProductId=full_version_amazon}", GameHost.Posted());

		AppStore Restarted = GameHost.Restart().GetAppStore();
		// The restarted store must be a different object, so the entitlement has to come from
		// saved state rather than from the old store.
		assertFalse(Restarted == m_Store);
		GameHost.Idle();
		assertTrue(Restarted.IsProductPurchased(m_ProductId));
	}
}
