/*
 * Builds one application-wide set of activity lifecycle callbacks, created on the first init call
 * and returned on every later one. Creating any BaseActivity applies its layout, footprint and
 * lifecycle mappings, and starts minus stops are counted so isAppShow can tell whether any
 * activity is visible.
 */
package com.velvatra.metacollection.android.core.activity.listener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.velvatra.metacollection.android.core.base.controller.activity.BaseActivity;
import com.velvatra.metacollection.android.core.mapping.footprintmapping.FootprintMappingManager;
import com.velvatra.metacollection.android.core.mapping.layoutmapping.LayoutMappingManager;
import com.velvatra.metacollection.android.core.mapping.lifecyclemapping.LifecycleMappingManager;

/**
 * 功能：activity监听构造器
 */
public class ActivityListener {


    private static Application.ActivityLifecycleCallbacks sActivityLifecycleCallbacks;

    /**
     * Example: A starts (1), B starts (2), A stops (1), so the app still counts as shown; only
     * when B also stops does the count fall to 0.
     */
    private static int indexActivityNum = 0;

    /**
     * 应用是否在前台运行
     */
    public static boolean isAppShow() {
        return indexActivityNum > 0;
    }


    /**
     * 初始化监听器
     */
    public static Application.ActivityLifecycleCallbacks init() {

        if (sActivityLifecycleCallbacks != null) {
            return sActivityLifecycleCallbacks;
        }

        sActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                // Other activities get no mappings; for a BaseActivity they run during its
                // super.onCreate call, so code after that call sees them applied.
                if (activity instanceof BaseActivity) {

                    //设置布局映射
                    LayoutMappingManager.mapping(activity);

                    //设置埋点映射
                    FootprintMappingManager.mapping(activity.getClass());

                    //设置生命周期映射
                    LifecycleMappingManager.mapping((BaseActivity) activity);

                }


            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Paired with the decrement in onActivityStopped, so the count equals the
                // activities between start and stop.
                indexActivityNum++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                indexActivityNum--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };

        return sActivityLifecycleCallbacks;
    }


}
