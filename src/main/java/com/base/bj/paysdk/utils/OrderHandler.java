/*
 * Handles order-creation messages on the looper of the thread that built TrPay, and chooses the
 * path by msg.what. Code 1 takes a JSON reply, stores its order string in TrPay.orderInfo and
 * passes processing to an OrderRunnable on a new thread. Code 2 loads a WeChat pay URL into
 * TrPay.webView with a Referer header, and code 4 just reports failure. Code 6 waits until the
 * page has loaded, then sends the payment parameters into it through a JavaScript call. All state
 * lives in fields of the shared TrPay instance, and errors reach the user only as toasts.
 */
package com.base.bj.paysdk.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import android.content.Context;

import com.base.bj.paysdk.domain.PayType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class OrderHandler extends Handler {
	final TrPay trPay;

	OrderHandler(TrPay trPay) {
		this.trPay = trPay;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// The dialog is dismissed first, so it closes on every outcome of this case, including
			// early returns.
			this.trPay.loadingDialog.dismiss();
			JSONObject jzinfoVo = (JSONObject) msg.obj;
			try {
				int status = jzinfoVo.getInt("status");
				// A status of -1 marks a server-side failure, and tipMsg is shown to the user as
				// is.
				if (status == -1) {
					Toast.makeText((Context) this.trPay.activityRef.get(),
							jzinfoVo.getString("tipMsg"),
							Toast.LENGTH_LONG)
							.show();
					return;
				}
				JSONObject result = jzinfoVo.getJSONObject("result");
				this.trPay.orderInfo = result.getString("orderinfo");
				// An empty order string gives a failure toast and no worker thread.
				if (TextUtils.isEmpty(this.trPay.orderInfo)) {
					Toast.makeText((Context) this.trPay.activityRef.get(), "订单创建失败！",
							Toast.LENGTH_LONG).show();
					return;
				}
				// 在子线程中处理订单信息
				Runnable payRunnable = new OrderRunnable(this);
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			} catch (Exception e) {
				Toast.makeText((Context) this.trPay.activityRef.get(), "订单创建失败！",
						Toast.LENGTH_LONG).show();
				return;
			}
			break;
		case 2:
			this.trPay.loadingDialog.dismiss();
			JSONObject jzinfoVoOrder = (JSONObject) msg.obj;
			try {
				int status = jzinfoVoOrder.getInt("status");
				if (status == -1) {
					Toast.makeText((Context) this.trPay.activityRef.get(),
							jzinfoVoOrder.getString("tipMsg"),
							Toast.LENGTH_LONG)
							.show();
					return;
				}
				JSONObject result = jzinfoVoOrder.getJSONObject("result");
				String wxpayurl = result.getString("wxpayurl");
				if (TextUtils.isEmpty(wxpayurl)) {
					Toast.makeText((Context) this.trPay.activityRef.get(), "订单创建失败！",
							Toast.LENGTH_LONG).show();
					return;
				}

				Map extraHeaders = new HashMap();
				// The page load sends this Referer header along with the URL.
				extraHeaders.put("Referer", "http://pay.vendor.example");
				this.trPay.webView.loadUrl(wxpayurl, extraHeaders);
			} catch (Exception e) {
				Toast.makeText((Context) this.trPay.activityRef.get(), "订单创建失败！",
						Toast.LENGTH_LONG).show();
				return;
			}
			break;
		case 4:
			this.trPay.loadingDialog.dismiss();
			Toast.makeText((Context) this.trPay.activityRef.get(), "订单创建失败！",
					Toast.LENGTH_LONG).show();
			break;
		case 6:
			// Polls every 1000 ms until pageLoaded is true, and the loading dialog stays up while
			// it waits.
			if (!this.trPay.pageLoaded) {
				this.trPay.orderHandler.sendEmptyMessageDelayed(6, 1000L);
				return;
			}
			this.trPay.loadingDialog.dismiss();
			JSONObject jsonObject = new JSONObject();

			try {
				jsonObject.put("tradename", this.trPay.payParam.tradeName);
				jsonObject.put("outtradeno", this.trPay.payParam.outTradeNo);
				jsonObject.put("amount", this.trPay.payParam.amount);
				jsonObject.put("backparams", this.trPay.payParam.backParams);
				jsonObject.put("channel", this.trPay.payParam.channel);
				jsonObject.put("appkey", this.trPay.payParam.appKey);
				jsonObject.put("notifyurl", this.trPay.payParam.notifyUrl);
				jsonObject.put("payuserid", this.trPay.payParam.payUserId);
				jsonObject.put("payType", PayType.TR_PAY_TYPE_WEIXIN.code);
				// time and sign come as a pair from StringUtils.getSignParams and are copied into
				// the payload.
				Map signParams = StringUtils.getSignParams();
				jsonObject.put("time", signParams.get("time"));
				jsonObject.put("sign", signParams.get("sign"));
				jsonObject.put("systemos", "andorid");
				jsonObject.put("packagename", this.trPay.payParam.packageName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 转义反斜杠和单引号，使JSON可以安全地放入JS单引号字符串
			String orderJson = jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'");
			// The loaded page must define window.batchOrder for this call to do anything.
			this.trPay.webView.loadUrl("javascript:window.batchOrder('" + orderJson + "')", null);
		}
	}
}
