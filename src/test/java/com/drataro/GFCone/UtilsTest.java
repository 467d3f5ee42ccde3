/*
 * Robolectric tests of AndroidUtils and WindowUtils, each run against a fresh activity from
 * GameHost.Launch. Effects that land on the main looper are checked only after GameHost.Idle. The
 * blocking MessageBox is called from a second thread while the test thread idles the looper,
 * checks the dialog's buttons and presses one.
 */
package com.drataro.GFCone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest
{
	private GFConeActivity m_Activity;

	@Before
	public void StartApp()
	{
		m_Activity = GameHost.Launch();
	}

	@Test
	public void BrowseUrlOpensViewer() throws Exception
	{
		AndroidUtils.BrowseURL("https://example.org/news");
		// Idle runs the main looper first, so an activity started from a posted task is also
		// recorded before the check.
		GameHost.Idle();
		Intent Viewer = shadowOf(m_Activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, Viewer.getAction());
		assertEquals("https://example.org/news", Viewer.getDataString());
	}

	@Test
	public void GuidsRoundTripAndBadStringGivesNull()
	{
		byte[] Guid = AndroidUtils.GenerateNewGuid();
		assertEquals(16, Guid.length);
		assertFalse(Arrays.equals(Guid, AndroidUtils.GenerateNewGuid()));
		assertArrayEquals(Guid, AndroidUtils.ParseGuidString(AndroidUtils.CreateGuidString(Guid)));

		byte[] Counting = new byte[16];
		for (int i = 0; i < 16; i++)
			Counting[i] = (byte) i;
		// Worked case: bytes 0 to 15 are written in order, two lowercase hex digits each, grouped
		// as 4-2-2-2-6 bytes, which gives 8-4-4-4-12 characters.
		assertEquals("00010203-0405-0607-0809-0a0b0c0d0e0f", AndroidUtils.CreateGuidString(Counting));
		assertNull(AndroidUtils.ParseGuidString("not a guid"));
	}

	@Test
	public void SystemLocale()
	{
		Locale Saved = Locale.getDefault();
		try
		{
			AndroidUtils.SetSystemLocale("de");
			assertEquals("de", AndroidUtils.GetSystemLocale());
		}
		finally
		{
			// The JVM default Locale is put back so the language set here can't reach later tests
			// in the same JVM.
			Locale.setDefault(Saved);
		}
	}

	@Test
	public void DisplayMetrics()
	{
		// xhdpi is 320 dpi, a density of 2, so 400 by 640 dp gives 800 by 1280 pixels.
		RuntimeEnvironment.setQualifiers("w400dp-h640dp-xhdpi");
		assertEquals(800, WindowUtils.GetDisplayWidth());
		assertEquals(1280, WindowUtils.GetDisplayHeight());
		assertEquals(320, WindowUtils.GetDisplayPPI());
	}

	@Test
	public void SoftKeyboardShownAndHidden()
	{
		InputMethodManager Manager = (InputMethodManager) m_Activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		WindowUtils.ShowKeyboard(true, m_Activity);
		assertTrue(shadowOf(Manager).isSoftInputVisible());
		WindowUtils.ShowKeyboard(false, m_Activity);
		assertFalse(shadowOf(Manager).isSoftInputVisible());
	}

	@Test
	public void KeysTranslatedAndMultipleKeyCharactersKept()
	{
		assertEquals('a', WindowUtils.TranslateKeyEvent(KeyCharacterMap.VIRTUAL_KEYBOARD, KeyEvent.KEYCODE_A, 0));
		assertEquals('A', WindowUtils.TranslateKeyEvent(KeyCharacterMap.VIRTUAL_KEYBOARD, KeyEvent.KEYCODE_A, KeyEvent.META_SHIFT_ON));
		assertEquals(0, WindowUtils.TranslateKeyEvent(KeyCharacterMap.VIRTUAL_KEYBOARD, KeyEvent.KEYCODE_SHIFT_LEFT, 0));

		assertEquals("", WindowUtils.GetLastMultipleKeyEventString());
		// This constructor makes an ACTION_MULTIPLE event carrying the string; the plain A press
		// after it must not replace that string.
		m_Activity.dispatchKeyEvent(new KeyEvent(0, "ü€", KeyCharacterMap.VIRTUAL_KEYBOARD, 0));
		m_Activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertEquals("ü€", WindowUtils.GetLastMultipleKeyEventString());
	}

	// Calls MessageBox from the game's own thread, presses Button of the dialog; returns the result
	private int MessageBox(int Type, int Button, int... Buttons) throws InterruptedException
	{
		// Starts at -2, outside the 0 to 2 a press returns, so a game thread still blocked after
		// the 5-second join shows as -2.
		final AtomicInteger Result = new AtomicInteger(-2);
		ShadowAlertDialog.reset();
		// MessageBox gets its own thread because it blocks until a button is pressed, while this
		// thread must keep idling the main looper so the dialog can show.
		Thread Game = new Thread(() -> Result.set(WindowUtils.MessageBox("Title", "Message", Type)));
		Game.start();
		AlertDialog Dialog;
		while ((Dialog = ShadowAlertDialog.getLatestAlertDialog()) == null || !Dialog.isShowing())
		{
			GameHost.Idle();
			Thread.sleep(5);
		}
		int[] Kinds = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE };
		// Buttons holds the expected label resource for positive, neutral and negative in turn; 0
		// means that button must be hidden, compared as an empty label.
		for (int i = 0; i < 3; i++)
			assertEquals(Buttons[i] == 0 ? "" : m_Activity.getString(Buttons[i]), Dialog.getButton(Kinds[i]).getVisibility() == View.VISIBLE ? Dialog.getButton(Kinds[i]).getText().toString() : "");
		Dialog.getButton(Button).performClick();
		GameHost.Idle();
		Game.join(5000);
		return Result.get();
	}

	@Test
	public void MessageBoxBlocksAndReturnsPressedButton() throws InterruptedException
	{
		// The result is the pressed button's place: positive 0, neutral 1, negative 2. Here type 1
		// shows OK and Cancel, and pressing Cancel gives 2.
		assertEquals(2, MessageBox(1, AlertDialog.BUTTON_NEGATIVE, android.R.string.ok, 0, android.R.string.cancel));
		assertEquals(1, MessageBox(2, AlertDialog.BUTTON_NEUTRAL, android.R.string.yes, android.R.string.no, 0));
		assertEquals(0, MessageBox(3, AlertDialog.BUTTON_POSITIVE, android.R.string.yes, android.R.string.no, android.R.string.cancel));
		assertEquals(0, MessageBox(0, AlertDialog.BUTTON_POSITIVE, android.R.string.yes, 0, 0));
	}
}
