/*
 * Fragment base with an optional AbsProxy of type P, set through the chainable setProxy. onCreate
 * passes this fragment's lifecycle registry to the registerLifecycler hook, and onCreateView
 * inflates getLayoutId without attaching it. onViewCreated registers with EventManager and then
 * calls the subclass's init, and onDestroyView unregisters and then calls destroy. Subclasses add
 * behaviour only through init, registerLifecycler and destroy, because the create steps cannot be
 * overridden.
 */
package com.velvatra.metacollection.android.core.base.controller.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LifecycleRegistryOwner;

import com.velvatra.metacollection.android.core.base.controller.activity.proxy.AbsProxy;
import com.velvatra.metacollection.android.core.event.EventManager;

/**
 * Unlike BaseFragment, events are received while the view exists, from onViewCreated to
 * onDestroyView, and the create callbacks are final.
 */
public abstract class BaseNotLazyFragment<P extends AbsProxy> extends Fragment implements LifecycleRegistryOwner {
    protected P mProxy;
    int LOADER_ID = 1;

    /**
     * Unchecked cast of this to the caller's expected type, which fails at the call site if E does
     * not match.
     */
    public <E extends Fragment> E setProxy(P mProxy) {
        this.mProxy = mProxy;
        return (E) this;
    }

    protected abstract int getLayoutId();


    /**
     * Hook called from onCreate with this fragment's lifecycle registry. It does nothing by default.
     */
    public void registerLifecycler(LifecycleRegistry lifecycleRegistry) {

    }

    /**
     * Final, so subclass setup at creation time goes through registerLifecycler rather than an
     * override.
     */
    @CallSuper
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerLifecycler(getLifecycle());

    }

    /**
     * 设置布局
     */
    @CallSuper
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(getLayoutId(), container, false);

    }

    @CallSuper
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration comes before init, so init runs with this fragment already registered.
        EventManager.register(this);
        init(view, savedInstanceState);
    }

    @Override
    public LifecycleRegistry getLifecycle() {
        return (LifecycleRegistry) super.getLifecycle();
    }

    protected abstract void init(View view, Bundle savedInstanceState);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, so each creation and destruction of the
        // view registers and unregisters once.
        EventManager.unRegister(this);
        destroy();
    }

    public void destroy() {
    }
}
