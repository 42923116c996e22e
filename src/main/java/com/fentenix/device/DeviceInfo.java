/*
 * Keeps one process-wide holder of device, app and network details read from an Android Context:
 * identifiers, screen size, CPU line, free storage, build strings, location and cell position.
 * init or setContext must run first; several getters check for a null context and return null, 0
 * or "", while getScreenResolution and getDeviceClass dereference it directly and throw without
 * one. Most getters compute their value once and keep it in a field, so later calls return the
 * first reading even if the device state changes. Build id, time zone, Android id and device class
 * are read again on every call. Network-dependent values are delegated to NetworkMonitor and
 * NetworkUtil.
 */
package com.fentenix.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.fentenix.device.util.HashUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

public final class DeviceInfo {
	/**
	 * Created lazily by getInstance and shared by every caller for the life of the process.
	 */
	private static DeviceInfo instance = null;
	private Context context = null;
	private String TAG = "Global";
	private boolean debug = false;
	private Location location;

	/**
	 * The whole method is synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized DeviceInfo getInstance() {
		if (instance == null) {
			synchronized (DeviceInfo.class) {
				if (instance == null) {
					instance = new DeviceInfo();
				}
			}
		}
		return instance;
	}

	/**
	 * Asks for a position only when both fine and coarse location permissions are granted.
	 * Otherwise, or when any exception is swallowed, it returns the location kept from an earlier
	 * call, which is null until one succeeds.
	 */
	public final Location getLastLocation() {
		try {
			PackageManager pm = context.getPackageManager();
			boolean fine_access = pm.checkPermission(
					android.Manifest.permission.ACCESS_FINE_LOCATION,
					getPackageName()) == PackageManager.PERMISSION_GRANTED;
			boolean coarse_access = pm.checkPermission(
					android.Manifest.permission.ACCESS_COARSE_LOCATION,
					getPackageName()) == PackageManager.PERMISSION_GRANTED;
			if (fine_access && coarse_access) {
				LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				Criteria criteria = new Criteria();
				// With enabledOnly true, the manager can return null when no provider is enabled.
				// The lookup that follows then fails inside the try block.
				String best = locationManager.getBestProvider(criteria, true);
				this.location = locationManager.getLastKnownLocation(best);

			}

		} catch (Exception e) {
		}
		return location;
	}

	/**
	 * Returns null before init, so callers that cast the result must handle null.
	 */
	public final Object getSystemService(final String name) {
		if (context == null) {
			return null;
		}
		return context.getSystemService(name);
	}

	/**
	 * Each call replaces the session id with a fresh random UUID, so the id identifies one init,
	 * not one device.
	 */
	public final void init(final Context appContext) {
		setContext(appContext);
		initialized = true;
		this.sessionId = UUID.randomUUID().toString();
	}

	public final Context getContext() {
		if (null == context) {
			Log.e(TAG, TAG + "'s Context is NULL");
		}
		return context;
	}

	public final void setContext(final Context ctx) {
		// Stores the application context rather than the passed one, so the singleton does not
		// keep an Activity reachable. A null ctx throws here, before the try block.
		context = ctx.getApplicationContext();

		try {
			int flag = context.getApplicationInfo().flags;
			// Debug mode follows the manifest's debuggable flag of the host app.
			debug = ((flag & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
			if (debug)
				Log.w("Global", "HEY MAN!! DEBUG is ON");
		} catch (Exception e) {
			debug = false;
		}

	}

	public final void saveStatisticsTime() {
		if (context != null) {
			// The file name and the key are the same string. MODE_MULTI_PROCESS lets other
			// processes of the app read the value, and commit writes synchronously before
			// returning.
			SharedPreferences preferences = context.getSharedPreferences(
					"statistics_soft_list_time",
					Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = preferences.edit();
			long currenttime = System.currentTimeMillis();
			editor.putLong("statistics_soft_list_time", currenttime);
			editor.commit();

		}

	}

	public final long getStatisticsTime() {
		long t = 0;
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences(
					"statistics_soft_list_time",
					Context.MODE_MULTI_PROCESS);
			// Returns 0 both when no time was ever saved and when there is no context.
			t = preferences.getLong("statistics_soft_list_time", 0);
		}

		return t;
	}

	public final Looper getMainLooper() {
		return null == context ? null : context.getMainLooper();
	}

	public final String getPackageName() {
		return null == context ? null : context.getPackageName();
	}

	public final File getFilesDir() {
		return null == context ? null : context.getFilesDir();
	}

	// UUID
	private String sessionId = null;
	private boolean initialized = false;

	public final String getSessionId() {
		return sessionId;
	}

	public final boolean isInitialized() {
		return initialized;
	}

	/**
	 * 设备唯一识别号
	 */
	private String imei;

	public final String getImei() {
		if (null != imei) {
			return imei;
		}

		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		try {
			// If getDeviceId returns null, nothing is cached and the next call tries again. An
			// exception such as a missing permission or a null manager stores "N/A" permanently.
			imei = manager.getDeviceId();
		} catch (Exception e) {
			imei = "N/A";
		}
		return imei;
	}

	/**
	 * The dynamic IP address of current device
	 */
	private String ipAddress;

	public final String getIpAddress() {
		if (null != ipAddress) {
			return ipAddress;
		}

		try {
			// Only an interface whose display name is exactly "wlan0" is considered, and its first
			// IPv4 address wins. Only a found address is cached, so a miss is retried on the next
			// call.
			List<NetworkInterface> interfaces = Collections
					.list(NetworkInterface.getNetworkInterfaces());

			for (NetworkInterface intf : interfaces) {
				if (intf.getDisplayName().equals("wlan0")) {
					List<InetAddress> addrs = Collections.list(intf
							.getInetAddresses());// Get local IPv4 address
					for (InetAddress addr : addrs) {
						if (addr instanceof Inet4Address) {
							ipAddress = addr.getHostAddress();
							return ipAddress;
						}
					}

				}

			}

			return null;
		} catch (SocketException e) {
			Log.e(TAG, "getHardwareAddress fail");
			return null;
		}

	}

	/**
	 * 获取当前网络的地址，无网络时返回空字符串
	 */
	public final String getNetworkType() {
		// Despite the name, returns an address string: from NetworkUtil on mobile, otherwise the
		// wlan0 lookup above. Returns "" when no network is available.
		if (NetworkMonitor.isNetworkAvailable()) {
			if (NetworkMonitor.isMobileNetwork()) {
				return NetworkUtil.getLocalIpAddress();
			} else {
				return getIpAddress();
			}
		}
		return "";
	}

	private String screenResolution;

	public final String getScreenResolution() {

		if (null != screenResolution) {
			return screenResolution;
		}

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// Formats the size as width*height in pixels, for example "1080*1920". The orientation at
		// the first call fixes which number comes first.
		screenResolution = width + "*" + height;
		return screenResolution;
	}

	public final String getOperatorName() {
		// Returns the name of the NetworkType held by NetworkMonitor's current state.
		return NetworkMonitor.getNetworkState().getNetworkType().getName();
	}

	public final String getChannelName() {
		String channel = NetworkMonitor.getChannelName();
		// Maps a null channel to "" so callers can concatenate it directly.
		return channel == null ? "" : channel;
	}

	/**
	 * CPU information
	 */
	private String cpuInfo;

	public final String getCpuInfo() {

		if (null != cpuInfo) {
			return cpuInfo;
		}

		String[] info = new String[] { "", "" };
		try {
			// Reads the first line of /proc/cpuinfo and drops its first two whitespace-separated
			// fields, the label and the colon. For example "Processor : ARMv7 rev 1" gives "ARMv7
			// rev 1 " with a trailing space.
			FileReader fileReader = new FileReader("/proc/cpuinfo");
			BufferedReader reader = new BufferedReader(
					fileReader, 8192);
			String line = reader.readLine();
			String[] fields = line.split("\\s+");
			for (int i = 2; i < fields.length; i++) {
				info[0] = (info[0] + fields[i] + " ");
			}
			line = reader.readLine();
			fields = line.split("\\s+");
			info[1] = (info[1] + fields[2]);
			reader.close();

		} catch (IOException e) {
			Log.e(TAG, "getCpuInfo fail");
		}
		// On IOException the empty string is cached, so the file is never read again.
		cpuInfo = info[0];
		return cpuInfo;
	}

	/**
	 * 获取外部和内部存储的剩余空间
	 */
	private JSONObject diskSpaceInfo;

	public final JSONObject getDiskSpaceInfo() {
		if (null != diskSpaceInfo) {
			return diskSpaceInfo;
		}

		try {
			diskSpaceInfo = new JSONObject();

			DiskSpace external = null;

			// StorageUtil is queried twice; external stays null when it reports no external
			// storage.
			if (StorageUtil.getExternalDiskSpace() != null) {
				external = StorageUtil.getExternalDiskSpace();

			}
			DiskSpace internal = StorageUtil.getInternalDiskSpace();

			long externalDiskSpace = 0;

			if (external != null) {
				externalDiskSpace = external.getFreeBytes();

			}

			long internalSpace = internal.getFreeBytes();

			// Both values are free bytes, not totals; external is 0 when there is no external
			// storage. The key "innernal" is spelled as consumers expect it.
			diskSpaceInfo.put("external", externalDiskSpace);
			diskSpaceInfo.put("innernal", internalSpace);
		} catch (Exception e) {
			Log.e(TAG, "get disk space fail");
			// the partly filled object stays cached for later calls
			return null;
		}

		return diskSpaceInfo;
	}

	/**
	 * 获取设备型号
	 */
	private String model;

	public final String getModel() {
		if (null != model) {
			return model;
		}

		// Build.MODEL is fixed for the process, so the cached copy never goes stale.
		model = Build.MODEL;

		return model;
	}

	/**
	 * 获取设备制造商
	 */
	private String manufacturer;

	public final String getManufacturer() {
		if (null != manufacturer) {
			return manufacturer;
		}

		manufacturer = Build.MANUFACTURER;

		return manufacturer;
	}

	/**
	 * 获取操作系统版本
	 */
	private String osVersion;

	public final String getOsVersion() {
		if (null != osVersion) {
			return osVersion;
		}

		// Prefixes the release string, giving for example "Android 4.4.2".
		osVersion = "Android " + Build.VERSION.RELEASE;

		return osVersion;
	}

	/**
	 * 获取系统构建的显示标识
	 */
	public final String getBuildId() {

		return Build.DISPLAY;
	}

	/**
	 * 获取时区信息
	 */
	public final String getTimeZoneName() {
		TimeZone timeZone = TimeZone.getDefault();
		// Passing false gives the standard-time short name even while daylight saving is in
		// effect.
		return timeZone.getDisplayName(false, TimeZone.SHORT);
	}

	/**
	 * 获取设备标识
	 */
	private String deviceHash;

	public final String getDeviceHash() {
		if (null != deviceHash) {
			return deviceHash;
		}

		// Concatenates IMEI, Android id and local IP before hashing. Any part may be "N/A", "" or
		// the text "null", and the result is cached even though the IP can change later.
		deviceHash = HashUtil.hash(getImei() + getAndroidId() + NetworkUtil.getLocalIpAddress());

		return deviceHash;
	}

	public final String getAndroidId() {
		String androidId = "";
		if (context != null){
			// Reads ANDROID_ID through Settings.System with the Secure key name. Both a null
			// context and a null answer yield "".
			androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (androidId == null) {
			androidId = "";
		}
		return androidId;
	}

	/**
	 * 获取设备类型 phone or pad
	 */
	public final String getDeviceClass() {
		// The LARGE and XLARGE screen size buckets count as "pad"; smaller buckets count as
		// "phone".
		final boolean largeScreen = (context.getResources()
				.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		return largeScreen ? "pad" : "phone";
	}

	public final GsmCellLocation getCellLocation2() {

		GsmCellLocation cellLocation = null;
		try {
			PackageManager pm = context.getPackageManager();
			boolean fine_access = pm.checkPermission(
					android.Manifest.permission.ACCESS_FINE_LOCATION,
					getPackageName()) == PackageManager.PERMISSION_GRANTED;
			boolean coarse_access = pm.checkPermission(
					android.Manifest.permission.ACCESS_COARSE_LOCATION,
					getPackageName()) == PackageManager.PERMISSION_GRANTED;
			// Uses the same double permission gate as getLastLocation. On a non-GSM phone the cast
			// throws ClassCastException, which the catch turns into a null result.
			if (fine_access && coarse_access) {
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				cellLocation = (GsmCellLocation) telephonyManager
						.getCellLocation();

			}

		} catch (Exception e) {
		}
		return cellLocation;
	}

}
