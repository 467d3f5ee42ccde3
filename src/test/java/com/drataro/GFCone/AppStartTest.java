/*
 * Checks what launching the app sets up: the application and activity singletons, the loaded game
 * library, the flavour chosen by default and with the billing permission, and the package, file
 * and directory paths reported to the game.
 */
package com.drataro.GFCone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.NativeGame;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
	@Test
	public void StartLoadsGameLibraryAndKeepsInstances()
	{
		GFConeActivity Activity = GameHost.Launch();
		assertSame(RuntimeEnvironment.getApplication(), GFConeApplication.getLastInstance());
		assertSame(Activity, GFConeActivity.getLastInstance());
		// Logged while the application is created, with the version code 1 that PackageAndPaths
		// also expects.
		assertTrue(ShadowLog.getLogsForTag("GFConeApplication").stream().anyMatch(Item -> Item.msg.equals("created, code version: 1")));

		// the game library stand-in is loaded: a posted object reaches the game
		AppStore.OnAppStoreProductPurchased Data = new AppStore.OnAppStoreProductPurchased();
		GFConeApplication.PostObjectToGFC(Data);
		// NativeGame records every object passed to the game, so identity proves the call went
		// through.
		assertSame(Data, NativeGame.Received.get(0));
	}

	@Test
	public void AmazonFlavourByDefault()
	{
		GameHost.Launch();
		GFConeApplication App = GFConeApplication.getLastInstance();
		assertFalse(App.IsGooglePlayVersion());
		assertEquals("full_version_amazon", App.GetInAppProductId());
		assertTrue(App.GetAppStore() instanceof AppStoreAmazon);
		// In the Amazon flavour, resources come from the application package itself.
		assertEquals(FileUtils.GetApplicationPackagePath(), FileUtils.GetResourcesPackagePath());
	}

	@Test
	public void GooglePlayFlavourWithBillingPermission()
	{
		// GooglePlay must run before Launch: it grants BILLING and runs the application's onCreate
		// again, so the flavour is chosen anew.
		GameHost.GooglePlay();
		GameHost.Launch();
		GFConeApplication App = GFConeApplication.getLastInstance();
		assertTrue(App.IsGooglePlayVersion());
		assertEquals("full_version", App.GetInAppProductId());
		assertTrue(App.GetAppStore() instanceof AppStoreGoogle);
		// Resources then come from the main expansion file, built as GooglePlayHelper builds it,
		// with version code 1.
		assertEquals(Environment.getExternalStorageDirectory() + "/Android/obb/com.norviro.mountainsofmadness/main.1.com.norviro.mountainsofmadness.obb", FileUtils.GetResourcesPackagePath());
	}

	@Test
	public void PackageAndPaths()
	{
		GameHost.Launch();
		assertEquals("com.norviro.mountainsofmadness", AndroidUtils.GetPackageName());
		assertEquals("", AndroidUtils.GetResourcePackagePath());
		assertEquals(1, GFConeApplication.getLastInstance().GetVersionCode());
		assertEquals(GFConeApplication.getLastInstance().getApplicationInfo().sourceDir, FileUtils.GetApplicationPackagePath());

		File FilesDir = GFConeApplication.getLastInstance().getFilesDir();
		assertEquals(new File(FilesDir, "userdata").getPath(), FileUtils.GetUserDataDirectory());
		// The user data and temp directories must exist, not only be named.
		assertTrue(new File(FileUtils.GetUserDataDirectory()).isDirectory());
		assertEquals(new File(FilesDir, "temp").getPath(), FileUtils.GetTempDirectory());
		assertTrue(new File(FileUtils.GetTempDirectory()).isDirectory());
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath(), FileUtils.GetUserPicturesDirectory());
	}
}
