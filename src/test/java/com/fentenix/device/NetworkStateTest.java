/*
 * Tests how NetworkState classifies NetworkInfo and how it resolves a pair of domain URLs. setUp
 * starts a loopback DomainServer that answers from the shared table, else from the system
 * resolver, and points the HTTP DNS host property at it; base holds the port and path appended to
 * each test URL. resolveHostPair is expected to return the chosen URL with its host replaced by an
 * IPv4 address, followed by that URL as given.
 */
package com.fentenix.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.fentenix.stubs.DomainServer;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateTest {
	private final Map<String, String> table = new HashMap<>();
	private DomainServer server;
	private String base;

	@Before
	public void setUp() throws Exception {
		DeviceInfo.getInstance().init(RuntimeEnvironment.getApplication());
		server = new DomainServer(table);
		base = ":" + server.getPort() + "/x";
		// Each test starts with HTTP DNS on this server; a test may repoint it, and the next setUp
		// sets it back.
		System.setProperty("fentenix.httpdns.host", "127.0.0.1:" + server.getPort());
	}

	@After
	public void tearDown() {
		// Stops this test's server so its port is freed before the next test starts another.
		server.stop();
	}

	/**
	 * Builds a connected NetworkInfo of the given type and subtype with extraInfo as the APN or
	 * SSID, and parses it through the shared NetworkState instance.
	 */
	private static NetworkState parse(int type, int subtype, String extraInfo) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype,
				true, NetworkInfo.State.CONNECTED);
		info.setExtraInfo(extraInfo);
		return NetworkState.getInstance().parseNetworkInfo(info);
	}

	@Test
	public void classifiesConnections() {
		// On Wi-Fi the extra info is an SSID, so the carrier is expected to be NONE.
		NetworkState wifi = parse(ConnectivityManager.TYPE_WIFI, 0, "\"home\"");
		assertTrue(wifi.isConnected());
		assertEquals(NetworkType.WIFI, wifi.getNetworkType());
		assertEquals(AccessPoint.NONE, wifi.getCarrier());
		NetworkState edge = parse(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, "CMWAP");
		assertEquals(NetworkType.MOBILE_2G, edge.getNetworkType());
		assertEquals(AccessPoint.CMWAP, edge.getCarrier());
		// 3gnet is one of the two APN names matched explicitly in AccessPoint.fromApnName.
		assertEquals(NetworkType.MOBILE_3G,
				parse(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, "3gnet").getNetworkType());
		NetworkState lte = parse(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, "ctnet");
		assertEquals(NetworkType.MOBILE_4G, lte.getNetworkType());
		assertEquals("NetworkState [connected=true, apnName=ctnet, type=MOBILE_4G, accessPoint=CTNET]", lte.toString());
		// Two parses of identical input are expected to be equal, and a different APN unequal.
		assertEquals(lte, parse(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, "ctnet"));
		assertNotEquals(lte, parse(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, "cmnet"));
		// NR falls outside the 2G, 3G and 4G groups, so OTHERS is expected.
		assertEquals(NetworkType.OTHERS,
				parse(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, "cmnet").getNetworkType());
		NetworkState none = NetworkState.getInstance().parseNetworkInfo(null);
		assertFalse(none.isConnected());
		assertEquals(NetworkType.NONE, none.getNetworkType());
	}

	@Test
	public void resolvesFirstDomainBySystemDns() {
		String d1 = "http://localhost" + base;
		assertArrayEquals(new String[] { "http://127.0.0.1" + base, d1 },
				NetworkState.getInstance().resolveHostPair(d1, "http://backup.invalid" + base));
	}

	@Test
	public void fallsBackToSecondDomain() {
		String d2 = "http://localhost" + base;
		// The reserved .invalid domain cannot resolve, so the second domain is resolved and
		// returned the same way.
		assertArrayEquals(new String[] { "http://127.0.0.1" + base, d2 },
				NetworkState.getInstance().resolveHostPair("http://game.invalid" + base, d2));
	}

	@Test
	public void resolvesByHttpDnsThenBySavedDomain() {
		// Only the table, and so only the loopback server, gives game.invalid an address.
		table.put("game.invalid", "127.0.0.1");
		String d1 = "http://game.invalid" + base;
		String[] expected = { "http://127.0.0.1" + base, d1 };
		assertArrayEquals(expected, NetworkState.getInstance().resolveHostPair(d1, "http://backup.invalid" + base));
		// without HTTP DNS the saved answer still serves
		System.setProperty("fentenix.httpdns.host", "127.0.0.1:1");
		// Nothing listens on port 1, so this pair has to come from state kept by the first call.
		assertArrayEquals(expected, NetworkState.getInstance().resolveHostPair(d1, "http://backup.invalid" + base));
	}

	@Test
	public void unreachableFirstDomainGivesSecond() {
		String d2 = "http://backup.invalid" + base;
		// Neither name resolves, so the second URL is expected unchanged in both slots.
		assertArrayEquals(new String[] { d2, d2 },
				NetworkState.getInstance().resolveHostPair("http://game.invalid" + base, d2));
	}
}
