package com.velvatra.metacollection.android.core.base.controller.activity;

/**
 * 应用 Activity 基类
 */
public abstract class BaseActivity extends XBaseActivity {

    /**
     * 默认无布局：由子类或 @LayoutMapping 设置界面
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }
}
