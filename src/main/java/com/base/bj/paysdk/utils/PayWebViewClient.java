/*
 * WebView client for the WeChat pay page. It sets TrPay's pageLoaded flag whenever a page finishes
 * loading, and it hands links that are not web links to other apps.
 */
package com.base.bj.paysdk.utils;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 微信支付页面：记录页面加载完成；非 http 链接（weixin://）交给微信，随后延迟查询支付结果
 */
final class PayWebViewClient extends WebViewClient {
	private final TrPay trPay;

	PayWebViewClient(TrPay trPay) {
		this.trPay = trPay;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		trPay.pageLoaded = true;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Links starting with http, which includes https, stay in the WebView. Any other scheme is
		// opened with ACTION_VIEW, and returning true stops the WebView from loading it.
		if (url.startsWith("http")) {
			return false;
		}
		view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		// The delayed status query is scheduled only after the external app has been launched.
		trPay.scheduleDelayedTask();
		return true;
	}
}
