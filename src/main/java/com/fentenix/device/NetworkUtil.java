/*
 * Finds the device's IPv4 address by walking the network interfaces in the order the platform
 * lists them.
 */
package com.fentenix.device;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public final class NetworkUtil {
	/**
	 * 第一个非回环的 IPv4 地址, 没有时返回 null
	 */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
					if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
		}
		// Reached when no interface has a non-loopback IPv4 address or listing interfaces fails.
		return null;
	}
}
