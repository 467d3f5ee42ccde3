/*
 * Static helpers for GUIDs, the browser, the package name and the locale. GUIDs are converted
 * between a 16-byte binary form and the standard UUID string. The bytes hold the UUID's most
 * significant 64 bits followed by its least significant 64 bits, both big-endian. GenerateNewGuid,
 * CreateGuidString and ParseGuidString all rely on this same layout. BrowseURL, the package name
 * and the locale calls act on the Android app and the default Locale.
 */
package com.drataro.GFCone;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.UUID;

public class AndroidUtils
{
	// helper function to convert GUID from UUID to binary arrays
	private static byte[] UuidToByteArray(UUID Uuid)
	{
		// ByteBuffer is big-endian by default, so bytes 0 to 7 hold the high half of the UUID and
		// bytes 8 to 15 the low half.
		ByteBuffer UuidBytes = ByteBuffer.allocate(16);
		UuidBytes.putLong(Uuid.getMostSignificantBits());
		UuidBytes.putLong(Uuid.getLeastSignificantBits());
		return UuidBytes.array();
	}

	// generates new GUID in binary form
	public static byte[] GenerateNewGuid()
	{
		return UuidToByteArray(UUID.randomUUID());
	}

	// converts GUID from binary arrays to string form
	public static String CreateGuidString(byte[] GuidBytes)
	{
		ByteBuffer UuidBytes = ByteBuffer.allocate(16);
		// The assert only runs when assertions are enabled. Otherwise a longer array throws
		// BufferOverflowException from put, and a shorter one leaves its trailing bytes zero.
		assert((GuidBytes.length) == UuidBytes.capacity());
		UuidBytes.put(GuidBytes);
		((Buffer) UuidBytes).position(0);
		// The position was reset to 0 so these two reads start at the first byte. Java evaluates
		// arguments left to right, so the high half is read first.
		UUID Uuid = new UUID (UuidBytes.getLong(), UuidBytes.getLong());
		return Uuid.toString();
	}
	
	// parse GUID string and returns GUID in binary form
	public static byte[] ParseGuidString(String GuidString)
	{
		byte[] GuidBytes = null;
		try
		{
			// Malformed or null input throws, and the exception is caught below, so the method
			// returns null instead of failing.
			UUID Uuid = UUID.fromString(GuidString);
			GuidBytes = UuidToByteArray(Uuid);
		} catch (Exception exc)
		{
			
		}
		
		return GuidBytes;
	}
	
	// browse HTTP URL
	public static void BrowseURL(String UrlName) throws Exception
	{
		Handler HandlerInMainThread = new Handler(Looper.getMainLooper());
		// The local Runnable carries the Uri, which is parsed on the calling thread, over to the
		// main thread.
		class BrowseURLRunner implements Runnable
		{
			public Uri m_Url;
			public BrowseURLRunner(Uri Url)
			{
				m_Url = Url;
			}
			
			@Override
			public void run()
			{
				Intent BrowserIntent = new Intent(Intent.ACTION_VIEW, m_Url);
				BrowserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				try
				{
					// Any failure to start an activity, such as no app being able to handle the
					// URL, is ignored. The caller never learns of it, because this code runs after
					// BrowseURL has already returned.
					GFConeActivity.getLastInstance().startActivity(BrowserIntent);
				}	
				catch (Exception exc)
				{
				}		
			}
		}
		
		HandlerInMainThread.post(new BrowseURLRunner(Uri.parse(UrlName)));
	}
	
	// gets Android package name
	public static String GetPackageName()
	{
		return GFConeApplication.getLastInstance().getPackageName();
	}
	
	// gets path for current resource package (empty - main package with APK file)
	public static String GetResourcePackagePath()
	{
		return "";
	}
	
	// gets current system locale (language)
	public static String GetSystemLocale()
	{
		// Returns only the language code, for example "en" for an en_US default.
		return Locale.getDefault().getLanguage();
	}
	
	// sets current system locale (language)
	public static void SetSystemLocale(String LocaleStr)
	{
		// Replaces the process-wide default Locale with a language-only Locale, so later
		// getDefault calls in this process see it.
		Locale.setDefault(new Locale(LocaleStr));
	}
}
