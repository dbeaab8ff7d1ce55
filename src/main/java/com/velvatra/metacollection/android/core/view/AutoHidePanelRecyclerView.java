/*
 * A RecyclerView that, once given a PanelSwitchHelper, collapses the keyboard and any open panel
 * at the start of each touch, then scrolls and dispatches the touch as usual.
 */
package com.velvatra.metacollection.android.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.metacollection.android.core.view.panel.PanelSwitchHelper;

/**
 * 点击列表时收起键盘和面板。
 */
public class AutoHidePanelRecyclerView extends RecyclerView {

    private PanelSwitchHelper panelSwitchHelper;

    public AutoHidePanelRecyclerView(Context context) {
        super(context);
    }

    public AutoHidePanelRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPanelSwitchHelper(PanelSwitchHelper panelSwitchHelper) {
        this.panelSwitchHelper = panelSwitchHelper;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only ACTION_DOWN resets, so one gesture causes one reset; with no helper set, the list
        // behaves as a plain RecyclerView.
        if (e.getAction() == MotionEvent.ACTION_DOWN && panelSwitchHelper != null) {
            panelSwitchHelper.resetState();
        }
        return super.onTouchEvent(e);
    }
}
