/*
 * Checks the Google Play flavour against PlayBillingService: product info, purchases that fail
 * unpaid or when billing is refused, a bought product kept across a restart, restore, refund, and
 * immediate failure when billing is unsupported. Setup enables the flavour before launching. The
 * helpers clear pending events, so each assertion sees only what the step under test posted.
 */
package com.drataro.GFCone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.PlayBillingService;

@RunWith(RobolectricTestRunner.class)
public class GoogleStoreTest
{
	private String m_ProductId;

	@Before
	public void StartGooglePlayFlavour()
	{
		GameHost.GooglePlay();
		GameHost.Launch();
		m_ProductId = GFConeApplication.getLastInstance().GetInAppProductId();
	}

	private AppStore Store()
	{
		AppStore Store = GFConeApplication.getLastInstance().GetAppStore();
		// Discards the events of store creation, so a test sees only its own.
		GameHost.Posted();
		return Store;
	}

	// A store whose product was bought
	private AppStore BoughtStore()
	{
		// Marked paid first, so the purchase below succeeds.
		PlayBillingService.MakePaid(m_ProductId);
		AppStore Store = Store();
		Store.PurchaseProduct(m_ProductId);
		assertEquals("OnAppStoreProductPurchased{m_ProductId=full_version}", GameHost.Posted());
		assertTrue(Store.IsProductPurchased(m_ProductId));
		return Store;
	}

	@Test
	public void ProductInfoPosted()
	{
		Store().RequestProductInfo(m_ProductId);
		// Title, description and price stay empty in this flavour; only the product id is filled.
		assertEquals("OnAppStoreProductInfo{m_ProductId=full_version, m_LocalizedTitle=, m_LocalizedDescription=, m_Price=}", GameHost.Posted());
	}

	@Test
	public void PurchaseFailsUnpaidOrWhenServiceRefuses()
	{
		AppStore Store = Store();
		Store.PurchaseProduct(m_ProductId);
		assertEquals("OnAppStorePurchaseFailed{m_ProductId=full_version}", GameHost.Posted());

		// the service answers the request itself with an error code
		PlayBillingService.BillingSupported = false;
		Store.PurchaseProduct(m_ProductId);
		assertEquals("OnAppStorePurchaseFailed{m_ProductId=full_version}", GameHost.Posted());
		assertFalse(Store.IsProductPurchased(m_ProductId));
	}

	@Test
	public void PurchaseOncePaidIsKeptAfterRestart()
	{
		AppStore Store = BoughtStore();
		// the service forgets the order: the restarted app must find it in its preferences
		PlayBillingService.Reset();
		AppStore Restarted = GameHost.Restart().GetAppStore();
		assertFalse(Restarted == Store);
		// Lets the new store finish its startup on the main looper before the check.
		GameHost.Idle();
		assertTrue(Restarted.IsProductPurchased(m_ProductId));
	}

	@Test
	public void RestoreOfOwnedProductPostsRestored()
	{
		AppStore Store = BoughtStore();
		Store.RestorePurchasedProduct(m_ProductId);
		assertEquals("OnAppStoreProductRestored{m_ProductId=full_version}", GameHost.Posted());
	}

	@Test
	public void RefundedOrderEndsEntitlement()
	{
		AppStore Store = BoughtStore();
		PlayBillingService.Refund(m_ProductId);
		// The refund only takes effect after the main looper runs.
		GameHost.Idle();
		assertFalse(Store.IsProductPurchased(m_ProductId));
	}

	@Test
	public void WithBillingUnavailableEverythingFailsAtOnce()
	{
		PlayBillingService.BillingSupported = false;
		AppStore Store = Store();
		// The product info request posts nothing here, unlike the purchase and restore failures.
		Store.RequestProductInfo(m_ProductId);
		Store.PurchaseProduct(m_ProductId);
		Store.RestorePurchasedProduct(m_ProductId);
		// at once: before the main looper runs on
		assertEquals("OnAppStorePurchaseFailed{m_ProductId=full_version} OnAppStoreRestoreFailed{m_ProductId=full_version}", GameHost.Received());
	}
}
