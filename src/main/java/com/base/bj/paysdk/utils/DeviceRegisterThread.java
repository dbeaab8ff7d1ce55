/*
 * Registers the device with a remote endpoint on a background thread, started by TrPay.initPaySdk.
 * It builds a form body from the base params, TrPay's app key, device and app details and the SDK
 * version, then posts it as UTF-8 and reads the whole response. Any Exception is caught and
 * printed, so a failed registration never reaches the caller.
 */
package com.base.bj.paysdk.utils;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

final class DeviceRegisterThread extends Thread {
	DeviceRegisterThread(TrPay trPay) {
		this.trPay = trPay;
	}

	private final TrPay trPay;

	public final void run() {
		try {
			URL u = new URL("http://pay.vendor.example/app/softuser/addSoftUser");
			HttpURLConnection connection = (HttpURLConnection) u
					.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);

			// The connection is opened before the output stream is requested, and the body is
			// written only after that.
			connection.connect();
			BufferedWriter w = new BufferedWriter(
					new OutputStreamWriter(connection.getOutputStream(), "utf-8"));
			String param = "";
			param = StringUtils.getBaseParams() + "&";
			// devicename is always sent with an empty value.
			param += "devicename=&";
			param = param + "appkey=" + this.trPay.appKey + "&";
			param = param
					+ "deviceid="
					+ DeviceUtils.getDeviceId((Context) this.trPay.activityRef
					.get()) + "&";
			param = param + "sdkversion=" + TrPay.SDK_VERSION + "&";
			param = param + "os=" + this.trPay.osName + "&";
			param = param + "phonemodel=" + Build.MODEL + "&";
			param = param + "brand=" + Build.BRAND + "&";
			param = param + "ipaddress=" + DeviceUtils.getIpAddress() + "&";
			param = param
					+ "appversion="
					+ DeviceUtils.getAppVersion((Context) this.trPay.activityRef.get())
					+ "&";
			param = param
					+ "package="
					+ DeviceUtils.getPackageName((Context) this.trPay.activityRef
					.get());
			w.write(param);
			w.flush();
			// Reading the input stream waits for the server's reply; lines are joined without
			// separators.
			BufferedReader r = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String all = "";
			String line = "";
			while ((line = r.readLine()) != null)
				all = all + line;
			// Streams are closed only on success; after an exception the catch block just prints
			// it.
			w.close();
			r.close();
			connection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
