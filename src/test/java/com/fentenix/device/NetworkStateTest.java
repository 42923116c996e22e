package com.fentenix.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateTest {
	private static NetworkState parse(int type, int subtype, String extraInfo) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype,
				true, NetworkInfo.State.CONNECTED);
		info.setExtraInfo(extraInfo);
		return NetworkState.getInstance().parseNetworkInfo(info);
	}

	@Test
	public void classifiesConnections() {
		NetworkState wifi = parse(ConnectivityManager.TYPE_WIFI, 0, "\"home\"");
		assertTrue(wifi.isConnected());
		assertEquals(NetworkType.WIFI, wifi.getNetworkType());
		assertEquals(AccessPoint.NONE, wifi.getCarrier());
		NetworkState edge = parse(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, "CMWAP");
		assertEquals(NetworkType.MOBILE_2G, edge.getNetworkType());
		assertEquals(AccessPoint.CMWAP, edge.getCarrier());
		assertEquals(NetworkType.MOBILE_3G,
				parse(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, "3gnet").getNetworkType());
		NetworkState lte = parse(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, "ctnet");
		assertEquals(NetworkType.MOBILE_4G, lte.getNetworkType());
		assertEquals("NetworkState [connected=true, apnName=ctnet, type=MOBILE_4G, accessPoint=CTNET]", lte.toString());
		assertEquals(lte, parse(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, "ctnet"));
		assertNotEquals(lte, parse(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, "cmnet"));
		assertEquals(NetworkType.OTHERS,
				parse(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, "cmnet").getNetworkType());
		NetworkState none = NetworkState.getInstance().parseNetworkInfo(null);
		assertFalse(none.isConnected());
		assertEquals(NetworkType.NONE, none.getNetworkType());
	}
}
