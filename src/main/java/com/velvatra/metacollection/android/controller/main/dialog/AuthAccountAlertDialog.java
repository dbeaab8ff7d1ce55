/*
 * Shows a two-button prompt from auth_account_dialog_layout and passes agree and cancel taps to
 * Runnables the caller sets. The dialog does not close itself on either tap. The Runnable decides
 * whether to call dismiss.
 */
package com.velvatra.metacollection.android.controller.main.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velvatra.metacollection.android.R;

public class AuthAccountAlertDialog extends AlertDialog {

    /**
     * This is looked up when the agree view is tapped, so setting it after construction or after
     * show() still takes effect. A null value makes the tap a no-op.
     */
    private Runnable agreeListener;

    public void setAgreeListener(Runnable agreeListener) {
        this.agreeListener = agreeListener;
    }


    private Runnable cancelListener;

    public void setCancelListener(Runnable cancelListener) {
        this.cancelListener = cancelListener;
    }

    public AuthAccountAlertDialog(Context context) {
        super(context);
        // inflate with a non-null root returns that root with the layout attached, so linearLayout
        // is the FrameLayout wrapper and the lookups below find views inside it.
        View linearLayout = getLayoutInflater().inflate(R.layout.auth_account_dialog_layout, new FrameLayout(getContext()));
        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        linearLayout.setBackground(null);
        setView(linearLayout);
        TextView agreeTextView = linearLayout.findViewById(R.id.agreeTextView);
        agreeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != agreeListener) {
                    agreeListener.run();
                }
            }
        });
        TextView cancelTextView = linearLayout.findViewById(R.id.cancelTextView);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != cancelListener) {
                    cancelListener.run();
                }
            }
        });
        // The window background is made transparent so that the default dialog panel does not show
        // around the layout's own shape.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
