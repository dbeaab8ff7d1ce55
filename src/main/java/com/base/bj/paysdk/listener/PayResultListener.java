/*
 * Callback that receives a finished payment's order number, result code, result text, channel
 * code, amount and trade name.
 */
package com.base.bj.paysdk.listener;

import android.content.Context;

/**
 * 支付结果回调
 */
public interface PayResultListener {
	void onPayFinish(Context context, String outTradeNo, int resultCode, String resultString,
					 int payType, Long amount, String tradeName);
}
