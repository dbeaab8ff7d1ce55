/*
 * Callback contract shared by refresh headers and footers. The layout hands over its kernel and
 * sizes when it initializes the view, reports pull progress, release and the start of the
 * animation, asks how long to wait after a finish, and announces each change between RefreshState
 * values.
 */
package com.velvatra.metacollection.android.core.view.layout.api;

import android.view.View;

import androidx.annotation.NonNull;

import com.velvatra.metacollection.android.core.view.layout.constant.RefreshState;
import com.velvatra.metacollection.android.core.view.layout.constant.SpinnerStyle;

/**
 * 刷新头部/尾部的公共回调。
 */
public interface RefreshInternal {

    @NonNull
    View getView();

    @NonNull
    SpinnerStyle getSpinnerStyle();

    /**
     * Colors arrive as varargs, so the array may be empty.
     */
    void setPrimaryColors(int... colors);

    void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight);

    /** percent: pull distance / height, above 1 once the pull passes the trigger height */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight);

    void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** @return milliseconds to wait before the layout moves back */
    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    boolean isSupportHorizontalDrag();

    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);
}
