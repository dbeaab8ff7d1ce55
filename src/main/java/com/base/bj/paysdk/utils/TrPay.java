/*
 * Entry point of the payment SDK: a process-wide singleton holding the current activity, app key,
 * channel and the state of the payment in progress. initPaySdk stores the key and channel and
 * starts device registration. callAlipay and callWxPay check the required inputs, build a
 * PayParam, show the loading dialog and start AlipayThread or WxPayThread, while callPay opens
 * TrPayAcitivity instead. resultHandler and orderHandler are built with this object and read and
 * write its fields. Only one payment is held at a time, since each call replaces payParam and the
 * listener.
 */
package com.base.bj.paysdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.base.bj.paysdk.TrPayAcitivity;
import com.base.bj.paysdk.domain.PayParam;
import com.base.bj.paysdk.domain.PayType;
import com.base.bj.paysdk.listener.PayResultListener;

import java.lang.ref.WeakReference;

public class TrPay {

	/**
	 * Set only by initPaySdk and copied into each PayParam, so it is null until then.
	 */
	String appKey;
	private static TrPay trPay;

	private TrPay() {
	}

	/**
	 * Synchronized so concurrent first calls create one instance; every call rebinds to the given
	 * activity, but packageName is read only on creation.
	 */
	public static synchronized TrPay getInstance(Activity activity) {
		if (trPay == null) {
			trPay = new TrPay();
			trPay.bindActivity(activity);
			trPay.packageName = DeviceUtils.getPackageName(activity);
		}
		trPay.bindActivity(activity);

		return trPay;
	}

	private void bindActivity(Activity activity) {
		// The weak reference lets the activity be collected, after which get() returns null; the
		// raw type forces casts at each use.
		this.activityRef = new WeakReference(activity);
	}

	/**
	 * 延迟2秒后执行任务
	 */
	public final void scheduleDelayedTask() {
		// new Handler() binds to the calling thread's looper, so this needs a thread with a
		// looper; the task then runs on that thread.
		new Handler().postDelayed(new DelayedStartTask(this), 2000L);
	}

	public static String SDK_VERSION = "1.2.3";
	String osName = "android";

	public PayResultListener payResultListener;
	PayParam payParam;
	private String channel;
	private String packageName;

	/**
	 * Holds 0 for the cashier or the Alipay or WeChat code, and closePayView reads it.
	 */
	private int payType; // 支付类型

	/* ------------- 支付宝支付 ----------- */
	String orderInfo;
	WeakReference activityRef;

	/**
	 * 支付宝支付
	 */
	public void callAlipay(String tradeName, String outTradeNo, Long amount,
						   String backParams, String notifyUrl, String payUserId,
						   PayResultListener payResultListener) {
		// 必填字段校验
		if (tradeName == null || outTradeNo == null || amount == null
				|| payResultListener == null) {
			// Missing required fields end the call silently, and no callback or dialog follows.
			return;
		}
		this.payResultListener = payResultListener;

		PayParam payParam = new PayParam();
		payParam.tradeName = tradeName;
		payParam.outTradeNo = outTradeNo;
		payParam.amount = amount;
		// Empty backParams and channel become "", unlike callPay, which passes them unchanged.
		payParam.backParams = !StringUtils.isNullOrEmpty(backParams) ? backParams
				: "";
		payParam.channel = !StringUtils.isNullOrEmpty(channel) ? channel : "";
		payParam.appKey = appKey;
		payParam.notifyUrl = notifyUrl;
		payParam.payUserId = payUserId;
		payParam.packageName = packageName;

		payType = PayType.TR_PAY_TYPE_ALIPAY.code;

		this.payParam = payParam;

		// The handlers dismiss this dialog when the order or result message arrives.
		loadingDialog.show((Context) this.activityRef.get(), "正在生成订单...");
		new AlipayThread(this).start();
	}

	/* ------------- 微信支付 ----------- */
	WebView webView = null;

	/**
	 * 微信支付
	 *
	 */
	public void callWxPay(String tradeName, String outTradeNo, Long amount,
						  String backParams, String notifyUrl, String payUserId,
						  PayResultListener payResultListener) {
		// 必填字段校验
		if (tradeName == null || outTradeNo == null || amount == null
				|| payResultListener == null) {
			return;
		}
		this.payResultListener = payResultListener;

		PayParam payParam = new PayParam();
		payParam.tradeName = tradeName;
		payParam.outTradeNo = outTradeNo;
		payParam.amount = amount;
		payParam.backParams = !StringUtils.isNullOrEmpty(backParams) ? backParams
				: "";
		payParam.channel = !StringUtils.isNullOrEmpty(channel) ? channel : "";
		payParam.appKey = appKey;
		payParam.notifyUrl = notifyUrl;
		payParam.payUserId = payUserId;
		payParam.packageName = packageName;

		payType = PayType.TR_PAY_TYPE_WEIXIN.code;

		this.payParam = payParam;

		// The WebView is built before the worker thread starts, so orderHandler can load the pay
		// URL and page script into it.
		webView = new WebView((Context) this.activityRef.get());
		WebSettings webSettings = webView.getSettings();
		// JavaScript must be on for the window.batchOrder call made by orderHandler.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");

		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebChromeClient(new WebChromeClient());
		PayWebViewClient webViewClient = new PayWebViewClient(this);
		webView.setWebViewClient(webViewClient);

		loadingDialog.show((Context) this.activityRef.get(), "正在生成订单...");
		new WxPayThread(this).start();
	}

	/* ------------- 微信支付页面是否加载完成 ----------- */
	boolean pageLoaded = false;

	/* ------------- SDK主界面 ----------- */
	/**
	 * 调起收银台
	 *
	 */
	public void callPay(String tradeName, String outTradeNo, Long amount,
						String backParams, String notifyUrl, String payUserId,
						PayResultListener payResultListener) {
		// 必填字段校验
		if (tradeName == null || outTradeNo == null || amount == null
				|| payResultListener == null) {
			return;
		}
		this.payResultListener = payResultListener;

		PayParam payParam = new PayParam();
		payParam.tradeName = tradeName;
		payParam.outTradeNo = outTradeNo;
		payParam.amount = amount;
		// Unlike the other entry points, null or empty values pass through as is here.
		payParam.backParams = backParams;
		payParam.channel = channel;
		payParam.appKey = appKey;
		payParam.notifyUrl = notifyUrl;
		payParam.payUserId = payUserId;
		payParam.packageName = packageName;

		this.payParam = payParam;
		payType = 0; // 收银台，closePayView 可关闭

		Intent intent = new Intent((Context) this.activityRef.get(),
				TrPayAcitivity.class);
		// The same PayParam is stored in this.payParam and sent in the intent under the key
		// "PayParam".
		intent.putExtra("PayParam", payParam);
		((Activity) this.activityRef.get()).startActivity(intent);
	}

	/**
	 * 关闭收银台界面
	 */
	public void closePayView() {
		try {
			// The activity is finished only when payType matches neither the Alipay nor the WeChat
			// code. If payActivityRef or its activity is null, the exception is only printed.
			if (payType != PayType.TR_PAY_TYPE_ALIPAY.code
					&& payType != PayType.TR_PAY_TYPE_WEIXIN.code) {
				((Activity) this.payActivityRef.get()).finish();
				this.payActivityRef = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化SDK
	 *
	 * @param encryptedAppKey
	 *            app key字符串
	 * @param channelId
	 *            渠道ID
	 */
	public void initPaySdk(String encryptedAppKey, String channelId) {
		// The key is stored exactly as given and sent later with registration and orders.
		this.appKey = encryptedAppKey;
		this.channel = channelId;
		try {
			// Registration runs in the background, so init returns at once whatever its outcome.
			new DeviceRegisterThread(this).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Field initializers run at construction, so both handlers bind to the looper of the thread
	 * that first calls getInstance.
	 */
	LoadingDialog loadingDialog = new LoadingDialog();

	public WeakReference payActivityRef = null;

	Handler resultHandler = new PayResultHandler(this);
	Handler orderHandler = new OrderHandler(this);
}
