/*
 * Creates a WeChat order on the server from a background thread. It reuses AlipayThread's
 * parameter and POST helpers with the WeChat payType, and posts the JSON answer to orderHandler as
 * message 2, or message 4 on any exception.
 */
package com.base.bj.paysdk.utils;

import com.base.bj.paysdk.domain.PayType;

/**
 * 在服务器创建微信订单，应答（含支付页 wxpayurl）交给 orderHandler（2：订单，4：创建失败）
 */
final class WxPayThread extends Thread {
	private final TrPay trPay;

	WxPayThread(TrPay trPay) {
		this.trPay = trPay;
	}

	public final void run() {
		try {
			String param = AlipayThread.orderParams(trPay, PayType.TR_PAY_TYPE_WEIXIN.code);
			trPay.orderHandler.obtainMessage(2, AlipayThread.post("/app/wxpay/createOrder", param)).sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			trPay.orderHandler.sendEmptyMessage(4);
		}
	}
}
