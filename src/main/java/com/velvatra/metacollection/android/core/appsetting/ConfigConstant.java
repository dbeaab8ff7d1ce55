/*
 * Holds app-wide configuration values and an in-memory map from view id to ViewSizeEntity used to
 * size placeholder images. The map loads lazily from AppSetting on the first get or put. Each new
 * entry schedules a save through an idle handler on the main looper, so many puts in a row lead to
 * a single write once the main thread goes idle.
 */
package com.velvatra.metacollection.android.core.appsetting;

import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;

import com.velvatra.metacollection.android.service.model.ViewSizeEntity;

import java.util.HashMap;
import java.util.Map;

public final class ConfigConstant {

    /**
     * Stays null until SystemProperties is initialized and copies service_url into it.
     */
    public static String ROOT;
    public static final String BUGLY_APPID = "YOUR_BUGLY_APPID";

    public static String TENCENTCOS_BUCKET = "YOUR_TENCENTCOS_BUCKET";
    public static String TENCENTCOS_APPID = "YOUR_TENCENTCOS_APPID";
    public static String TENCENTCOS_REGION = "ap-shanghai";
    // 微信
    public static String WX_APP_ID = "YOUR_WX_APP_ID";


    public static String AES_KEY = "YOUR_AES_KEY";

    private static Map<String, ViewSizeEntity> sImageViewSizeMaps;

    public static void putCacheImageView(String viewId, ViewSizeEntity sizeEntity) {
        // If a put comes before any get, the stored map is loaded first, so the next idle save
        // keeps the sizes stored before.
        if (sImageViewSizeMaps == null) {
            getCacheImageView(viewId);
        }

        // The first size stored for an id is kept: a later put for the same id returns without
        // changing the map or scheduling a save.
        if (sImageViewSizeMaps.get(viewId) != null) {
            return;
        }
        sImageViewSizeMaps.put(viewId, sizeEntity);

        saveCacheImageView();
    }

    public static ViewSizeEntity getCacheImageView(String viewId) {
        if (sImageViewSizeMaps == null) {
            sImageViewSizeMaps = AppSetting.getCacheImageViewSize();
            if (sImageViewSizeMaps == null) {
                sImageViewSizeMaps = new HashMap<>();
            }
        }
        return sImageViewSizeMaps.get(viewId);
    }

    /**
     * Returning false removes the handler after one run, so each scheduling writes the whole map
     * once.
     */
    private static MessageQueue.IdleHandler sIdleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            AppSetting.putCacheImageViewSize(sImageViewSizeMaps);
            return false;
        }
    };

    private static void saveCacheImageView() {
        // Looper.getQueue needs API 23, so on older versions the map is kept in memory only and
        // never saved. Removing before adding keeps a single registration, so a burst of puts
        // still gives one save.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().getQueue().removeIdleHandler(sIdleHandler);
            Looper.getMainLooper().getQueue().addIdleHandler(sIdleHandler);
        }
    }
}
