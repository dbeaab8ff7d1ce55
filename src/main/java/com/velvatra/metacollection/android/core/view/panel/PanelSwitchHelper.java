/*
 * Tracks one of three states for an activity's input bar: nothing shown, the keyboard, or exactly
 * one open panel. The constructor walks the decor view once, wires every EditText and every
 * xxx_btn trigger it finds and hides all panels; views added to the tree later are never seen.
 * Each switch hides what was showing, then sets state, then notifies listeners: click listeners
 * before the switch, keyboard listeners with a measured height, and panel-change listeners last.
 */
package com.velvatra.metacollection.android.core.view.panel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.velvatra.metacollection.android.core.view.panel.interfaces.ContentScrollMeasurer;
import com.velvatra.metacollection.android.core.view.panel.interfaces.listener.OnEditFocusChangeListener;
import com.velvatra.metacollection.android.core.view.panel.interfaces.listener.OnKeyboardStateListener;
import com.velvatra.metacollection.android.core.view.panel.interfaces.listener.OnPanelChangeListener;
import com.velvatra.metacollection.android.core.view.panel.interfaces.listener.OnViewClickListener;
import com.velvatra.metacollection.android.core.view.panel.view.panel.PanelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 输入框键盘与面板的切换：在页面里找到 EditText、PanelView 和 xxx_btn 按钮，
 * 点 xxx_btn 打开 panel_xxx 面板并收起键盘，再点一次回到键盘；输入框获得焦点或被点击时切到键盘并收起面板；
 * resetState() 全部收起。
 */
public class PanelSwitchHelper {

    private static final String TAG = "PanelSwitchHelper";
    /**
     * The three values of state.
     */
    private static final int NONE = 0, KEYBOARD = 1, PANEL = 2;

    /**
     * Kept after build, so the listener lists and logTrack are read at event time; listeners added
     * to the builder after build() are still called, since the lists are the builder's own.
     */
    private final Builder builder;
    /**
     * The window's root view: the tree collect walks, the token used to hide the IME and the frame
     * used to measure the keyboard height.
     */
    private final View decorView;
    private final InputMethodManager inputMethodManager;
    /**
     * Filled by collect in tree order; the first entry is the field a second tap on a trigger
     * sends the keyboard to.
     */
    private final List<EditText> editTexts = new ArrayList<>();
    /**
     * Keyed by the full resource entry name, e.g. panel_emotion; a later view with the same name
     * replaces an earlier one.
     */
    private final Map<String, PanelView> panels = new HashMap<>();
    /**
     * Maps each trigger view to its name without _btn, e.g. emotion_btn to emotion.
     */
    private final Map<View, String> triggers = new HashMap<>();
    /**
     * Changed only by showKeyboard, showPanel and resetState.
     */
    private int state = NONE;
    /**
     * Set only by showPanel and cleared by every hidePanels call, so it is non-null only while a
     * panel is open.
     */
    private PanelView currentPanel;

    private PanelSwitchHelper(Builder builder) {
        this.builder = builder;
        decorView = builder.activity.getWindow().getDecorView();
        inputMethodManager = (InputMethodManager) builder.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Must run before the loops below, which wire only the views it found.
        collect(decorView);
        for (EditText editText : editTexts) {
            // Every focus change is reported, but only gaining focus switches to the keyboard;
            // losing focus leaves the state as it is.
            editText.setOnFocusChangeListener((v, hasFocus) -> {
                for (OnEditFocusChangeListener listener : builder.focusChangeListeners) {
                    listener.onFocusChange(v, hasFocus);
                }
                if (hasFocus) {
                    showKeyboard((EditText) v, false);
                }
            });
            // A tap on a field that already has focus fires no focus change, so the click also
            // switches to the keyboard; showKeyboard returns early if that state is already set.
            editText.setOnClickListener(v -> {
                fireClick(v);
                showKeyboard((EditText) v, false);
            });
        }
        for (PanelView panel : panels.values()) {
            // Panels start hidden so the initial NONE state matches what is on screen.
            panel.setVisibility(View.GONE);
            panel.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> {
                // Only real size changes are reported, not plain moves; e.g. 1080x600 to 1080x800
                // reports oldWidth 1080, oldHeight 600, width 1080, height 800.
                if (r - l != oldR - oldL || b - t != oldB - oldT) {
                    // Any orientation other than landscape, undefined included, counts as
                    // portrait.
                    boolean portrait = v.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
                    for (OnPanelChangeListener listener : builder.panelChangeListeners) {
                        listener.onPanelSizeChange(panel, portrait, oldR - oldL, oldB - oldT, r - l, b - t);
                    }
                }
            });
        }
        for (Map.Entry<View, String> trigger : triggers.entrySet()) {
            // Looked up once here; a trigger with no matching panel_ view still fires click
            // listeners but switches nothing.
            PanelView panel = panels.get("panel_" + trigger.getValue());
            trigger.getKey().setOnClickListener(v -> {
                fireClick(v);
                if (panel == null) {
                    return;
                }
                // A second tap on the trigger of the open panel returns to the keyboard, forcing
                // focus on the first EditText; any other tap, or a page with no EditText, opens
                // this panel. E.g. emotion_btn tapped twice gives PANEL with panel_emotion, then
                // KEYBOARD.
                if (state == PANEL && currentPanel == panel && !editTexts.isEmpty()) {
                    showKeyboard(editTexts.get(0), true);
                } else {
                    showPanel(panel);
                }
            });
        }
    }

    /** Walks the view tree: EditTexts, PanelViews by id name, and triggers named xxx_btn. */
    private void collect(View view) {
        if (view instanceof EditText) {
            editTexts.add((EditText) view);
        }
        // Ids made in code (no package byte) have no resource name.
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) != 0) {
            // The bare entry name, without package or type, e.g. emotion_btn.
            String name = view.getResources().getResourceEntryName(view.getId());
            if (view instanceof PanelView) {
                panels.put(name, (PanelView) view);
            } else if (name.endsWith("_btn")) {
                // Drops the four characters of _btn: emotion_btn becomes emotion, later matched
                // with panel_emotion.
                triggers.put(view, name.substring(0, name.length() - 4));
            }
        }
        // Recurses depth-first, so editTexts follows layout order with each ViewGroup seen before
        // its children.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Runs before any state change, so listeners get the tapped view while the old keyboard or
     * panel is still showing.
     */
    private void fireClick(View view) {
        for (OnViewClickListener listener : builder.viewClickListeners) {
            listener.onClickBefore(view);
        }
    }

    /** @param force also request focus and open the IME (a tap on the field opens it by itself) */
    private void showKeyboard(EditText editText, boolean force) {
        // Repeated focus and click events in the keyboard state do nothing, so listeners hear of
        // each switch once.
        if (state == KEYBOARD) {
            return;
        }
        // Only panels are hidden; hideKeyboard is skipped because the keyboard is the state being
        // entered.
        hidePanels();
        state = KEYBOARD;
        if (force) {
            editText.requestFocus();
            inputMethodManager.showSoftInput(editText, 0);
        }
        log("keyboard");
        Rect rect = new Rect();
        // The visible frame ends above the IME, so decor height minus its bottom estimates the
        // keyboard height, e.g. 2340 minus 1500 gives 840; Math.max keeps it at 0 when the frame
        // reaches the bottom.
        decorView.getWindowVisibleDisplayFrame(rect);
        for (OnKeyboardStateListener listener : builder.keyboardStateListeners) {
            listener.onKeyboardChange(true, Math.max(0, decorView.getHeight() - rect.bottom));
        }
        for (OnPanelChangeListener listener : builder.panelChangeListeners) {
            listener.onKeyboard();
        }
    }

    private void showPanel(PanelView panel) {
        // Must come before state changes: hideKeyboard reports keyboard-closed only while state is
        // still KEYBOARD.
        hideKeyboard();
        // Also clears currentPanel, which is set again just below.
        hidePanels();
        panel.setVisibility(View.VISIBLE);
        state = PANEL;
        currentPanel = panel;
        log("panel " + panel);
        for (OnPanelChangeListener listener : builder.panelChangeListeners) {
            listener.onPanel(panel);
        }
    }

    /**
     * Hides the keyboard and every panel (e.g. when the message list is tapped).
     */
    public void resetState() {
        // Already NONE: no IME call and no onNone, so repeated taps on the list notify nothing.
        if (state == NONE) {
            return;
        }
        // Called before state changes so keyboard listeners get the closed event when leaving
        // KEYBOARD.
        hideKeyboard();
        hidePanels();
        state = NONE;
        log("none");
        for (OnPanelChangeListener listener : builder.panelChangeListeners) {
            listener.onNone();
        }
    }

    private void hideKeyboard() {
        // The hide request goes out in any state; only leaving KEYBOARD also tells keyboard
        // listeners, with height 0.
        inputMethodManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        if (state == KEYBOARD) {
            for (OnKeyboardStateListener listener : builder.keyboardStateListeners) {
                listener.onKeyboardChange(false, 0);
            }
        }
    }

    /**
     * Run before every switch, so at most one panel is visible at a time.
     */
    private void hidePanels() {
        for (PanelView panel : panels.values()) {
            panel.setVisibility(View.GONE);
        }
        currentPanel = null;
    }

    private void log(String message) {
        if (builder.logTrack) {
            Log.d(TAG, message);
        }
    }

    /**
     * Gathers the activity, the listener lists and the logging flag; the helper keeps this builder
     * and reads the lists at each event.
     */
    public static class Builder {

        private final Activity activity;
        /**
         * Each list keeps insertion order, which is the order its listeners are called in; a
         * listener added twice is called twice.
         */
        private final List<OnKeyboardStateListener> keyboardStateListeners = new ArrayList<>();
        private final List<OnEditFocusChangeListener> focusChangeListeners = new ArrayList<>();
        private final List<OnViewClickListener> viewClickListeners = new ArrayList<>();
        private final List<OnPanelChangeListener> panelChangeListeners = new ArrayList<>();
        private boolean logTrack;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addKeyboardStateListener(OnKeyboardStateListener listener) {
            keyboardStateListeners.add(listener);
            return this;
        }

        public Builder addEditTextFocusChangeListener(OnEditFocusChangeListener listener) {
            focusChangeListeners.add(listener);
            return this;
        }

        public Builder addViewClickListener(OnViewClickListener listener) {
            viewClickListeners.add(listener);
            return this;
        }

        public Builder addPanelChangeListener(OnPanelChangeListener listener) {
            panelChangeListeners.add(listener);
            return this;
        }

        /**
         * Not consulted: an open panel takes its room in the layout, which shrinks the content
         * instead of scrolling it.
         */
        public Builder addContentScrollMeasurer(ContentScrollMeasurer measurer) {
            return this;
        }

        /** logs every switch with Log.d */
        public Builder logTrack(boolean logTrack) {
            this.logTrack = logTrack;
            return this;
        }

        /** Call after setContentView: the views are looked up now. */
        public PanelSwitchHelper build() {
            return new PanelSwitchHelper(this);
        }
    }
}
