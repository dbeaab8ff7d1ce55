/*
 * Provides the shared chat screen that subclasses fill with messages. onCreate binds the input
 * field, message list, emotion button and send view, and it attaches a fresh
 * CustomerServiceAdapter. onStart builds a PanelSwitchHelper once to coordinate the system
 * keyboard with the extra panels. Input focus, clicks on the input-related buttons, and the
 * opening of the keyboard or a panel all call scrollToBottom, which keeps the newest message in
 * view. A scroll listener records the gap under the last visible row, and the content scroll
 * measurer subtracts that gap, so the list moves up only by the part the panel actually covers.
 */
package com.velvatra.metacollection.android.controller.customerservice;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.controller.customerservice.adapter.CustomerServiceAdapter;
import com.velvatra.metacollection.android.core.base.controller.activity.BaseActivity;
import com.velvatra.metacollection.android.core.view.AutoHidePanelRecyclerView;
import com.velvatra.metacollection.android.core.view.panel.PanelSwitchHelper;
import com.velvatra.metacollection.android.core.view.panel.interfaces.ContentScrollMeasurer;
import com.velvatra.metacollection.android.core.view.panel.interfaces.listener.OnPanelChangeListener;
import com.velvatra.metacollection.android.core.view.panel.view.panel.IPanelView;
import com.velvatra.metacollection.android.core.view.panel.view.panel.PanelView;

/**
 * Base activity for the chat screen with keyboard / panel switching.
 */
public abstract class BaseCustomerServiceActivity extends BaseActivity {

    protected static final String    TAG = "BaseCustomerServiceActivity";

    /**
     * Subclasses add messages here, and scrollToBottom uses its item count to find the last row.
     */
    protected CustomerServiceAdapter mIMChatAdapter;
    protected LinearLayoutManager linearLayoutManager;

    protected AutoHidePanelRecyclerView mRecyclerView;

    protected EditText      edit_text;

    protected ImageView     emotion_btn;

    protected LinearLayout  rootLinearLayout;

    protected TextView      send;

    /**
     * Its id is the one the content scroll measurer returns, so this container is what the helper
     * moves when a panel opens.
     */
    FrameLayout frame_layout;

    /**
     * Built lazily in onStart and reused when the activity becomes visible again.
     */
    protected PanelSwitchHelper mHelper;

    // Height between the last visible message and the bottom of the list
    private int unfilledHeight = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_service;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        edit_text = findViewById(R.id.edit_text);
        mRecyclerView = findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        emotion_btn = findViewById(R.id.emotion_btn);
        rootLinearLayout = findViewById(R.id.rootLinearLayout);
        mIMChatAdapter = new CustomerServiceAdapter();
        mRecyclerView.setAdapter(mIMChatAdapter);
        send = findViewById(R.id.send);
        frame_layout = findViewById(R.id.frame_layout);

        findViewById(R.id.backImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, and this guard keeps the helper and the
        // scroll listener from being created more than once, which would stack duplicate
        // listeners.
        if (mHelper == null) {
            mHelper = new PanelSwitchHelper.Builder(this)
                    .addKeyboardStateListener((visible, height) -> Log.d(TAG, "系统键盘是否可见 : " + visible + " 高度为：" + height))
                    .addEditTextFocusChangeListener((v, hasFocus) -> {
                        Log.d(TAG, "输入框是否获得焦点 : " + hasFocus);
                        if (hasFocus) {
                            scrollToBottom();
                        }
                    })
                    .addViewClickListener(v -> {
                        int id = v.getId();
                        // Only these three views trigger a scroll, and any other clicked view is
                        // just logged.
                        if (id == R.id.add_btn || id == R.id.edit_text || id == R.id.emotion_btn) {
                            scrollToBottom();
                        }
                        Log.d(TAG, "点击了View : " + v);
                    })
                    .addPanelChangeListener(new OnPanelChangeListener() {
                        @Override
                        public void onKeyboard() {
                            Log.d(TAG, "唤起系统输入法");
                            // Opening the keyboard closes the emotion panel, so the button's
                            // selected state is cleared.
                            emotion_btn.setSelected(false);
                            scrollToBottom();
                        }

                        @Override
                        public void onNone() {
                            Log.d(TAG, "隐藏所有面板");
                            emotion_btn.setSelected(false);
                        }

                        /**
                         * @param panelView the panel that was opened
                         */
                        @Override
                        public void onPanel(IPanelView panelView) {
                            Log.d(TAG, "唤起面板 : " + panelView);

                            // Only PanelView instances update the button, and other IPanelView
                            // implementations leave its state as it was.
                            if (panelView instanceof PanelView) {
                                final PanelView currPanelView = ((PanelView) panelView);
                                // The button shows as selected only while the emotion panel is the
                                // open one, and any other panel deselects it.
                                emotion_btn.setSelected(currPanelView.getId() == R.id.panel_emotion);
                                scrollToBottom();
                            }
                        }
                        @Override
                        public void onPanelSizeChange(IPanelView panelView, boolean portrait, int oldWidth, int oldHeight, int width, int height) {
                        }
                    })
                    // Scroll the content by the panel height minus the empty space below the messages
                    .addContentScrollMeasurer(new ContentScrollMeasurer() {
                        @Override
                        public int getScrollDistance(int defaultScrollDistance) {
                            // Example: with a default distance of 600 and 200 px empty below the
                            // last message, the content moves 400. With an overfilled list the gap
                            // is negative, for example -50, and the content moves 650.
                            return defaultScrollDistance - unfilledHeight ;
                        }

                        @Override
                        public int getScrollViewId() {
                            return R.id.frame_layout;
                        }
                    })
                    .logTrack(true)
                    .build();


            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

                        // getChildCount counts the rows currently laid out, not the adapter items,
                        // so the last child is the lowest row on screen.
                        int itemCount = recyclerView.getChildCount();
                        if (itemCount > 0) {
                            View lastVisibleItem = recyclerView.getChildAt(itemCount - 1);
                            int lastVisibleItemBottom = lastVisibleItem.getBottom();
                            // Bottom padding is excluded, so the gap is measured to the edge of
                            // the content area.
                            int recyclerViewHeight = mRecyclerView.getHeight() - mRecyclerView.getPaddingBottom();
                            // Remember the unfilled height on every scroll
                            unfilledHeight = recyclerViewHeight - lastVisibleItemBottom;
                        }
                    }
                }
            });
        }
        // Runs on every onStart, so the list is handed the current helper each time.
        mRecyclerView.setPanelSwitchHelper(mHelper);
    }

    private void scrollToBottom() {
        // Posting defers the scroll until pending layout has run, so a row that was just added is
        // counted.
        rootLinearLayout.post(() -> linearLayoutManager.scrollToPosition(mIMChatAdapter.getItemCount() - 1));
    }

}
