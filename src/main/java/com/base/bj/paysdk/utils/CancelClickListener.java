/*
 * Cancel-button handler for ConfirmDialog. It dismisses the dialog first, then calls the dialog's
 * cancelListener only if one is set.
 */
package com.base.bj.paysdk.utils;

import android.view.View;

/**
 * ConfirmDialog 取消按钮：关闭对话框并通知取消监听器
 */
final class CancelClickListener implements View.OnClickListener {
	private final ConfirmDialog dialog;

	CancelClickListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		if (dialog.cancelListener != null) {
			dialog.cancelListener.onClick(v);
		}
	}
}
