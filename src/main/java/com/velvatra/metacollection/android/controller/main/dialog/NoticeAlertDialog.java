/*
 * Single-button notice dialog built from notice_dialog_layout. The caller fills in the text
 * through getTitle and getDesc and reacts to the agree tap through setAgreeListener. Tapping agree
 * does not dismiss the dialog.
 */
package com.velvatra.metacollection.android.controller.main.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velvatra.metacollection.android.R;

public class NoticeAlertDialog extends AlertDialog {

    private Runnable agreeListener;

    public void setAgreeListener(Runnable agreeListener) {
        this.agreeListener = agreeListener;
    }

    private TextView desc;

    /**
     * The views are looked up in the constructor, so these getters return them ready for setText
     * before or after show().
     */
    public TextView getTitle() {
        return title;
    }

    public TextView getDesc() {
        return desc;
    }

    private TextView title;

    public NoticeAlertDialog(Context context) {
        super(context);
        // inflate with a non-null root returns the FrameLayout wrapper, and the desc and title
        // lookups below search inside it.
        View linearLayout = getLayoutInflater().inflate(R.layout.notice_dialog_layout, new FrameLayout(getContext()));
        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        linearLayout.setBackground(null);
        desc = linearLayout.findViewById(R.id.desc);
        title = linearLayout.findViewById(R.id.title);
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
        // A transparent window background keeps the default dialog panel from drawing behind the
        // layout.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
