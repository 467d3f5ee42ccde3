/*
 * NativeActivity that loads the native library named by the lib_name string resource and stores
 * itself in a static reference. Helpers that need an Activity context use that reference. It also
 * keeps the most recent ACTION_MULTIPLE key event, which getLastMultipleKeyEvent hands back.
 */
package com.drataro.GFCone;

import android.app.NativeActivity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

/**
	this class is an implementation of NativeActivity.
	Entry point to Android; loads the native library.
*/

public class GFConeActivity extends NativeActivity
{	
	/**
	 * Overwritten by every onCreate, so it always refers to the most recently created activity.
	 */
	private static GFConeActivity m_LastInstance = null;
	
	private KeyEvent m_LastMultipleKeyEvent;
	
	/**
		Returns a reference to this object
	*/
	
	public static GFConeActivity getLastInstance()
	{
		return m_LastInstance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.v("GFConeActivity", "onCreate");

		Log.v("GFConeActivity", "try to load library: " + getString(R.string.lib_name));
		// The library is loaded before super.onCreate, which starts the native activity.
		System.loadLibrary(getString(R.string.lib_name));
		Log.i("GFConeApplication", getString(R.string.lib_name) + " library loaded");
		
		m_LastMultipleKeyEvent = null;
		
		if (m_LastInstance != null)
			Log.w("GFConeActivity", "More than one instance of activity created");
		
		// Set before super.onCreate, so code running during the native start can already reach
		// this instance.
		m_LastInstance = this;

		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			m_LastMultipleKeyEvent = event;
	
		return super.dispatchKeyEvent(event);
	}	
	
	/**
	    Returns last KeyEvent.ACTION_MULTIPLE which was processed by activity.
	*/
	
	public KeyEvent getLastMultipleKeyEvent()
	{
		return m_LastMultipleKeyEvent;
	}
}
