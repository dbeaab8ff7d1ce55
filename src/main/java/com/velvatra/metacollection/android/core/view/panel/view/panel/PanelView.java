package com.velvatra.metacollection.android.core.view.panel.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 输入栏下方的面板。id 为 panel_xxx 的面板由 id 为 xxx_btn 的按钮打开（例如 emotion_btn 打开 panel_emotion）。
 */
public class PanelView extends FrameLayout implements IPanelView {

    public PanelView(Context context) {
        super(context);
    }

    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
