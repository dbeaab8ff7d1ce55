/*
 * Creates an Alipay order on the payment server from a background thread. It builds form
 * parameters from TrPay's payParam, POSTs them, and hands the parsed JSON answer to TrPay's
 * orderHandler as message 1, or sends message 4 on any exception. orderParams and post are static,
 * so WxPayThread and DelayedStartTask reuse them for the WeChat create and query requests with a
 * different payType and path.
 */
package com.base.bj.paysdk.utils;

import com.base.bj.paysdk.domain.PayParam;
import com.base.bj.paysdk.domain.PayType;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 在服务器创建支付宝订单，应答交给 orderHandler（1：订单信息，4：创建失败）
 */
final class AlipayThread extends Thread {
	private final TrPay trPay;

	AlipayThread(TrPay trPay) {
		this.trPay = trPay;
	}

	public final void run() {
		try {
			JSONObject answer = post("/app/alipay/createOrder", orderParams(trPay, PayType.TR_PAY_TYPE_ALIPAY.code));
			trPay.orderHandler.obtainMessage(1, answer).sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			trPay.orderHandler.sendEmptyMessage(4);
		}
	}

	/**
	 * 订单参数（表单格式），字段名与 OrderHandler 中 batchOrder 的一致
	 */
	static String orderParams(TrPay trPay, int payType) throws Exception {
		PayParam p = trPay.payParam;
		// Names and values are flattened into one array, with names at even indexes and values at
		// odd ones, which is why the loop below steps by two.
		Object[] params = {"tradename", p.tradeName, "outtradeno", p.outTradeNo, "amount", p.amount,
				"backparams", p.backParams, "channel", p.channel, "appkey", p.appKey,
				"notifyurl", p.notifyUrl, "payuserid", p.payUserId, "packagename", p.packageName,
				"payType", payType, "systemos", trPay.osName};
		// Starts with the time and sign pair from StringUtils, so each request carries a fresh
		// timestamp. Every pair after that is appended as &name=value.
		StringBuilder sb = new StringBuilder(StringUtils.getBaseParams());
		for (int i = 0; i < params.length; i += 2) {
			sb.append('&').append(params[i]).append('=');
			// A null value still writes the name with an empty value, so a null backParams gives
			// "&backparams=". Other values are converted with String.valueOf and URL-encoded as
			// UTF-8.
			if (params[i + 1] != null) {
				sb.append(URLEncoder.encode(String.valueOf(params[i + 1]), "utf-8"));
			}
		}
		return sb.toString();
	}

	/**
	 * POST 到支付服务器，返回应答的 JSON
	 */
	static JSONObject post(String path, String param) throws Exception {
		// The request path is appended to a fixed server base. Any I/O failure or non-2xx response
		// throws from getInputStream, and the caller turns that into a failure message.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://pay.vendor.example" + path).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(param.getBytes("utf-8"));
		out.close();
		BufferedReader r = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
		StringBuilder all = new StringBuilder();
		String line;
		while ((line = r.readLine()) != null) {
			all.append(line);
		}
		r.close();
		// Lines are concatenated without separators before parsing. A body that is not a JSON
		// object throws JSONException.
		return new JSONObject(all.toString());
	}
}
