/*
 * Each run starts a new thread that queries the WeChat order status with the same form parameters
 * as order creation. The JSON answer goes to resultHandler as message 2, and any exception sends
 * message 5.
 */
package com.base.bj.paysdk.utils;

import com.base.bj.paysdk.domain.PayType;

/**
 * 微信支付交给微信之后，延迟启动订单状态查询，结果交给 resultHandler（2：订单状态，5：查询失败）
 */
final class DelayedStartTask implements Runnable {
	private final TrPay trPay;

	DelayedStartTask(TrPay trPay) {
		this.trPay = trPay;
	}

	public final void run() {
		new Thread() {
			public void run() {
				try {
					String param = AlipayThread.orderParams(trPay, PayType.TR_PAY_TYPE_WEIXIN.code);
					trPay.resultHandler.obtainMessage(2, AlipayThread.post("/app/wxpay/queryOrder", param)).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					trPay.resultHandler.sendEmptyMessage(5);
				}
			}
		}.start();
	}
}
