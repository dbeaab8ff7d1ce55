/*
 * Confirm-button handler for ConfirmDialog. It dismisses the dialog first, then calls the dialog's
 * confirmListener only if one is set.
 */
package com.base.bj.paysdk.utils;

import android.view.View;

/**
 * ConfirmDialog 确认按钮：关闭对话框并通知确认监听器
 */
final class ConfirmClickListener implements View.OnClickListener {
	private final ConfirmDialog dialog;

	ConfirmClickListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		if (dialog.confirmListener != null) {
			dialog.confirmListener.onClick(v);
		}
	}
}
