/*
 * Runs the startup calls end to end under Robolectric and prints each result instead of asserting.
 * It starts a loopback DNS server, picks the SDK configuration by the game's package name,
 * initialises DeviceInfo, then prints identity, device, disk, network, location, statistics time,
 * connection state, a resolved host pair and the payment settings.
 */
package com.mitario.xsg.fentenix;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;

import com.fentenix.device.DeviceInfo;
import com.fentenix.device.NetworkState;
import com.fentenix.stubs.DomainServer;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 游戏启动时的调用, 在 Robolectric 上运行: mvn -q test -Dtest=FenteNixExample
 */
@RunWith(RobolectricTestRunner.class)
public class FenteNixExample {
	@Test
	public void run() throws Exception {
		DomainServer server = new DomainServer(new HashMap<String, String>());
		// Points HTTP DNS at the local server before anything resolves a host.
		System.setProperty("fentenix.httpdns.host", "127.0.0.1:" + server.getPort());
		Application app = RuntimeEnvironment.getApplication();
		// 游戏以 com.mitario.xsg.fentenix1 安装
		Context game = new ContextWrapper(app) {
			@Override
			public String getPackageName() {
				return "com.mitario.xsg.fentenix1";
			}
		};
		// The configuration is picked by the wrapper's package name, while DeviceInfo below is
		// initialised with the plain application.
		FenteNixSDKConfig.InitConfigData(game);
		DeviceInfo info = DeviceInfo.getInstance();
		// Initialised before any getter is called, as in the tests.
		info.init(app);

		System.out.println("session: " + info.getSessionId() + " initialized=" + info.isInitialized()
				+ " package=" + info.getPackageName() + " files=" + info.getFilesDir());
		System.out.println("imei: " + info.getImei() + " android id: " + info.getAndroidId()
				+ " hash: " + info.getDeviceHash());
		System.out.println("device: " + info.getManufacturer() + " " + info.getModel() + ", " + info.getOsVersion()
				+ ", build " + info.getBuildId() + ", " + info.getTimeZoneName() + ", cpu " + info.getCpuInfo()
				+ ", screen " + info.getScreenResolution() + ", " + info.getDeviceClass());
		System.out.println("disk: " + info.getDiskSpaceInfo());
		System.out.println("network: address=" + info.getNetworkType() + " operator=" + info.getOperatorName()
				+ " channel=" + info.getChannelName());
		System.out.println("location: " + info.getLastLocation() + " cell: " + info.getCellLocation2());
		// Saved before reading, so the printed time is the one just stored.
		info.saveStatisticsTime();
		System.out.println("statistics time: " + info.getStatisticsTime());
		ConnectivityManager manager = (ConnectivityManager) info.getSystemService(Context.CONNECTIVITY_SERVICE);
		System.out.println("connection: " + NetworkState.getInstance().parseNetworkInfo(manager.getActiveNetworkInfo()));
		// Both URLs share the server's port and a root path; localhost should resolve, so the
		// backup host is not expected in the pair.
		String port = ":" + server.getPort() + "/";
		System.out.println("host pair: " + Arrays.toString(NetworkState.getInstance()
				.resolveHostPair("http://localhost" + port, "http://backup.invalid" + port)));
		// These hold whatever InitConfigData chose above.
		System.out.println("payment: " + FenteNixSDKConfig.APP_ID + " " + FenteNixSDKConfig.APPV_KEY);
		System.out.println("payment imei: " + FenteNixSDKConfig.GetImei(app));
		// Stopped last, after every lookup that could reach it.
		server.stop();
	}
}
