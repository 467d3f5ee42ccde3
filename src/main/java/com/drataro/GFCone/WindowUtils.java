/*
 * Static helpers that reach the current activity or application through their getLastInstance
 * accessors. They read display size and density, show or hide the soft keyboard, map key events to
 * characters and show a message box. The key helpers swallow failures and return 0 or an empty
 * string. MessageBox picks button labels from Android's stock strings by type, posts an
 * AlertDialogShower to the main thread and returns its result once WaitForDone has returned.
 */
package com.drataro.GFCone;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.inputmethod.InputMethodManager;

public class WindowUtils
{

    /**
     * Metrics come from the default display of the most recent activity, so an activity instance
     * must exist before these helpers run.
     */
    public static DisplayMetrics GetDisplayMetrics()
    {
    	
    	DisplayMetrics Metrics = new DisplayMetrics();    	
		GFConeActivity.getLastInstance().getWindowManager().getDefaultDisplay().getMetrics(Metrics);
		
		return Metrics;
    }

	public static int GetDisplayWidth()
	{
    	return GetDisplayMetrics().widthPixels;
    }
	
	public static int GetDisplayHeight()
	{
    	return GetDisplayMetrics().heightPixels;
    }
	
    public static int GetDisplayPPI()
    {
    	return GetDisplayMetrics().densityDpi;
    }
    
    public static void ShowKeyboard(final boolean Show, final Activity AppActivity)
    {
        InputMethodManager inputMethodManager = (InputMethodManager) GFConeApplication.getLastInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
       
        if (Show)
        {
            // SHOW_FORCED asks for the keyboard even when the system would not show it on its own;
            // it is shown for the window's decor view.
            inputMethodManager.showSoftInput(AppActivity.getWindow().getDecorView(), InputMethodManager.SHOW_FORCED);
        }
        else    
        {
            // Hiding needs the decor view's window token; flag 0 hides regardless of how the
            // keyboard was shown.
            inputMethodManager.hideSoftInputFromWindow(AppActivity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }
    
    public static int TranslateKeyEvent(final int deviceId, final int keyCode, final int metaState) 
    {    
        int translatedKeyCode = 0;
        
        try
        {
            // 0 is returned both when loading the map throws and when the key has no character for
            // the given meta state.
            KeyCharacterMap characterMap = KeyCharacterMap.load(deviceId);
            
            translatedKeyCode = characterMap.get(keyCode, metaState);
        }
        catch (Exception ignored) 
        {        
        }
        return translatedKeyCode;
    }

    public static String GetLastMultipleKeyEventString()
    {        
        String KeyEventString = "";
        
        try
        {
            // Any exception, such as no activity or no stored event, leaves the result as "".
            KeyEventString= GFConeActivity.getLastInstance().getLastMultipleKeyEvent().getCharacters();
            
        }
        catch (Exception ignored) 
        {        
        }
        
        return KeyEventString;
    }

	public static int MessageBox(String Title, String Message, int GFCOneType) 
	{
		String PositiveButton = null;
		String NeutralButton = null;
		String NegativeButton = null;

		// Type 1 gives OK/Cancel, 2 Yes/No, 3 Yes/No/Cancel, and any other value a single Yes.
		// "No" goes in the neutral slot and "Cancel" in the negative slot.
		switch (GFCOneType)
		{
			case 1:
				PositiveButton = GFConeApplication.getLastInstance().getString(android.R.string.ok);
				NegativeButton = GFConeApplication.getLastInstance().getString(android.R.string.cancel);
				break;
			case 2:
				PositiveButton = GFConeApplication.getLastInstance().getString(android.R.string.yes);
				NeutralButton = GFConeApplication.getLastInstance().getString(android.R.string.no);
				break;
			case 3:
				PositiveButton = GFConeApplication.getLastInstance().getString(android.R.string.yes);
				NeutralButton = GFConeApplication.getLastInstance().getString(android.R.string.no);
				NegativeButton = GFConeApplication.getLastInstance().getString(android.R.string.cancel);
				break;
			default:
				PositiveButton = GFConeApplication.getLastInstance().getString(android.R.string.yes);
		}

		AlertDialogShower Shower = new AlertDialogShower(Title, Message, PositiveButton, NeutralButton, NegativeButton);
	    Shower.RunInMainThread();
	    // The result is read only after WaitForDone returns, so the caller gets the choice rather
	    // than an unset value.
	    Shower.WaitForDone();
	    
	    return Shower.GetResult();
	}
}
