/*
 * Update-prompt dialog built from version_notify_dialog_layout. The constructor looks up the
 * title, description, buttons and download-progress views once and keeps them in fields. The
 * getters hand those views to the caller, who sets the text and drives the progress bar, the
 * progress label and the download container directly. Agree and cancel taps go to Runnables that
 * are read at tap time, and neither tap dismisses the dialog.
 */
package com.velvatra.metacollection.android.controller.main.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velvatra.metacollection.android.R;

public class VersionDialog extends AlertDialog {

    /**
     * Returns whatever the setter last stored, or null if nothing was set.
     */
    public Runnable getAgreeListener() {
        return agreeListener;
    }

    public Runnable getCancelListener() {
        return cancelListener;
    }

    public LinearLayout getDownLinearLayout() {
        return downLinearLayout;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getProgressTextView() {
        return progressTextView;
    }

    public TextView getAgreeTextView() {
        return agreeTextView;
    }

    public TextView getCancelTextView() {
        return cancelTextView;
    }

    /**
     * These are kept in fields so the caller can update the download views while the dialog is
     * showing. Nothing in this class changes them after the lookup.
     */
    private TextView progressTextView;
    private ProgressBar progressBar;
    private LinearLayout downLinearLayout;

    private TextView title;
    private TextView desc;
    private TextView agreeTextView;
    private TextView cancelTextView;


    private Runnable agreeListener;

    public void setAgreeListener(Runnable agreeListener) {
        this.agreeListener = agreeListener;
    }


    private Runnable cancelListener;

    public void setCancelListener(Runnable cancelListener) {
        this.cancelListener = cancelListener;
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getDesc() {
        return desc;
    }

    public VersionDialog(Context context) {
        super(context);
        // inflate with a non-null root returns that FrameLayout with the layout attached, so every
        // lookup below searches its children.
        View linearLayout = getLayoutInflater().inflate(R.layout.version_notify_dialog_layout, new FrameLayout(getContext()));
        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        linearLayout.setBackground(null);
        progressTextView = linearLayout.findViewById(R.id.progressTextView);
        progressBar = linearLayout.findViewById(R.id.progressBar);
        downLinearLayout = linearLayout.findViewById(R.id.downLinearLayout);
        title = linearLayout.findViewById(R.id.title);
        desc = linearLayout.findViewById(R.id.desc);
        setView(linearLayout);
        // This is stored in a field, not a local variable, so getAgreeTextView can return it. The
        // same holds for cancelTextView below.
        agreeTextView = linearLayout.findViewById(R.id.agreeTextView);
        agreeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the listener is null, the tap does nothing. It is read at tap time, so it can
                // be set after show().
                if (null != agreeListener) {
                    agreeListener.run();
                }
            }
        });
        cancelTextView = linearLayout.findViewById(R.id.cancelTextView);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != cancelListener) {
                    cancelListener.run();
                }
            }
        });
        // The window background is cleared so that the default dialog frame does not draw around
        // the layout.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
