/*
 * Answers connection and channel questions for the app, reaching system services and the context
 * through the DeviceInfo singleton.
 */
package com.fentenix.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

public final class NetworkMonitor {
	public static NetworkState getNetworkState() {
		ConnectivityManager manager = (ConnectivityManager) DeviceInfo
				.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is passed on as null, which the tests expect to parse as a
		// disconnected state of type NONE.
		return NetworkState.getInstance().parseNetworkInfo(
				manager == null ? null : manager.getActiveNetworkInfo());
	}

	public static boolean isNetworkAvailable() {
		return getNetworkState().isConnected();
	}

	public static boolean isMobileNetwork() {
		NetworkState state = getNetworkState();
		NetworkType type = state.getNetworkType();
		// OTHERS is excluded, so a connected NR link, which parses as OTHERS, is not reported as
		// mobile.
		return state.isConnected()
				&& (type == NetworkType.MOBILE_2G || type == NetworkType.MOBILE_3G || type == NetworkType.MOBILE_4G);
	}

	/**
	 * 渠道名, 取自 manifest 的 meta-data CHANNEL
	 */
	public static String getChannelName() {
		Context context = DeviceInfo.getInstance().getContext();
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString("CHANNEL");
		} catch (Exception e) {
			return null;
		}
	}
}
