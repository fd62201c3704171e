/*
 * Reports whether the device has a connected Wi-Fi or mobile network, checking every network the
 * ConnectivityManager lists.
 */
package com.lz.localgamehrdxl.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 操纵网络的工具类
 */
public class NetworkUtil {

	/**
	 * 判断手机是否处于网络可用状态, wifi或者GPRS
	 *
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {

		boolean result = false;

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netinfo = cm.getAllNetworkInfo();
		boolean wifiConnected = false;
		boolean mobileConnected = false;
		// Networks are matched by type name, ignoring case. A connected network of any other type,
		// such as Ethernet, leaves the result false.
		for (NetworkInfo ni : netinfo) {
			String name = ni.getTypeName();
			if (name.equalsIgnoreCase("WIFI") && ni.isConnected()) {
				wifiConnected = true;
			}

			if (name.equalsIgnoreCase("MOBILE") && ni.isConnected()) {
				mobileConnected = true;
			}
		}

		// 当网络可用的时候
		if (wifiConnected || mobileConnected) {
			result = true;
		}

		return result;
	}

}
