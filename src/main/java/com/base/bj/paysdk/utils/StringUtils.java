/*
 * String emptiness checks and the time and sign parameters that start every pay-server request.
 */
package com.base.bj.paysdk.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

final class StringUtils {

	static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	static boolean isNullOrEmpty(String s) {
		// Unlike isEmpty, this also treats a whitespace-only string such as "  " as empty.
		return s == null || s.trim().length() == 0;
	}

	/**
	 * 请求的公共参数：time 与 sign
	 */
	static String getBaseParams() {
		Map<String, String> signParams = getSignParams();
		return "time=" + signParams.get("time") + "&sign=" + signParams.get("sign");
	}

	/**
	 * 签名参数：time（毫秒）与 sign（time 的 md5）
	 */
	static Map<String, String> getSignParams() {
		String time = String.valueOf(System.currentTimeMillis());
		Map<String, String> signParams = new HashMap<String, String>();
		signParams.put("time", time);
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(time.getBytes("utf-8"));
			// %032x pads the hex digest to 32 digits, which keeps leading zeros that BigInteger
			// would drop.
			signParams.put("sign", String.format("%032x", new BigInteger(1, md5)));
		} catch (Exception e) {
			// If hashing fails, the map has no "sign" entry, and getBaseParams then writes
			// "sign=null".
			e.printStackTrace();
		}
		return signParams;
	}
}
