/*
 * Shows a modal alert dialog on the main thread and lets another thread block until the user
 * presses one of its buttons. The caller builds the object, calls RunInMainThread to post run() to
 * the main looper, then calls WaitForDone to block on a latch, and finally reads GetResult. run()
 * adds only the buttons whose labels are non-null and makes this object their listener. onClick
 * maps the pressed button to a result code and releases the latch.
 */
package com.drataro.GFCone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
	Helper class to display modal alert dialogs
*/

public class AlertDialogShower implements Runnable, DialogInterface.OnClickListener
{
	protected String m_Title;
	protected String m_Message;
	protected String m_PositiveButton;
	protected String m_NeutralButton;
	protected String m_NegativeButton;

	private CountDownLatch m_Event;
	/**
	 * -1 until a button is pressed; after that 0 for positive, 1 for neutral and 2 for negative.
	 */
	private int m_Result;
	
	AlertDialogShower(String Title, String Message, String PositiveButton, String NeutralButton, String NegativeButton)
	{
		m_Title = Title;
		m_Message = Message;
		m_PositiveButton = PositiveButton;
		m_NeutralButton = NeutralButton;
		m_NegativeButton = NegativeButton;
	}

	@Override
	public void run()
	{
		m_Result = -1;
		
		AlertDialog.Builder DialogBuilder = new AlertDialog.Builder(GFConeActivity.getLastInstance());
		// The dialog cannot be dismissed with back or an outside touch, so a button press is the
		// only way out, and it is also the only path that counts the latch down.
		DialogBuilder.setTitle(m_Title).setMessage(m_Message).setCancelable(false);
		if (m_PositiveButton != null)
			DialogBuilder.setPositiveButton(m_PositiveButton, this);
		if (m_NeutralButton != null)
			DialogBuilder.setNeutralButton(m_NeutralButton, this);
		if (m_NegativeButton != null)
			DialogBuilder.setNegativeButton(m_NegativeButton, this);
		AlertDialog Alert = DialogBuilder.create();
		Alert.show();
	}
	
	public boolean RunInMainThread()
	{
		boolean Success = true;
		
		Handler HandlerInMainThread = new Handler(Looper.getMainLooper());
		if (!HandlerInMainThread.post(this))
		{
			Success = false;
		}
		else
		{
			// The latch exists only when the post succeeded, so after a failed post m_Event stays
			// null and WaitForDone returns false at once instead of blocking forever.
			m_Event = new CountDownLatch(1);
		}
		
		return Success;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		dialog.cancel();
		switch (id)
		{
			case DialogInterface.BUTTON_NEGATIVE:
				m_Result = 2;
				break;
			case DialogInterface.BUTTON_NEUTRAL:
				m_Result = 1;
				break;
			case DialogInterface.BUTTON_POSITIVE:
				m_Result = 0;
				break;
			default:
				break;
		}
		// Releases the thread waiting in WaitForDone.
		m_Event.countDown();		
	}
	
	public int GetResult()
	{
		return m_Result;
	}
	
	public boolean WaitForDone()
	{
		boolean Success = false;
		
		if (m_Event != null)
		{
			try
			{
				// If the thread is interrupted, the exception is swallowed and Success stays
				// false, so the caller should not read GetResult as a real choice.
				m_Event.await();
				Success = true;
			}
			catch (InterruptedException exc)
			{
				
			}
		}
		
		return Success;
	}
}
