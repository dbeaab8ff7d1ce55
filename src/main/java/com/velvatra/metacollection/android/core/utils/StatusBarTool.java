/*
 * Colors the status bar on the activity's window. It can use a solid, darkened color or a bar with
 * its own alpha that the content is laid out beneath.
 */
package com.velvatra.metacollection.android.core.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色 / 透明沉浸
 */
public class StatusBarTool {

    private final Activity activity;

    public StatusBarTool(Activity activity) {
        this.activity = activity;
    }

    /**
     * 状态栏设为 color，alpha (0-255) 为叠加的黑色遮罩程度
     */
    public void setColorBar(int color, int alpha) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // This flag is required for setStatusBarColor to take effect, and clearing the translucent
        // flag keeps it from overriding the color.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Each channel is scaled by a, where alpha 0 keeps the color and 255 gives black. For
        // example, alpha 51 gives a=0.8, so a red of 200 becomes 160.
        float a = 1 - alpha / 255f;
        // The resulting color is fully opaque, and the input color's own alpha is dropped.
        window.setStatusBarColor(Color.rgb((int) (Color.red(color) * a), (int) (Color.green(color) * a), (int) (Color.blue(color) * a)));
    }

    /**
     * 内容延伸到状态栏下，状态栏为 color，alpha (0-255) 为其不透明度
     */
    public void setTransparentBar(int color, int alpha) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // The existing visibility flags are kept and the layout flags are added, so content is
        // drawn beneath the status bar.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Here alpha is the bar's own opacity, not a darkening amount, and the input color's alpha
        // is replaced.
        window.setStatusBarColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
    }
}
