/*
 * Builds the path where the main APK expansion file is expected, from the package name and version
 * code of the last created application.
 */
package com.drataro.GFCone;

import android.os.Environment;

import java.io.File;

public class GooglePlayHelper
{
	// Returns path of the main APK expansion file: <external storage>/Android/obb/<packageName>/main.<versionCode>.<packageName>.obb
	public static String GetMainExpansionFilePath()
	{
		// Needs an application that has already been created, since its package name and version
		// code form the path.
		GFConeApplication Application = GFConeApplication.getLastInstance();
		String PackageName = Application.getPackageName();
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" + File.separator + "obb" + File.separator + PackageName
			+ File.separator + "main." + Application.GetVersionCode() + "." + PackageName + ".obb";
	}
}
