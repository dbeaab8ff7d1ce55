/*
 * Back-key handler for ConfirmDialog that routes the back key through the cancel button's click.
 */
package com.base.bj.paysdk.utils;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * ConfirmDialog 返回键：等同点击取消按钮
 */
final class KeyListener implements DialogInterface.OnKeyListener {
	private final ConfirmDialog dialog;

	KeyListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
		// Other keys return false, so the dialog handles them normally.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// Both the down and the up event are consumed, but the click fires only on release, so one
		// press cancels once.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			dialog.cancelButton.performClick();
		}
		return true;
	}
}
