/*
 * Checks the rating prompt and the store links. The dialog appears on the 25th rate event when
 * prompting is allowed, its buttons rate, postpone or dismiss, and its text follows the language
 * id with a fallback. Both flavours must open the expected store pages. Dialogs are tracked
 * through ShadowAlertDialog, which is reset before each batch of events, and started activities
 * are read from the launched activity's shadow.
 */
package com.drataro.GFCone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InfoRatingTest
{
	private GFConeActivity m_Activity;

	@Before
	public void StartApp()
	{
		m_Activity = GameHost.Launch();
	}

	// Sends Count rate events; returns the rating dialog shown by the last one, or null
	private AlertDialog RateEvents(int Count, boolean CanPrompt, String LanguageId)
	{
		// Reset so that a dialog from an earlier batch is not taken for one from this batch.
		ShadowAlertDialog.reset();
		for (int i = 0; i < Count; i++)
			InfoRating.RateEvent(CanPrompt, LanguageId);
		GameHost.Idle();
		AlertDialog Dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog that is no longer showing counts as none.
		return Dialog != null && Dialog.isShowing() ? Dialog : null;
	}

	private void Press(AlertDialog Dialog, int Button)
	{
		Dialog.getButton(Button).performClick();
		GameHost.Idle();
	}

	@Test
	public void PromptAtThresholdAndRateOpensReviewPage()
	{
		// The count carries across calls: 24 events stay below the threshold, and the 25th shows
		// the prompt.
		assertNull(RateEvents(24, true, "en"));
		AlertDialog Dialog = RateEvents(1, true, "en");
		assertEquals("Rate GFCone Game", shadowOf(Dialog).getTitle().toString());
		assertEquals("If you enjoy playing GFCone Game, would you mind taking a moment to rate it?", shadowOf(Dialog).getMessage().toString());
		assertEquals("Remind me later", Dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());

		// The positive button opens the review page and marks the game as rated.
		Press(Dialog, AlertDialog.BUTTON_POSITIVE);
		Intent Review = shadowOf(m_Activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, Review.getAction());
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.norviro.mountainsofmadness", Review.getDataString());
		assertTrue(InfoRating.IsAlreadyRated());
		// Once rated, even 25 more events never prompt again.
		assertNull(RateEvents(25, true, "en"));
	}

	@Test
	public void NoPromptWhenCallerForbidsIt()
	{
		assertNull(RateEvents(30, false, "en"));
	}

	@Test
	public void LaterRemindsOnlyAfterDelayAndCancelDoesNeither()
	{
		Press(RateEvents(25, true, "en"), AlertDialog.BUTTON_NEUTRAL);
		// After Later, 25 more events stay silent while the reminder delay runs.
		assertNull(RateEvents(25, true, "en"));

		// the reminder delay of rating.json (1 day) has passed
		InfoRating.m_InfoRatingData.SaveRateAlertLaterDate(new java.util.Date(System.currentTimeMillis() - 25L * 60 * 60 * 1000));
		AlertDialog Dialog = RateEvents(1, true, "en");
		// Cancel neither marks the game rated nor opens any page.
		Press(Dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(InfoRating.IsAlreadyRated());
		assertNull(shadowOf(m_Activity).getNextStartedActivity());
		// After cancel the count starts over: 24 events stay silent and the 25th prompts.
		assertNull(RateEvents(24, true, "en"));
		assertTrue(RateEvents(1, true, "en").isShowing());
	}

	@Test
	public void DialogIsLocalizedWithFallbackToFirstLanguage()
	{
		// Language ids match regardless of case; an id without texts falls back to the first
		// language, English here.
		assertEquals("GFCone Spiel bewerten", shadowOf(RateEvents(25, true, "DE")).getTitle().toString());
		assertEquals("Rate GFCone Game", shadowOf(RateEvents(25, true, "fr")).getTitle().toString());
	}

	@Test
	public void MoreGamesOpensStorePage()
	{
		InfoRating.ShowMoreGames();
		GameHost.Idle();
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.norviro.mountainsofmadness&showAll=1", shadowOf(m_Activity).getNextStartedActivity().getDataString());
		assertFalse(InfoRating.IsAlreadyRated());
	}

	@Test
	public void GooglePlayStorePages()
	{
		// GooglePlay runs before Launch, so the relaunched activity uses the Google Play flavour's
		// store pages.
		GameHost.GooglePlay();
		m_Activity = GameHost.Launch();
		// RateNow is called directly here instead of through the dialog, and its page is checked
		// below.
		assertTrue(InfoRating.RateNow());
		InfoRating.ShowMoreGames();
		GameHost.Idle();
		// the latest first
		assertEquals("market://search?q=pub:Drataro", shadowOf(m_Activity).getNextStartedActivity().getDataString());
		assertEquals("market://details?id=com.norviro.mountainsofmadness", shadowOf(m_Activity).getNextStartedActivity().getDataString());
	}
}
