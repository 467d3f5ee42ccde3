package stubs;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
	Stand-in for the game's side of GFConeApplication.PostObjectToGFC: the native stand-in
	(stubs/native/gfcone.c) hands each posted object here, where a run can see it.
*/

public class NativeGame
{
	public static final List<Object> Received = new ArrayList<Object>();

	public static void Receive(Object Data)
	{
		Received.add(Data);
		Log.i("NativeGame", "received " + Describe(Data));
	}

	// "ClassName{field=value, ...}" of the posted object's public fields
	public static String Describe(Object Data)
	{
		StringBuilder Text = new StringBuilder(Data.getClass().getSimpleName()).append('{');
		for (Field field : Data.getClass().getFields())
		{
			try
			{
				Text.append(Text.charAt(Text.length() - 1) == '{' ? "" : ", ").append(field.getName()).append('=').append(field.get(Data));
			}
			catch (IllegalAccessException e)
			{
			}
		}
		return Text.append('}').toString();
	}
}
