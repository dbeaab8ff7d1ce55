/*
 * Creates an Alipay PayTask on the activity held by TrPay's activityRef, pays with TrPay's
 * orderInfo, and posts the returned result map to resultHandler as message 1. It reads its TrPay
 * through the given OrderHandler.
 */
package com.base.bj.paysdk.utils;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 用订单信息调起支付宝（payV2 阻塞直到支付流程结束），结果交给 resultHandler
 */
final class OrderRunnable implements Runnable {
	private final OrderHandler orderHandler;

	OrderRunnable(OrderHandler orderHandler) {
		this.orderHandler = orderHandler;
	}

	public final void run() {
		TrPay trPay = orderHandler.trPay;
		PayTask alipay = new PayTask((Activity) trPay.activityRef.get());
		Map<String, String> result = alipay.payV2(trPay.orderInfo, true);
		trPay.resultHandler.obtainMessage(1, result).sendToTarget();
	}
}
