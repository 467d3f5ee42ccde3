/*
 * Both tests launch the app under Robolectric through GameHost, the second only after
 * GameHost.GooglePlay has put Google Play's part in place. Print then reports what that launch
 * left behind: GFCone-tagged log lines, the last activity's class, the application's store
 * settings and whatever the game was posted.
 */
package com.drataro.GFCone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
	The start: launches the app from its manifest, once as it comes (the Amazon flavour: no Play
	Store here) and once with Google Play's part done as the host would, and prints what it did.
	Run by the README's start command; not part of the test run.
*/

@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void AsItComes()
	{
		GameHost.Launch();
		Print("as it comes");
	}

	@Test
	public void WithGooglePlay()
	{
		GameHost.GooglePlay();
		GameHost.Launch();
		Print("with Google Play");
	}

	private static void Print(String How)
	{
		GFConeApplication App = GFConeApplication.getLastInstance();
		System.out.println("== started " + How);
		for (ShadowLog.LogItem Item : ShadowLog.getLogs())
		{
			if (Item.tag.startsWith("GFCone"))
				System.out.println("   log " + Item.tag + ": " + Item.msg);
		}
		System.out.println("   activity: " + GFConeActivity.getLastInstance().getClass().getName());
		System.out.println("   Google Play version: " + App.IsGooglePlayVersion() + ", in-app product id: " + App.GetInAppProductId() + ", version code: " + App.GetVersionCode());
		String Received = GameHost.Posted();
		System.out.println("   the game received: " + (Received.isEmpty() ? "nothing" : Received));
	}
}
