/*
 * Lifecycle callbacks with empty defaults for every stage but onDestroy, which each implementer
 * must supply.
 */
package com.velvatra.metacollection.android.service.core.network.helper;

import android.os.Bundle;

/**
 * LoadFragment 的生命周期回调，只需实现 onDestroy
 */
public interface ILoadFragmentListener {

    default void onCreate(Bundle savedInstanceState) {}

    default void onStart() {}

    default void onResume() {}

    default void onPause() {}

    default void onStop() {}

    void onDestroy();
}
