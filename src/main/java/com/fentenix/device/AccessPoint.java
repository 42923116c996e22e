/*
 * Maps an APN name, ignoring case, to an access point; null or unknown names give NONE.
 */
package com.fentenix.device;

/**
 * 运营商接入点; Wi-Fi 下的名字是 SSID, 为 NONE
 */
public enum AccessPoint {
	NONE, CMNET, CMWAP, UNINET, UNIWAP, NET_3G, WAP_3G, CTNET, CTWAP;

	public static AccessPoint fromApnName(String apnName) {
		if (apnName == null) {
			return NONE;
		}
		String name = apnName.toLowerCase();
		// The loop cannot match these two, because NET_3G lower-cases to net_3g, not 3gnet.
		if (name.equals("3gnet")) {
			return NET_3G;
		} else if (name.equals("3gwap")) {
			return WAP_3G;
		}
		for (AccessPoint point : values()) {
			if (point != NONE && point.name().toLowerCase().equals(name)) {
				return point;
			}
		}
		return NONE;
	}
}
