/*
 * Fragment base that receives EventManager events from onCreate to onDestroy. It inflates the
 * layout that LayoutMappingManager maps to its class, unless a subclass overrides getLayoutId.
 * onViewCreated is final: it stores the view and saved state, marks the view as created and hands
 * control to the subclass's init. onDestroyView clears isYetCreate and then calls the destroy
 * hook.
 */
package com.velvatra.metacollection.android.core.base.controller.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleRegistry;

import com.velvatra.metacollection.android.core.event.EventManager;
import com.velvatra.metacollection.android.core.mapping.layoutmapping.LayoutMappingManager;
import com.velvatra.metacollection.android.core.utils.Utils;

public abstract class BaseFragment extends Fragment {
    int LOADER_ID = 1;
    protected boolean isCreateView = false;
    protected boolean isUserVisibleHint = false;
    protected boolean isYetCreate = false;

    protected View mView;
    protected Bundle mSavedInstanceState;

    /**
     * The body is empty, so this fragment adds nothing to outState.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    /**
     * Valid only after onViewCreated has set mView.
     */
    protected <T extends View> T findViewById(int id) {
        return mView.findViewById(id);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventManager.register(this);
    }

    protected int getLayoutId() {
        return LayoutMappingManager.mappingFragment(this.getClass());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the container only supplies layout params, and the
        // fragment manager adds the returned view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
        mSavedInstanceState = savedInstanceState;
        isCreateView = true;
        init(view, savedInstanceState);
    }

    @Override
    public LifecycleRegistry getLifecycle() {
        // Narrows the return type so callers get the registry. The cast throws ClassCastException
        // if the lifecycle is of another kind.
        return (LifecycleRegistry) super.getLifecycle();
    }

    protected void topReservedSpace(View top) {
        Utils.topReservedSpace(top);
    }

    protected abstract void init(View view, @Nullable Bundle savedInstanceState);

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.unRegister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isYetCreate = false;
        destroy();
    }

    /**
     * Empty hook run at the end of onDestroyView, for subclasses to release view-bound resources.
     */
    public void destroy() {

    }
}
