/*
 * Models one connectivity snapshot (connected flag, APN name, carrier access point, network type),
 * built by parseNetworkInfo from an Android NetworkInfo. resolveHostPair also chooses a base URL
 * for a pair of domains. It tries saved results, then system DNS, then an HTTP DNS query, and
 * passes each address to resolveDomain to get a URL with an IP host. Results are stored in the
 * "statistics_preference" SharedPreferences file through DeviceInfo's context, keyed by the
 * original domain URL. The singleton from getInstance only carries default values.
 */
package com.fentenix.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fentenix.network.http.HttpRequester;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public class NetworkState {
	/**
	 * Shared result for a null NetworkInfo: not connected, no APN, NONE access point and NONE
	 * type.
	 */
	private static final NetworkState EMPTY = new NetworkState(false, null,
			AccessPoint.NONE,
			NetworkType.NONE);
	private static NetworkState instance;

	private boolean connected;
	private String apnName;
	private NetworkType networkType;

	private AccessPoint carrier;
	private NetworkInfo networkInfo;

	public static synchronized NetworkState getInstance() {
		if (instance == null) {
			synchronized (NetworkState.class) {
				if (instance == null) {
					instance = new NetworkState();
				}
			}
		}
		return instance;
	}

	/**
	 * Value and key are the resolved URL and the original domain. An empty result overwrites the
	 * earlier one, and a null value removes the key, so a failed attempt clears the cache.
	 */
	private static void saveDomain(String domain, String key) {
		Context context = DeviceInfo.getInstance().getContext();
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences(
					"statistics_preference",
					Context.MODE_MULTI_PROCESS);

			SharedPreferences.Editor editor = preferences.edit();

			editor.putString(key, domain);
			editor.commit();
		}

	}

	private static boolean isReachable(String url) {

		boolean isReachable = false;
		try {
			URL target = new URL(url);
			// Counts as reachable only if opening the connection and fetching content raise
			// nothing; any exception means unreachable.
			HttpURLConnection urlConn = (HttpURLConnection) target
					.openConnection();
			urlConn.getContent();
			isReachable = true;
		} catch (Exception e) {
		}
		return isReachable;
	}

	private static String getSavedDomain(String key) {
		Context context = DeviceInfo.getInstance().getContext();
		String domain = "";

		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences(
					"statistics_preference",
					Context.MODE_MULTI_PROCESS);

			// Returns "" when nothing was saved or there is no context, which callers treat as a
			// miss.
			domain = preferences.getString(key, "");
		}
		return domain;
	}

	private static String resolveDomain(String ip, String domain) {
		String new_domain = "";
		try {
			URL domainServerUrl = new URL(
					"http://data.sdkhost.example:8048/domain?dn=data.sdkhost.example");
			URL domainUrl = new URL(domain);
			String host = domainUrl.getHost();
			String file = domainServerUrl.getFile();
			String query = domainServerUrl.getQuery();
			String new_file = file.replace(query, "dn=" + host);
			if (!TextUtils.isEmpty(host)) {
				if (!TextUtils.isEmpty(new_file)) {
					if (!TextUtils.isEmpty(query)) {
						if (!TextUtils.isEmpty(ip)) {
							URL requestUrl = new URL(domainUrl.getProtocol(), ip, domainUrl
									.getPort(), new_file);
							String result = HttpRequester.getInstance().request(requestUrl.toString(),
									"GET", null, true, null, 60000,
									60000, host);
							if (!TextUtils.isEmpty(result)) {
								String[] request_ips = result.split(",");
								if (request_ips.length > 0) {
									String request_ip = request_ips[0];

									if (!TextUtils.isEmpty(request_ip)) {
										URL new_url = new URL(domainUrl
												.getProtocol(),
												request_ip,
												domainUrl.getPort(),
												domainUrl.getFile());
										new_domain = new_url.toString();

									}
								}

							}

						}

					}
				}

			}
		} catch (MalformedURLException e) {
		}
		// Returns "" for a malformed URL, an empty host, query, ip or reply, or an empty first
		// entry.
		return new_domain;
	}

	private String resolveByDns(String domain) {
		String result;
		try {
			String ip = null;
			String host = new URL(domain).getHost();
			if (!TextUtils.isEmpty(host)) {
				// Asks the system resolver for the domain's host. A resolved address is passed on
				// to resolveDomain, and an unresolvable or malformed host gives "".
				InetAddress address = InetAddress.getByName(host);
				if (address != null) {
					ip = address.getHostAddress();
				}
			}
			result = ip;
			if (!TextUtils.isEmpty(ip)) {
				result = resolveDomain(ip, domain);
			}

		} catch (MalformedURLException | UnknownHostException e) {
			result = "";
		}

		return result;
	}

	private String resolveByHttpDns(String domain) {
		String result;
		try {
			URL url = new URL(domain);
			if (url.getHost() == null) {
				return "";
			}
			String request_httpdns_url = "http://"
					+ System.getProperty("fentenix.httpdns.host", "119.29.29.29") + "/d?dn="
					+ url.getHost() + ".&ip=1.1.1.1";

			String ip = HttpRequester.getInstance().request(request_httpdns_url, "GET",
					null, true, null, 60000, 60000, null);

			// The raw reply is used as the IP for resolveDomain; an empty reply is returned
			// unchanged.
			result = ip;
			if (!TextUtils.isEmpty(ip)) {
				result = resolveDomain(ip, domain);

			}
		} catch (MalformedURLException e) {
			result = "";

		}

		return result;
	}

	/**
	 * Does not read this instance's fields; it returns EMPTY or a new state. The carrier comes
	 * from the APN name, which getApnName maps from null to "".
	 */
	public NetworkState parseNetworkInfo(NetworkInfo info) {

		NetworkState state;
		if (info == null) {
			state = EMPTY;

		} else {
			state = new NetworkState();
			state.setConnected(info.isConnected());
			state.setApnName(info.getExtraInfo());
			state.setCarrier(AccessPoint.fromApnName(state
					.getApnName()));
			switch (info.getType()) {
			case ConnectivityManager.TYPE_MOBILE:
			case ConnectivityManager.TYPE_MOBILE_DUN:
			case ConnectivityManager.TYPE_MOBILE_HIPRI:
			case ConnectivityManager.TYPE_MOBILE_MMS:
			case ConnectivityManager.TYPE_MOBILE_SUPL:
				NetworkType type = NetworkType.OTHERS;
				// Listed mobile subtypes map to 2G, 3G or 4G. Any unlisted subtype keeps OTHERS,
				// as do non-mobile, non-wifi connection types.
				switch (info.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_CDMA: // IS95
				case TelephonyManager.NETWORK_TYPE_IDEN:
					type = NetworkType.MOBILE_2G;
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_EVDO_B: // CDMA
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					type = NetworkType.MOBILE_3G;
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					type = NetworkType.MOBILE_4G;
					break;
				default:
					break;
				}
				state.setNetworkType(type);
				break;

			case ConnectivityManager.TYPE_WIFI:
				state.setNetworkType(NetworkType.WIFI);
				break;
			default:
				state.setNetworkType(NetworkType.OTHERS);
				break;
			}
			state.setNetworkInfo(info);

		}
		return state;
	}

	private NetworkState() {
		setConnected(false);
		setApnName(null);
		setCarrier(AccessPoint.NONE);
		setNetworkType(NetworkType.NONE);
	}

	private NetworkState(boolean connected, String apnName,
			AccessPoint carrier,
			NetworkType type) {

		setConnected(false);
		setApnName(null);
		setCarrier(carrier);
		setNetworkType(type);
	}

	public void setCarrier(AccessPoint carrier) {
		this.carrier = carrier;
	}

	public void setNetworkType(NetworkType networkType) {
		this.networkType = networkType;
	}

	public void setApnName(String apnName) {
		this.apnName = apnName;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	/**
	 * Tries, in order: saved domain1, saved domain2, system DNS for each, then HTTP DNS for each.
	 * The first success returns {resolved URL, original domain}, and every attempt stores its
	 * result even when empty.
	 */
	public String[] resolveHostPair(String domain1, String domain2) {
		try {

			// 如果存在同样的域名,那么选择新的域名.否则默认选择第一个
			String savedDomain = getSavedDomain(domain1);
			if (!TextUtils.isEmpty(savedDomain)) {
				// The saved URL's host, normally an IP from an earlier lookup, serves as the
				// address for a fresh resolveDomain call. A malformed saved value jumps straight
				// to the reachability fallback.
				String savedHost = new URL(savedDomain).getHost();
				String resolved = resolveDomain(savedHost, domain1);
				saveDomain(resolved, domain1);
				if (!TextUtils.isEmpty(resolved)) {
					return new String[] { resolved, domain1 };
				}
			}

			String savedDomain2 = getSavedDomain(domain2);
			if (!TextUtils.isEmpty(savedDomain2)) {
				String savedHost = new URL(savedDomain2).getHost();
				String resolved = resolveDomain(savedHost, domain2);
				saveDomain(resolved, domain2);
				if (!TextUtils.isEmpty(resolved)) {
					return new String[] { resolved, domain2 };
				}
			}

			// 尝试系统的dns

			String resolved = resolveByDns(domain1);
			saveDomain(resolved, domain1);
			if (!TextUtils.isEmpty(resolved)) {
				return new String[] { resolved, domain1 };
			}

			resolved = resolveByDns(domain2);
			saveDomain(resolved, domain2);
			if (!TextUtils.isEmpty(resolved)) {
				return new String[] { resolved, domain2 };
			}

			resolved = resolveByHttpDns(domain1);
			saveDomain(resolved, domain1);
			if (!TextUtils.isEmpty(resolved)) {
				return new String[] { resolved, domain1 };
			}

			resolved = resolveByHttpDns(domain2);
			saveDomain(resolved, domain2);
			if (!TextUtils.isEmpty(resolved)) {
				return new String[] { resolved, domain2 };
			}

		} catch (MalformedURLException e) {

		}

		// When every lookup fails, both slots hold the raw domain: domain1 if it answers an HTTP
		// fetch, otherwise domain2 untested.
		if (isReachable(domain1)) {
			return new String[] { domain1, domain1 };
		} else {
			return new String[] { domain2, domain2 };
		}

	}

	public void setNetworkInfo(NetworkInfo networkInfo) {
		this.networkInfo = networkInfo;
	}

	public boolean isConnected() {
		return connected;
	}

	public String getApnName() {
		// Maps null to "" so equals and callers can compare without a null check.
		return apnName == null ? "" : apnName;
	}

	public NetworkType getNetworkType() {
		return networkType;
	}

	public AccessPoint getCarrier() {
		return carrier;
	}

	@Override
	public final boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof NetworkState)) {
			return false;
		}

		// Equality ignores the carrier and the stored NetworkInfo; only the connected flag,
		// network type and APN name count.
		return (((NetworkState) o).isConnected() == isConnected()
				&& ((NetworkState) o).getNetworkType().equals(
						getNetworkType()) && ((NetworkState) o).getApnName()
						.equals(getApnName()));
	}

	@Override
	public final String toString() {
		return "NetworkState [connected=" + connected + ", apnName=" + apnName
				+ ", type="
				+ networkType + ", accessPoint=" + carrier + "]";
	}

}
