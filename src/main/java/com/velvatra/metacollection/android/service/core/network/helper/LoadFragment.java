/*
 * Forwards this fragment's lifecycle events to an optional ILoadFragmentListener. Each override
 * first calls the superclass method and then the listener, so the listener sees the fragment
 * already in its new state.
 */
package com.velvatra.metacollection.android.service.core.network.helper;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * 生命周期.
 */
public class LoadFragment extends Fragment {

    /**
     * Null when the fragment was built with the no-arg constructor; then every override does only
     * the superclass work.
     */
    ILoadFragmentListener loadFragmentListener;

    /**
     * The framework uses this constructor when it recreates a fragment, so a recreated instance
     * has no listener.
     */
    public LoadFragment() {}
    public LoadFragment(ILoadFragmentListener listener) {
        loadFragmentListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (loadFragmentListener != null) {
            loadFragmentListener.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (loadFragmentListener != null) {
            loadFragmentListener.onStop();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (loadFragmentListener != null) {
            loadFragmentListener.onStart();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadFragmentListener != null) {
            loadFragmentListener.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (loadFragmentListener != null) {
            loadFragmentListener.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loadFragmentListener != null) {
            loadFragmentListener.onResume();
        }
    }

}
