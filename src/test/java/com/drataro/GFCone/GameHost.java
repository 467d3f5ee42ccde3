/*
 * Gives tests one place to start, restart and advance the app. Launch resets the state of
 * NativeGame, PurchasingManager and PlayBillingService and then starts the launcher activity.
 * Relaunch and Restart keep that state. Posted and Received turn NativeGame.Received into text and
 * clear it, so each assertion sees only what arrived since the previous read.
 */
package com.drataro.GFCone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.amazon.inapp.purchasing.PurchasingManager;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubs.NativeGame;
import stubs.PlayBillingService;

/**
	Plays Android's part for the start and the tests: the Application of the manifest is already
	created by Robolectric; this launches the launcher activity, with the stand-ins of stubs/ fresh.
*/

public class GameHost
{
	public static GFConeActivity Launch()
	{
		NativeGame.Received.clear();
		PurchasingManager.Reset();
		// Resetting before the activity starts keeps one test's products and payments from
		// reaching the next.
		PlayBillingService.Reset();
		return Relaunch();
	}

	// Starts the manifest's launcher activity, keeping the stand-ins' state
	@SuppressWarnings("unchecked")
	public static GFConeActivity Relaunch()
	{
		Application App = GFConeApplication.getLastInstance();
		// The class comes from the package manager's launch intent, so tests follow whichever
		// activity the manifest launches.
		Intent LaunchIntent = App.getPackageManager().getLaunchIntentForPackage(App.getPackageName());
		try
		{
			Class<? extends Activity> LauncherClass = (Class<? extends Activity>) Class.forName(LaunchIntent.getComponent().getClassName());
			// setup drives the activity through creation up to resumed and visible.
			return (GFConeActivity) Robolectric.buildActivity(LauncherClass, LaunchIntent).setup().get();
		}
		catch (ClassNotFoundException e)
		{
			// A launcher class that cannot be loaded fails the test.
			throw new AssertionError(e);
		}
	}

	// The Google Play flavour, as on a device with the Play Store: BILLING granted, Play's billing service there
	public static void GooglePlay()
	{
		GFConeApplication App = GFConeApplication.getLastInstance();
		shadowOf(App).grantPermissions("com.android.vending.BILLING");
		// onCreate runs again on the same Application so that it sees the granted permission.
		App.onCreate();
		PlayBillingService.Install(App);
	}

	// The app started again: a new Application on the same device, then its launcher activity
	public static GFConeApplication Restart()
	{
		GFConeApplication App = new GFConeApplication();
		// The new Application is attached to the first one's base context, so both share the same
		// files and preferences.
		ReflectionHelpers.callInstanceMethod(Application.class, App, "attach", ClassParameter.from(Context.class, GFConeApplication.getLastInstance().getBaseContext()));
		App.onCreate();
		Relaunch();
		return App;
	}

	public static void Idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	// What the game received once the main looper has run, as NativeGame.Describe gives it
	public static String Posted()
	{
		Idle();
		return Received();
	}

	// What the game received since the last call
	public static String Received()
	{
		StringBuilder Text = new StringBuilder();
		for (Object Data : NativeGame.Received)
			Text.append(Text.length() == 0 ? "" : " ").append(NativeGame.Describe(Data));
		NativeGame.Received.clear();
		return Text.toString();
	}
}
