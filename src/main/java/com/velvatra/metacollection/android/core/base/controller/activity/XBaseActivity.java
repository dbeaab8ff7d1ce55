/*
 * Common activity base. onCreate records the activity in ActivityManager, inflates the subclass
 * layout when getLayoutId is non-zero, logs the class name and registers with EventManager, and
 * onDestroy undoes the registry and event steps. The remaining helpers build one of two title
 * bars: a support Toolbar whose navigation button finishes the activity, or a custom bar taken
 * from the topView, titleTextView and cancelImageView ids of the inflated layout, shown under a
 * transparent status bar.
 */
package com.velvatra.metacollection.android.core.base.controller.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.core.activity.ActivityManager;
import com.velvatra.metacollection.android.core.event.EventManager;
import com.velvatra.metacollection.android.core.utils.Logs;
import com.velvatra.metacollection.android.core.utils.StatusBarTool;
import com.velvatra.metacollection.android.core.utils.Utils;

/**
 * 通用 Activity
 */
public abstract class XBaseActivity extends AppCompatActivity implements IComm {
    /**
     * One listener shared by both initSystemToolbar overloads, so the navigation button closes the
     * activity.
     */
    private View.OnClickListener mOnClickListener = view -> finish();

    /**
     * 获取当前界面 id
     *
     * @return 界面 id
     */
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity is added before super.onCreate runs, so it is already in the
        // ActivityManager collection during the superclass creation.
        ActivityManager.getInstance().addActivity(this); // 添加当前 activity 到集合
        super.onCreate(savedInstanceState);
        getWindow().getDecorView();
        // A layout id of 0 skips setContentView here, so this class sets no content for the
        // window.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        logThis();
        EventManager.register(this);
    }

    public FragmentManager getXSupportFragmentManager() {
        return getSupportFragmentManager();
    }

    public void initBar() {
        // The colored status bar is applied only above API 19 (KitKat). On 19 and below nothing
        // changes.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            new StatusBarTool(this).setColorBar(ContextCompat.getColor(this, R.color.colorPrimaryDark), 0);
        }
    }

    @Override
    public void logThis() {
        Logs.d("current activity : " + getLocalClassName());
    }

    @Override
    protected void onDestroy() {
        // Any Throwable from super.onDestroy is swallowed, so the ActivityManager removal and
        // EventManager unregistration below still run.
        try {
            super.onDestroy();
        } catch (Throwable ignored) {
        }
        ActivityManager.getInstance().removeActivity(this); // 从集合中移除当前 activity
        EventManager.unRegister(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void initSystemToolbar(Toolbar toolbar) {
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(mOnClickListener);
        getSupportActionBar().setTitle("");
    }

    /**
     * 初始化元服务 Toolbar
     *
     * @param title 界面 title
     */
    protected void initMetaToolbar(String title) {
        // The bar is built first and the title set after it. The layout must also hold a TextView
        // with id titleTextView.
        initMetaToolbar();
        ((TextView) findViewById(R.id.titleTextView)).setText(title);
    }

    /**
     * Requires the current layout to contain topView and cancelImageView, since their views are
     * looked up and used directly.
     */
    protected void initMetaToolbar() {
        totalState();
        topReservedSpace(findViewById(R.id.topView));
        findViewById(R.id.cancelImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void initSystemToolbar(Toolbar toolbar, String title) {
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(mOnClickListener);
        // A null title leaves the bar blank instead of showing the activity's default label.
        if (title != null) {
            getSupportActionBar().setTitle(title);
        } else {
            getSupportActionBar().setTitle("");
        }
    }

    protected void topReservedSpace(View top) {
        Utils.topReservedSpace(top);
    }

    protected void totalState() {
        new StatusBarTool(this).setTransparentBar(0, 0);
    }

}
