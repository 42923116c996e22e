/*
 * Holds the payment configuration: InitConfigData copies one of three credential sets into the
 * mutable static fields APP_ID, APPV_KEY and PLATP_KEY, chosen by the running package name. Code
 * that reads those fields gets the empty string until this method has run and matched a name.
 * GetImei returns the device identifier from the telephony service.
 */
package com.mitario.xsg.fentenix;

import android.content.Context;
import android.telephony.TelephonyManager;

public class FenteNixSDKConfig //爱贝支付信息配置类
{
	/**
	 * The three fields below start empty and change only through InitConfigData.
	 */
	public static String APP_ID = "" ; //应用编码ID
	public static String APPV_KEY = ""; //商户私钥签名KEY
	public static String PLATP_KEY = ""; //平台公钥验证签名KEY
	public static final String APP_NAME = "新三国";
	
	/**
	 * Item identifiers 1 through 8, each equal to its numeric suffix.
	 */
	public static final int WARES_ID_1 = 1 ;
	public static final int WARES_ID_2 = 2 ;
	public static final int WARES_ID_3 = 3 ;
	public static final int WARES_ID_4 = 4 ;
	public static final int WARES_ID_5 = 5 ;
	public static final int WARES_ID_6 = 6;
	public static final int WARES_ID_7 = 7 ;
	public static final int WARES_ID_8 = 8;

	private static final String APP_ID1 = "YOUR_APP_ID_1"; //应用编码ID
	private static final String PLATP_KEY1 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCTm6lftpEYEFVHoWtw4MLRTY5i3U5asNYvbaJvuviNQGkOe/y02YBnMOsQAGnILlHsqCoK692rJ3zgy9PRRZ78vY8tAUSY1wmZORMFIZHpF9pyHObJZoHT3IrcF0edzINCq67FN9/nE+IvACNGt2PjANQYNyyxM95seqzcRHxkkwIDAQAB";
	private static final String APPV_KEY1 = "YOUR_APP_PRIVATE_KEY_1";
	
	private static final String APP_ID2 = "YOUR_APP_ID_2"; //应用编码ID
	private static final String PLATP_KEY2 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCG243tcpjhNYVjr2PGgiUprgYRQjxJ0erPDkUtvu3lROKhwcXq8CVuw+1EWXuj90GvzkmQ/PkrLNO907f3u1d2VNR0h/69XwxDVODkAP1NtcPPVPep3ZF+GOqhjoSMGznCCyeYZrYnFwKatmXOWq5HyKtX2uqh5woAD1EIr9yyHQIDAQAB";
	private static final String APPV_KEY2 = "YOUR_APP_PRIVATE_KEY_2";
	private static final String APP_ID3 = "YOUR_APP_ID_3"; //应用编码ID
	public static final String PLATP_KEY3 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC7HcMnPgLP7bDRBVB5cUMIcCYTLZhBXtZHaYHND1OsKBFJ4YvroPK+7ArPRD6R3EGBTQXukhDb6xO9UuVbzmg8lvQUHWBK6V5vrW1fER1uDASV0hs3nvnk3pTd2jo88I2YkwMBahaqkqcNyDPqjclfrJNtusGhi4cTkq9A5y26vwIDAQAB";
	public static final String APPV_KEY3 = "YOUR_APP_PRIVATE_KEY_3";

	
	public static void InitConfigData(Context context) //按包名选择对应的支付配置
	{
		String name = context.getPackageName();
		// An exact, case-sensitive match; any other package name skips every branch and leaves the
		// three fields as they were, which is empty on a first call.
		if (name.equals("com.mitario.xsg.fentenix1"))
		{
			APP_ID = APP_ID1;
			APPV_KEY = APPV_KEY1;
			PLATP_KEY = PLATP_KEY1;
		}
		else if(name.equals("com.mitario.xsg.fentenix2"))
		{
			APP_ID = APP_ID2;
			APPV_KEY = APPV_KEY2;
			PLATP_KEY = PLATP_KEY2;
		}else if(name.equals("com.mitario.xsg.fentenix3"))
		{
			APP_ID = APP_ID3;
			APPV_KEY = APPV_KEY3;
			PLATP_KEY = PLATP_KEY3;
		}
		// Writes to standard output, so an empty id here shows that no branch matched.
		System.out.println("name "+name+"   id  "+APP_ID);
	}
	
	public static String GetImei(Context context)
	{
		TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The value is returned as is, so callers must handle null when the device reports no
		// identifier.
		String ID = TelephonyMgr.getDeviceId();
		System.out.println("imei "+ID);
		return ID;
	}
}
