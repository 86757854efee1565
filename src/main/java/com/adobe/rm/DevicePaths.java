/*
 * Holds storage paths and device identity in static fields, all null until init runs. AdobeRM's
 * constructor reads the cache path, so init must come before it. Cache and book storage prefer
 * external directories and fall back to internal ones.
 */
package com.adobe.rm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.util.UUID;

public class DevicePaths
{
	private static final String ANDROID_ID = "AndroidID";
	private static final String SHARED_PREFERENCES_NAME = "viewerPreferences";
	private static String cachePath;
	private static String ACSMDirectoryPath;
	private static String ThumbnailsDirectoryPath;
	private static String FulfilledBookPath;
	private static String DeviceNameAndroid;
	private static String DeviceSerialAndroid;
	private static String XMLFileStorage;
	private static String ApplicationPrivateStorage;

	public static void init(Context context) {

		String dataPath = context.getFilesDir().getAbsolutePath();

		// getExternalCacheDir returns null when shared storage is unavailable, so the internal
		// cache directory is used then.
		if (context.getExternalCacheDir() != null) {
			cachePath = context.getExternalCacheDir().getAbsolutePath();
		} else {
			cachePath = context.getCacheDir().getAbsolutePath();
		}

		// Falls back to the internal files directory when external storage is unavailable.
		File externalFilesDir = context.getExternalFilesDir(null);
		String filesPath = externalFilesDir != null ? externalFilesDir.getAbsolutePath() : dataPath;
		ACSMDirectoryPath = filesPath + "/acsm";
		// The mkdirs result is ignored, so an already existing directory is fine.
		new File(ACSMDirectoryPath).mkdirs();

		// A fixed root-relative string, not built from the data path.
		ThumbnailsDirectoryPath = "/Thumbnails";

		FulfilledBookPath = filesPath;

		XMLFileStorage = "" + dataPath;

		ApplicationPrivateStorage = "" + dataPath;

		setDeviceSerialAndroid(context);
		
		setDeviceNameAndroid();
	}

	public static String getCachePath() {
		return cachePath;
	}

	public static String getACSMDirectoryPath()
	{
		return ACSMDirectoryPath;
	}

	public static String getThumbnailsDirectoryPath()
	{
		return ThumbnailsDirectoryPath;
	}

	public static String getFulfilledBookPath()
	{
		return FulfilledBookPath;
	}

	public static String getXMLFileStorage()
	{
		return XMLFileStorage;
	}

	public static String getApplicationPrivateStorage() {
		return ApplicationPrivateStorage;
	}

	/**
	 * Uses the system ANDROID_ID when it is non-empty. Otherwise it falls back to a random UUID
	 * stored in the viewerPreferences preferences under AndroidID, so later launches read the same
	 * value back. apply writes to disk asynchronously.
	 */
	public static void setDeviceSerialAndroid(Context context)
	{
		String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		if (androidId == null || androidId.equals("")) {
			if (context != null) {
				SharedPreferences settings = context.getSharedPreferences(SHARED_PREFERENCES_NAME, 0);
				androidId = settings.getString(ANDROID_ID, "");
				if (androidId != null && androidId.equals("")) {
					String newAndroidId = UUID.randomUUID().toString();
					SharedPreferences.Editor editor = settings.edit();
					editor.putString(ANDROID_ID, newAndroidId);
					editor.apply();
					androidId = newAndroidId;
				}
			}
		}

		DeviceSerialAndroid = androidId;
	}

	/**
	 * Uses Build.MODEL, or MyAndroidDevice when that is null or empty.
	 */
	public static void setDeviceNameAndroid()
	{
		String deviceName = Build.MODEL;
		if (deviceName == null || deviceName.equals("")) {
			deviceName = "MyAndroidDevice";
		}
		DeviceNameAndroid = deviceName;
	}


	public static String getDeviceSerialAndroid() {
		return DeviceSerialAndroid;
	}

	public static String getDeviceNameAndroid() {
		return DeviceNameAndroid;
	}

}
