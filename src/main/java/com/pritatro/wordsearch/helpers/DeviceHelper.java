package com.pritatro.wordsearch.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * Device state and identity.
 */
public class DeviceHelper {

	/**
	 * True when there is an active, connected network.
	 */
	@SuppressWarnings("deprecation")
	public static boolean HasNetworkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The device's ANDROID_ID, used as the user's token for the game service.
	 */
	public static String GetAccountID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
