/*
 * Static helpers that read device and app details: package name, ANDROID_ID, the first
 * non-loopback IPv4 address, and the app version name.
 */
package com.base.bj.paysdk.utils;

import android.content.Context;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

final class DeviceUtils {

	static String getPackageName(Context context) {
		return context.getPackageName();
	}

	static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 本机第一个非回环 IPv4 地址
	 */
	static String getIpAddress() {
		try {
			// Walks the interfaces and their addresses in enumeration order and returns the first
			// match. Loopback addresses and IPv6 addresses are skipped.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns an empty string when no interface has a matching address or when enumeration
		// throws.
		return "";
	}

	static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
