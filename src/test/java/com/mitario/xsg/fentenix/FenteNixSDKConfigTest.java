/*
 * Checks that the SDK configuration's static fields are chosen from the package name of the
 * context passed to InitConfigData, and that GetImei returns the telephony service's device ID.
 * installedAs wraps the test application and changes only its reported package name.
 */
package com.mitario.xsg.fentenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FenteNixSDKConfigTest {
	/**
	 * packageName is final so the anonymous class can capture it; every other call goes to the
	 * test application.
	 */
	private static Context installedAs(final String packageName) {
		return new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public String getPackageName() {
				return packageName;
			}
		};
	}

	@Test
	public void picksConfigByPackageName() {
		FenteNixSDKConfig.InitConfigData(installedAs("com.mitario.xsg.fentenix1"));
		assertEquals("YOUR_APP_ID_1", FenteNixSDKConfig.APP_ID);
		assertEquals("YOUR_APP_PRIVATE_KEY_1", FenteNixSDKConfig.APPV_KEY);
		// Only the tail of each public key is compared, enough to tell package 1's key from
		// package 2's.
		assertTrue(FenteNixSDKConfig.PLATP_KEY.endsWith("HxkkwIDAQAB"));
		FenteNixSDKConfig.InitConfigData(installedAs("com.mitario.xsg.fentenix2"));
		assertEquals("YOUR_APP_ID_2", FenteNixSDKConfig.APP_ID);
		assertEquals("YOUR_APP_PRIVATE_KEY_2", FenteNixSDKConfig.APPV_KEY);
		assertTrue(FenteNixSDKConfig.PLATP_KEY.endsWith("yyHQIDAQAB"));
		FenteNixSDKConfig.InitConfigData(installedAs("com.mitario.xsg.fentenix3"));
		assertEquals("YOUR_APP_ID_3", FenteNixSDKConfig.APP_ID);
		// Package 3 is expected to take the APPV_KEY3 and PLATP_KEY3 constants.
		assertEquals(FenteNixSDKConfig.APPV_KEY3, FenteNixSDKConfig.APPV_KEY);
		assertEquals(FenteNixSDKConfig.PLATP_KEY3, FenteNixSDKConfig.PLATP_KEY);
		// any other package leaves the configuration as it was
		FenteNixSDKConfig.InitConfigData(installedAs("com.example.other"));
		assertEquals("YOUR_APP_ID_3", FenteNixSDKConfig.APP_ID);
		assertEquals(FenteNixSDKConfig.PLATP_KEY3, FenteNixSDKConfig.PLATP_KEY);
	}

	@Test
	public void readsImei() {
		Application app = RuntimeEnvironment.getApplication();
		// GetImei is expected to return the shadow's device ID unchanged.
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000002");
		assertEquals("860000000000002", FenteNixSDKConfig.GetImei(app));
	}
}
