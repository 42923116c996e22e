/*
 * Robolectric tests of what DeviceInfo reports once initialised with the test application. Each
 * test first sets up shadowed services, settings, storage or package data, then compares
 * DeviceInfo's answers with values derived from the same sources, such as Build fields,
 * NetworkUtil or HashUtil. Two tests read the same location data with and without the app's
 * permissions by re-initialising with a wrapper that reports another package.
 */
package com.fentenix.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.fentenix.device.util.HashUtil;

import java.lang.reflect.Field;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
	private Application app;
	private DeviceInfo info;

	@Before
	public void setUp() throws Exception {
		// DeviceInfo caches its answers in a singleton: start each test from a new one
		Field instance = DeviceInfo.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// The null first argument is accepted because the field is static.
		instance.set(null, null);
		app = RuntimeEnvironment.getApplication();
		info = DeviceInfo.getInstance();
		info.init(app);
	}

	@Test
	public void initStartsSessionWithAppContext() {
		assertTrue(info.isInitialized());
		assertEquals(36, info.getSessionId().length());
		assertSame(app, info.getContext());
		assertEquals("com.mitario.xsg.fentenix", info.getPackageName());
		assertEquals(app.getFilesDir(), info.getFilesDir());
		assertSame(Looper.getMainLooper(), info.getMainLooper());
		assertSame(app.getSystemService(Context.TELEPHONY_SERVICE), info.getSystemService(Context.TELEPHONY_SERVICE));
	}

	@Test
	public void identifiesDevice() {
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
		Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("860000000000001", info.getImei());
		assertEquals("a1b2c3", info.getAndroidId());
		String hash = info.getDeviceHash();
		assertTrue(hash.matches("[0-9a-f]{32}"));
		// The expected input is IMEI, Android ID and local address joined with no separator, so
		// the string starts 860000000000001a1b2c3; with no IPv4 address, string concatenation
		// would end it in null.
		assertEquals(HashUtil.hash("860000000000001a1b2c3" + NetworkUtil.getLocalIpAddress()), hash);
	}

	@Test
	public void imeiIsNaWhenPhoneServiceRefuses() {
		// With the permission revoked, the shadow's getDeviceId throws SecurityException, which
		// getImei is expected to turn into N/A rather than pass on.
		shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		assertEquals("N/A", info.getImei());
	}

	@Test
	public void describesDevice() {
		assertEquals(Build.MODEL, info.getModel());
		assertEquals(Build.MANUFACTURER, info.getManufacturer());
		assertEquals("Android " + Build.VERSION.RELEASE, info.getOsVersion());
		assertEquals(Build.DISPLAY, info.getBuildId());
		assertEquals(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT), info.getTimeZoneName());
		assertNotNull(info.getCpuInfo());
		// Robolectric's default display is 320 by 470 pixels; the expected string puts the width
		// first with a * between.
		assertEquals("320*470", info.getScreenResolution());
		assertEquals("phone", info.getDeviceClass());
		// The +xlarge qualifier changes the screen size in the configuration, and the answer is
		// expected to follow without re-initialising DeviceInfo.
		RuntimeEnvironment.setQualifiers("+xlarge");
		assertEquals("pad", info.getDeviceClass());
	}

	@Test
	public void reportsFreeDiskSpace() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The arguments are total, free and available blocks, and ShadowStatFs uses 4096-byte
		// blocks, so each expected figure is available blocks times 4096, for example 10 × 4096 =
		// 40960.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 20, 10);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 30, 5);
		JSONObject json = info.getDiskSpaceInfo();
		assertEquals(10 * 4096L, json.getLong("external"));
		assertEquals(5 * 4096L, json.getLong("innernal"));
		// The text form is path, then available and total bytes: 5 × 4096 = 20480 and 100 × 4096 =
		// 409600.
		assertEquals("[" + Environment.getDataDirectory().getAbsolutePath() + " : 20480 / 409600]",
				DiskSpace.fromFile(Environment.getDataDirectory()).toString());
	}

	@Test
	public void externalSpaceIsZeroWhenNotMounted() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 30, 5);
		JSONObject json = info.getDiskSpaceInfo();
		// The key is expected to be present with 0 rather than missing when external storage is
		// unmounted.
		assertEquals(0, json.getLong("external"));
		assertEquals(5 * 4096L, json.getLong("innernal"));
	}

	@Test
	public void describesNetwork() {
		ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
		shadowOf(manager).setActiveNetworkInfo(null);
		// getNetworkType is expected to give an address, empty with no network, while
		// getOperatorName gives the NetworkType label, none here and 4g below.
		assertEquals("", info.getNetworkType());
		assertEquals("none", info.getOperatorName());
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		// On an LTE mobile connection the address is expected to be NetworkUtil's first
		// non-loopback IPv4 address.
		assertEquals(NetworkUtil.getLocalIpAddress(), info.getNetworkType());
		assertEquals("4g", info.getOperatorName());
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// On Wi-Fi it is expected to equal getIpAddress instead.
		assertEquals(info.getIpAddress(), info.getNetworkType());
		// With no CHANNEL entry an empty string is expected, whereas NetworkMonitor.getChannelName
		// gives null in that case.
		assertEquals("", info.getChannelName());
		Bundle metaData = new Bundle();
		metaData.putString("CHANNEL", "360");
		// The meta-data is put into the shadow package manager's stored package info, where the
		// next application info lookup finds it.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
		assertEquals("360", info.getChannelName());
	}

	@Test
	public void locatesDeviceWithPermissions() {
		setLocations();
		// The delta of 0 demands the exact latitude set in setLocations.
		assertEquals(39.9, info.getLastLocation().getLatitude(), 0);
		// 20 is the cid passed to setLacAndCid in setLocations.
		assertEquals(20, info.getCellLocation2().getCid());
	}

	@Test
	public void noLocationWithoutPermissions() {
		setLocations();
		// another package: the package manager grants it no permission
		info.init(new ContextWrapper(app) {
			@Override
			public Context getApplicationContext() {
				// Returning itself keeps DeviceInfo on this wrapper if init asks for the
				// application context, instead of reaching the test application and its package.
				return this;
			}

			@Override
			public String getPackageName() {
				return "com.example.other";
			}
		});
		assertNull(info.getLastLocation());
		assertNull(info.getCellLocation2());
	}

	/**
	 * Enables GPS with a last fix at latitude 39.9 and sets a GSM cell with LAC 10 and CID 20; the
	 * two location tests differ only in which package asks.
	 */
	private void setLocations() {
		LocationManager manager = app.getSystemService(LocationManager.class);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(39.9);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(10, 20);
		shadowOf(app.getSystemService(TelephonyManager.class)).setCellLocation(cell);
	}

	@Test
	public void remembersStatisticsTime() {
		// 0 is expected before anything has been saved.
		assertEquals(0, info.getStatisticsTime());
		long before = System.currentTimeMillis();
		info.saveStatisticsTime();
		// Only a lower bound is checked, since the clock moves between the two calls.
		assertTrue(info.getStatisticsTime() >= before);
	}
}
