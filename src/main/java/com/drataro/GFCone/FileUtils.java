/*
 * Resolves the file-system paths native code uses: the APK, the resource package, and the user
 * data, pictures and temp directories. The resource package is the APK itself for non-Google-Play
 * builds and the main expansion file for Google Play builds. That choice follows
 * GFConeApplication.IsGooglePlayVersion.
 */
package com.drataro.GFCone;

import android.content.pm.ApplicationInfo;
import android.os.Environment;

import java.io.File;

public class FileUtils
{
	// Returns current application APK file path
	public static String GetApplicationPackagePath()
	{
		ApplicationInfo ai = GFConeApplication.getLastInstance().getApplicationInfo();
		return ai.sourceDir;
	}	
	
	// Returns current resources package path
	public static String GetResourcesPackagePath()
	{
		if (!GFConeApplication.getLastInstance().IsGooglePlayVersion())
			return GetApplicationPackagePath();
		else
			return GooglePlayHelper.GetMainExpansionFilePath();
	}
	
	// Returns user data directory path
	public static String GetUserDataDirectory()
	{
		File FilesDirPath = GFConeApplication.getLastInstance().getFilesDir();
		File Path = new File(FilesDirPath.getAbsolutePath() + File.separator + "userdata");
		
		// The directory is created on demand. The mkdirs result is ignored, so the path is
		// returned even if creation failed.
		if (!Path.isDirectory())
			Path.mkdirs();
		
		return Path.getAbsolutePath();
	}
		
	// Returns path to public pictures directory (user images, etc)
	public static String GetUserPicturesDirectory()
	{
		// Shared external storage rather than app-private space. The directory is not created
		// here.
		File Path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		return Path.getAbsolutePath();
	}
	
	// Returns path to temp directory
	public static String GetTempDirectory()
	{
		File FilesDirPath = GFConeApplication.getLastInstance().getFilesDir();
		File Path = new File(FilesDirPath.getAbsolutePath() + File.separator + "temp");
		
		// The directory is created on demand under the app's files directory, like userdata.
		if (!Path.isDirectory())
			Path.mkdirs();
		
		return Path.getAbsolutePath();
	}	
}
