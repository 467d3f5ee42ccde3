/*
 * Application subclass that stores itself in a static reference on creation and decides once
 * whether this is the Google Play build. It makes that decision by checking whether the package
 * holds the com.android.vending.BILLING permission. The choice selects the in-app product id and
 * the AppStore implementation, which is created lazily. PostObjectToGFC is a native method and is
 * how store events reach native code.
 */
package com.drataro.GFCone;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
	Holds the last instance of the application, provides the app store and posts Java objects to native GFC
*/

public class GFConeApplication extends Application
{		
	private static GFConeApplication m_LastInstance = null;

	private boolean m_IsGooglePlayVersion = false;
	private AppStore m_AppStore;

	/**
		Returns a reference to this object
	*/

	public static GFConeApplication getLastInstance()
	{
		return m_LastInstance;
	}

	@Override
	public void onCreate()
	{
		// GetVersionCode yields -1 if the package info cannot be found.
		Log.i("GFConeApplication", String.format("created, code version: %d", GetVersionCode()));	
    	
		if (m_LastInstance != null)
			Log.w("GFConeApplication", "More than one instance of application created");
		
		m_LastInstance = this;
		// Must be set before GetAppStore or GetInAppProductId is first used, since both depend on
		// it.
		m_IsGooglePlayVersion = DetermineGooglePlayVersion();
		
		super.onCreate();
	}

	public boolean IsGooglePlayVersion()
	{
		return m_IsGooglePlayVersion;
	}
	
	protected boolean DetermineGooglePlayVersion()
	{
		// Outside an IPC call this checks the app's own permissions.
		return (checkCallingOrSelfPermission("com.android.vending.BILLING") == PackageManager.PERMISSION_GRANTED);
	}

	/**
		Returns in-app billing or in-app purchase product id depending on application version
	*/
	
	public String GetInAppProductId()
	{
		return IsGooglePlayVersion() ? getString(R.string.in_app_product_id_googleplay) : getString(R.string.in_app_product_id_amazon);
	}
	
	/**
		Retrieve versionCode from android:versionCode
	*/
	
	public int GetVersionCode()
	{		
		int VersionCode = -1;
		PackageInfo packageInfo;

		try
		{
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e)
		{
			return VersionCode;
		}
		
		VersionCode = packageInfo.versionCode;
		return VersionCode;
	}

	/**
		Returns current AppStore instance - AppStoreAmazon or AppStoreGoogle depending on application version
	*/

	public AppStore GetAppStore()
	{
		// The store is created on the first call and cached. Its constructor starts store
		// requests, so the first call also begins loading purchases.
		if (m_AppStore == null)
		{
			if (m_IsGooglePlayVersion)
				m_AppStore = new AppStoreGoogle();
			else
				m_AppStore = new AppStoreAmazon();
		}
		
		return m_AppStore;
	}
	
	/**
		Post Java Object to GFC
	*/
	
	public static native void PostObjectToGFC(Object Data);	
}
