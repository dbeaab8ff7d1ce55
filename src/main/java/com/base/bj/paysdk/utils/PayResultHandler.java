/*
 * Turns payment outcomes into calls on the PayResultListener kept by TrPay, or into toasts. Code 1
 * wraps a result map in AlipayResult and reports success only when resultStatus is "9000";
 * otherwise it reports failure with the memo or a default text. Code 2 reads a JSON query reply
 * and reports success only when trade_state is "SUCCESS", while code 5 only shows a failure toast.
 * Amount, trade name and order number always come from TrPay.payParam, the parameters of the
 * latest call.
 */
package com.base.bj.paysdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.base.bj.paysdk.domain.AlipayResult;
import com.base.bj.paysdk.domain.PayType;
import com.base.bj.paysdk.domain.TrPayResult;

import java.util.Map;

import org.json.JSONObject;

final class PayResultHandler extends Handler {
	private final TrPay trPay;

	PayResultHandler(TrPay trPay) {
		this.trPay = trPay;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Runs before the switch, so the loading dialog closes for every message, including
		// unknown codes.
		this.trPay.loadingDialog.dismiss();
		switch (msg.what) {
			case 1:
				AlipayResult alipayResult = new AlipayResult((Map) msg.obj);
				String resultStatus = alipayResult.resultStatus;
				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// Passing the same activity returns the singleton bound to it, and the
					// listener is the one from the latest pay call.
					TrPay pay = TrPay.getInstance((Activity) trPay.activityRef.get());
					pay.payResultListener.onPayFinish(
							(Context) trPay.activityRef.get(),
							trPay.payParam.outTradeNo,
							TrPayResult.RESULT_CODE_SUCC.getId(),
							"支付成功",
							PayType.TR_PAY_TYPE_ALIPAY.code,
							trPay.payParam.amount,
							trPay.payParam.tradeName);
				} else {
					String resultMemo = alipayResult.memo;
					// An empty memo is replaced by a default "payment failed" text.
					if (TextUtils.isEmpty(resultMemo)) {
						resultMemo = "支付失败";
					}
					TrPay pay = TrPay.getInstance((Activity) trPay.activityRef.get());
					pay.payResultListener.onPayFinish(
							(Context) trPay.activityRef.get(),
							trPay.payParam.outTradeNo,
							TrPayResult.RESULT_CODE_FAIL.getId(),
							resultMemo,
							PayType.TR_PAY_TYPE_ALIPAY.code,
							trPay.payParam.amount,
							trPay.payParam.tradeName);
				}
				break;
			case 2:
				JSONObject jzinfoVo = (JSONObject) msg.obj;
				try {
					int status = jzinfoVo.getInt("status");
					// Status -1 shows tipMsg only, and the listener is not called.
					if (status == -1) {
						Toast.makeText((Context) trPay.activityRef.get(),
								jzinfoVo.getString("tipMsg"), Toast.LENGTH_LONG)
								.show();
						return;
					}
					JSONObject result = jzinfoVo.getJSONObject("result");
					String trade_state = result.getString("trade_state");
					// An empty trade_state shows a toast only, without a callback.
					if (TextUtils.isEmpty(trade_state)) {
						Toast.makeText((Context) trPay.activityRef.get(), "支付失败！",
								Toast.LENGTH_LONG).show();
						return;
					} else {
						// The match is exact and case-sensitive; any other non-empty state is
						// reported as a failure.
						if (trade_state.equals("SUCCESS")) {
							TrPay pay = TrPay.getInstance((Activity) trPay.activityRef
									.get());
							pay.payResultListener.onPayFinish(
									(Context) trPay.activityRef.get(),
									trPay.payParam.outTradeNo,
									TrPayResult.RESULT_CODE_SUCC.getId(),
									"支付成功",
									PayType.TR_PAY_TYPE_WEIXIN.code,
									trPay.payParam.amount,
									trPay.payParam.tradeName);
						} else {
							TrPay pay = TrPay.getInstance((Activity) trPay.activityRef
									.get());
							pay.payResultListener.onPayFinish(
									(Context) trPay.activityRef.get(),
									trPay.payParam.outTradeNo,
									TrPayResult.RESULT_CODE_FAIL.getId(),
									"支付失败",
									PayType.TR_PAY_TYPE_WEIXIN.code,
									trPay.payParam.amount,
									trPay.payParam.tradeName);
						}
						// Every path in case 2 returns, so it never falls through into case 5.
						return;
					}
				} catch (Exception e) {
					Toast.makeText((Context) trPay.activityRef.get(), "支付失败！",
							Toast.LENGTH_LONG).show();
					return;
				}
			case 5:
				Toast.makeText((Context) trPay.activityRef.get(), "支付失败！",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
		}
	}
}
