/*
 * Holds at most one ProgressDialog. show dismisses any previous one first, and dismiss can be
 * called repeatedly because it checks the field and then clears it.
 */
package com.base.bj.paysdk.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 生成订单时的加载框
 */
final class LoadingDialog {
	private ProgressDialog dialog;

	void show(Context context, String message) {
		dismiss();
		dialog = ProgressDialog.show(context, null, message);
	}

	void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
