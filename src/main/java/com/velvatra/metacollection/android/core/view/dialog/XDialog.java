package com.velvatra.metacollection.android.core.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

/**
 * 加载中对话框：透明窗口里一个转圈的 ProgressBar，模态显示。
 */
public class XDialog extends AlertDialog {

    private XDialog(Context context, boolean cancelable) {
        super(context);
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setView(frameLayout);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /** 不可取消的加载框（网络请求时用） */
    public static XDialog create(Context context) {
        return create(context, false);
    }

    /**
     * @param cancelable true: the back key may close the dialog (long local work such as image
     *                   compression, which has no timeout)
     */
    public static XDialog create(Context context, boolean cancelable) {
        return new XDialog(context, cancelable);
    }
}
