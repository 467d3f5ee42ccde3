/*
 * Decides when to ask the user to rate the app and shows a localized rating dialog. Each RateEvent
 * call adds one to a counter kept in SharedPreferences. A prompt needs all of these: the counter
 * has reached the threshold read from rating.json, the app is not marked rated, the caller allows
 * it, and any saved "later" time is at least the configured number of days old. When that holds,
 * the counter is reset and a RatingAlertDialogShower is posted to the main thread. Its result
 * either opens the store review page through RateNow, which sets the persisted rated flag, or
 * saves the current time as the new "later" date.
 */
package com.drataro.GFCone;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoRating 
{    
    /**
     * Shared by every static method and the dialog class; it is built when the class initializes,
     * so rating.json is read at that point.
     */
    static InfoRatingData m_InfoRatingData = new InfoRatingData();
    
    public static boolean IsAlreadyRated()
    {
        return m_InfoRatingData.IsAlreadyRated();
    }
    
    public static void RateEvent(final boolean CanPromptForRating, final String ApplicationLanguageId)
    {
        // The count is raised before the check, so the event that reaches the threshold is the one
        // that prompts; with 25 significant events, the 25th call can prompt.
        m_InfoRatingData.IncreaseRateEventCount();
        
        final Date RateAlertLaterDate = m_InfoRatingData.RateAlertLaterDate(); 
        
        // The day count is turned into milliseconds: 1 day gives 86,400,000 ms, so choosing
        // "later" at time T blocks prompts until T plus one day. With no saved date, only the
        // count, the rated flag and the caller's permission decide.
        if (!IsAlreadyRated() && CanPromptForRating && m_InfoRatingData.IsRateEventSignificant() && (null==RateAlertLaterDate || (new Date()).getTime() >= RateAlertLaterDate.getTime() + m_InfoRatingData.m_DaysBeforeReminding * 24.0 * 60.0 * 60.0 * 1000.0))
        {
            // Reset count to 0
            m_InfoRatingData.ClearRateEventCount();
            
            // Prompt for rating
            RateAlert(ApplicationLanguageId);
        }
    }
    
	/**
	 * The rated flag is set only after BrowseURL returns without throwing; any exception returns
	 * false and leaves the prompt eligible.
	 */
	public static boolean RateNow() 
	{
	    try
	    {
	        AndroidUtils.BrowseURL(GFConeApplication.getLastInstance().GetAppStore().GetReviewUrl());
	    }
	    catch (Exception e)
	    {
	        return false;
	    }
	    
	    // Store the "already rated" flag so the rating prompt is not shown again
	    m_InfoRatingData.SetAlreadyRated();
	    
        return true;
	}

	/**
	 * Failures to build or open the URL are swallowed, so the call has no visible effect on error.
	 */
	public static void ShowMoreGames()
	{
        try
        {
            AndroidUtils.BrowseURL(GFConeApplication.getLastInstance().GetAppStore().GetMoreGamesUrl());
        }
        catch (Exception e)
        {
        }		
	}

	/**
	 * Posts the dialog and returns false at once without waiting for the user; the choice is
	 * handled later in RatingAlertDialogShower.onClick.
	 */
	public static boolean RateAlert(final String ApplicationLanguageId) 
	{
	    AlertDialogShower DialogShower = new RatingAlertDialogShower(ApplicationLanguageId);
        DialogShower.RunInMainThread();
        return false;
	}
	
	/**
	 * Holds the limits and localized texts from rating.json in memory, plus the prompt state in
	 * the "InfoRating" SharedPreferences file under GFCone_ keys.
	 */
	static class InfoRatingData
	{	    
	    /**
	     * Defaults stay in effect when rating.json cannot be opened or parsed.
	     */
	    int m_SignificantEvents = 25;
	    double m_DaysBeforeReminding = 1;
	    
	    JSONObject m_AlertText;
	    JSONObject m_AlertTitle;
	    JSONObject m_ButtonTitleCancel;
	    JSONObject m_ButtonTitleRate;
	    JSONObject m_ButtonTitleLater;
	    JSONObject m_ApplicationName;

	    
	    /**
	     * On an IO or JSON error only a warning is logged; fields assigned before the failing key
	     * keep their parsed values and the rest stay at defaults or null.
	     */
	    public InfoRatingData() 
	    {
	        try (InputStream Stream = GFConeApplication.getLastInstance().getAssets().open("rating.json"))
	        {
				byte[] StreamBytes = new byte[Stream.available()];
				        
				Stream.read(StreamBytes, 0, Stream.available());
				
		        String JSONString = new String(StreamBytes, "utf-8");
		        JSONObject ratingObject = new JSONObject(JSONString);
		        
		        m_SignificantEvents  = ratingObject.getInt("significant_events_until_prompt");
		        m_DaysBeforeReminding = ratingObject.getDouble("days_before_reminding");
		        m_AlertText = ratingObject.getJSONObject("alert_text");
		        m_AlertTitle = ratingObject.getJSONObject("alert_title");
		        m_ButtonTitleCancel = ratingObject.getJSONObject("button_title_cancel");
		        m_ButtonTitleRate = ratingObject.getJSONObject("button_title_rate");
		        m_ButtonTitleLater = ratingObject.getJSONObject("button_title_later");
		        m_ApplicationName = ratingObject.getJSONObject("app_name");
	        }
	        catch (IOException e)
	        {
	            Log.w("InfoRatingData", "Error parsing rating.json " + e.getMessage());
	        }
	        catch (JSONException e)
            {
                Log.w("InfoRatingData", "Error parsing rating.json " + e.getMessage());
            }
	    }
	    
	    SharedPreferences GetSharedPreferences()
	    {
	        return GFConeApplication.getLastInstance().getSharedPreferences("InfoRating", Context.MODE_PRIVATE);
	    }
	    
	    // Gets already rated
	    public boolean IsAlreadyRated()
	    {
            SharedPreferences LocalPreferences = GetSharedPreferences();
            
            return LocalPreferences.getBoolean("GFCone_AlreadyRated", false);
	    }
	    
	    // Set already rated flag to true (user vote)
	    public void SetAlreadyRated()
	    {
	        SharedPreferences Preferences = GetSharedPreferences();
	        SharedPreferences.Editor Editor = Preferences.edit();
	        
	        Editor.putBoolean("GFCone_AlreadyRated", true);
	        
	        // commit writes synchronously, so the flag is stored before RateNow returns true.
	        Editor.commit();
	    }
	    
        // Increase rate event counter
        public void IncreaseRateEventCount()
        {
            SharedPreferences Preferences = GetSharedPreferences();
            int RateEventCount = Preferences.getInt("GFCone_RateEventCount", 0);
            SharedPreferences.Editor PreferencesEditor =Preferences.edit();
                                    
            PreferencesEditor.putInt("GFCone_RateEventCount", RateEventCount + 1);
            PreferencesEditor.commit();
        }
        
        // Clear rate event counter
        public void ClearRateEventCount()
        {
            // Removing the key makes later reads fall back to the default 0, the same as a count
            // that was never written.
            SharedPreferences.Editor PreferencesEditor =GetSharedPreferences().edit();
            
            PreferencesEditor.remove("GFCone_RateEventCount");
            PreferencesEditor.commit();
        }
        
        // Returns true if the number of rate events is significant
        public boolean IsRateEventSignificant()
        {
            SharedPreferences Preferences = GetSharedPreferences();
            int RateEventCount = Preferences.getInt("GFCone_RateEventCount", 0);
                        
            // A threshold of 0 or less makes every event significant.
            return (RateEventCount >= m_SignificantEvents);
        }
   
        // Returns the date the user chose "later", or null if none was saved
        public Date RateAlertLaterDate()
        {
            SharedPreferences Preferences = GetSharedPreferences();
            long LaterRateAlertMs = Preferences.getLong("GFCone_RateAlertLaterDate", 0);
            
            // 0 is the stored default and means no "later" choice was ever saved.
            return 0 == LaterRateAlertMs ?  null : new Date(LaterRateAlertMs);
        }
        
        // Save a "later" date
        public void SaveRateAlertLaterDate(Date RateAlertLaterDate)
        {
            SharedPreferences.Editor PreferencesEditor = GetSharedPreferences().edit();
            PreferencesEditor.putLong("GFCone_RateAlertLaterDate", RateAlertLaterDate.getTime());
            PreferencesEditor.commit();
        }
        
        /**
         * Returns the value whose key equals LanguageId ignoring case. Otherwise it returns the
         * first readable value the keys iterator yields, or "" when the object is null or no value
         * can be read. Example: {"en":"Rate","FR":"Noter"} with "fr" gives "Noter"; with "de" it
         * gives "Rate".
         */
        public String GetLanguageString(final String LanguageId, JSONObject LanguageStrings)
        {
            if (null != LanguageStrings)
            {
                String FirstValue = null;
                Iterator<String> it = LanguageStrings.keys();
                
                while (it.hasNext())
                {
                    String key = it.next();
                    String string;
                    
                    try
                    {
                        // A key whose value can't be read as a string is skipped and is not used
                        // as the fallback.
                        string = LanguageStrings.getString(key);
                        
                        if (null == FirstValue)
                        {
                            FirstValue = string;
                        }
                        
                        if (key.toLowerCase().equals(LanguageId.toLowerCase())) 
                        {
                            return string;
                        }
                    }
                    catch (JSONException e) 
                    {
                    }
                }
            
                return null == FirstValue ? "" : FirstValue;
            }
            else
            {
                return "";
            }
        }
	}
		
	/**
	 * Fills the dialog with texts picked for the app's language and handles its result.
	 */
	private static class RatingAlertDialogShower extends AlertDialogShower
	{
	    RatingAlertDialogShower(final String ApplicationLanguageId)
	    {
	        super(m_InfoRatingData.GetLanguageString(ApplicationLanguageId, m_InfoRatingData.m_AlertTitle), 
                    m_InfoRatingData.GetLanguageString(ApplicationLanguageId, m_InfoRatingData.m_AlertText),
                    m_InfoRatingData.GetLanguageString(ApplicationLanguageId, m_InfoRatingData.m_ButtonTitleRate),
                    m_InfoRatingData.GetLanguageString(ApplicationLanguageId, m_InfoRatingData.m_ButtonTitleLater),
                    m_InfoRatingData.GetLanguageString(ApplicationLanguageId, m_InfoRatingData.m_ButtonTitleCancel));
	        
            final String ApplicationName = m_InfoRatingData.GetLanguageString(ApplicationLanguageId, m_InfoRatingData.m_ApplicationName);
            
            // "%@" is the placeholder for the localized app name in both message and title.
            m_Message = m_Message.replace("%@", ApplicationName);
            m_Title = m_Title.replace("%@", ApplicationName);
	    }
	    
        @Override
        public void onClick(DialogInterface dialog, int id)
        {
            super.onClick(dialog, id);
            
            // Result 0 opens the review page; result 1 stores the current time for the reminder
            // delay in RateEvent. Any other result changes no state, so the counter that RateEvent
            // cleared simply builds up again.
            switch (GetResult())
            {
                case 0:
                    InfoRating.RateNow();
                    break;
                case 1:
                    // Remember when the user chose to be reminded later
                    m_InfoRatingData.SaveRateAlertLaterDate(new Date());
                    break;
            }
        }
	}
	
}
