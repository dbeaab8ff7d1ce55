/*
 * Shows a checkout screen: it reads the PayParam passed in the intent under the key "PayParam",
 * shows the trade name with the amount in yuan, and registers itself with TrPay through a weak
 * reference.
 */
package com.base.bj.paysdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.base.bj.paysdk.domain.PayParam;
import com.base.bj.paysdk.utils.TrPay;

import java.lang.ref.WeakReference;

/**
 * 收银台界面，显示订单名称和金额
 */
public class TrPayAcitivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PayParam payParam = (PayParam) getIntent().getSerializableExtra("PayParam");
		TextView textView = new TextView(this);
		// The amount is in fen and is divided by 100.0 for display, so 1999 shows as "¥19.99". The
		// launching intent must carry a PayParam.
		textView.setText(payParam.tradeName + "  ¥" + String.format("%.2f", payParam.amount / 100.0));
		setContentView(textView);
		// closePayView 通过它关闭本界面
		TrPay.getInstance(this).payActivityRef = new WeakReference(this);
	}
}
