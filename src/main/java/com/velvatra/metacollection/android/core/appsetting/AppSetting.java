/*
 * Persists app settings in two SharedPreferences files: the default preferences hold the signed-in
 * user, the device lock password and flag, and the change-location flag, while the
 * "MetaCollection" file holds the permission flag, the view sizes and the per-version flags. Each
 * file has one static editor that every writer shares. Most writes use apply, which updates memory
 * at once and writes to disk in the background. The user save and the user clear use commit, which
 * writes before returning. The change-location flag is also cached in static fields, so reads
 * after the first skip the preferences.
 */
package com.velvatra.metacollection.android.core.appsetting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvatra.metacollection.android.XApplication;
import com.velvatra.metacollection.android.core.utils.XGsonManager;
import com.velvatra.metacollection.android.service.model.UserEntity;
import com.velvatra.metacollection.android.service.model.ViewSizeEntity;

import java.lang.reflect.Type;
import java.util.Map;

public final class AppSetting implements IAppSetting {
    /**
     * The preferences and editors are created when the class is first used, so
     * XApplication.getApplication() must already return the application by then.
     */
    private static SharedPreferences sUserSharedPreferences = PreferenceManager.getDefaultSharedPreferences(XApplication.getApplication());
    private static SharedPreferences.Editor sUserEditor = sUserSharedPreferences.edit();

    private static SharedPreferences sCommonSharedPreferences = XApplication.getApplication().getSharedPreferences("MetaCollection", Context.MODE_PRIVATE);
    private static SharedPreferences.Editor sCommonEditor = sCommonSharedPreferences.edit();


    public static String extractDeviceLockPassword() {
        return sUserSharedPreferences.getString(LOCK_PASSWORD, "");
    }

    public static void saveDeviceLockPassword(String password) {
        sUserEditor.putString(LOCK_PASSWORD, password);
        sUserEditor.apply();
    }

    public static boolean isLock() {
        return sUserSharedPreferences.getBoolean(IS_LOCK, false);
    }

    public static void lock(boolean isLock) {
        sUserEditor.putBoolean(IS_LOCK, isLock);
        sUserEditor.apply();
    }

    /**
     * The user is stored as one JSON string, written with commit so it is on disk when this method
     * returns.
     */
    public static void saveUser(UserEntity userEntity) {
        sUserEditor.putString(APP_USER_KEY, XGsonManager.toJson(userEntity));
        sUserEditor.commit();
    }

    /**
     * clear() wipes every key in the default preferences, not only the user: the lock password,
     * the lock flag and the change-location flag are removed too, while the "MetaCollection" file
     * is untouched.
     */
    public static void clearUser() {
        sUserEditor.clear().commit();
    }

    /**
     * Returns null when nothing is stored under the key or the stored string is empty.
     */
    public static UserEntity extractUser() {
        String json = sUserSharedPreferences.getString(APP_USER_KEY, null);
        if (!TextUtils.isEmpty(json)) {
            return XGsonManager.fromJson(json, UserEntity.class);
        }
        return null;
    }

    public static void savePermissionsSetting(boolean isFirst) {
        sCommonEditor.putBoolean(APP_USER_PERMISSIONS, isFirst);
        sCommonEditor.apply();
    }

    public static boolean getPermissionsSetting() {
        return sCommonSharedPreferences.getBoolean(APP_USER_PERMISSIONS, false);
    }

    /**
     * Cache for isOpenChangeLocation; the first flag records whether the second already holds a
     * loaded or set value.
     */
    static boolean isInitIsOpenChnageLocation = false;
    static boolean isOpenChnageLocation = false;

    /**
     * The cache is updated first, so reads see the new value at once, even before apply reaches
     * disk.
     */
    public static void setIsOpenChangeLocation(boolean isOpen) {
        isInitIsOpenChnageLocation = true;
        isOpenChnageLocation = isOpen;
        sUserEditor.putBoolean(EXTRACT_SEX_CHANGE_LOCATION, isOpen);
        sUserEditor.apply();

    }

    /**
     * Preferences are read only on the first call when nothing was set before; later calls return
     * the cached value, and the default is false.
     */
    public static boolean isOpenChangeLocation() {
        if (isInitIsOpenChnageLocation) {
            return isOpenChnageLocation;
        }

        isOpenChnageLocation = sUserSharedPreferences.getBoolean(EXTRACT_SEX_CHANGE_LOCATION, false);
        isInitIsOpenChnageLocation = true;
        return isOpenChnageLocation;

    }

    private static final String CACHE_IMAGE_VIEW_SIZE = "CACHE_IMAGE_VIEW_SIZE";

    /**
     * 保存视图size用于显示占位图片
     */
    public static void putCacheImageViewSize(Map<String, ViewSizeEntity> sizeMap) {
        sCommonEditor.putString(CACHE_IMAGE_VIEW_SIZE, new Gson().toJson(sizeMap));
        sCommonEditor.apply();
    }

    /**
     * 获取视图size用于显示占位图片
     */
    public static Map<String, ViewSizeEntity> getCacheImageViewSize() {
        // Returns null when nothing is stored, when the string is empty, or when Gson cannot parse
        // it; the exception is printed, not thrown.
        String json = sCommonSharedPreferences.getString(CACHE_IMAGE_VIEW_SIZE, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // The TypeToken subclass keeps the generic Map<String, ViewSizeEntity> type, so Gson
            // builds ViewSizeEntity values rather than plain maps.
            Type type = new TypeToken<Map<String, ViewSizeEntity>>() {
            }.getType();
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取消息版本值
     */
    public static boolean getVersionRecord(String versionCode) {
        // Each version gets its own key: versionCode "12" reads "VersionRecord12", which stays
        // false until saveVersionRecord("12") has run.
        return sCommonSharedPreferences.getBoolean("VersionRecord" + versionCode, false);
    }

    /**
     * 保存消息版本值
     */
    public static void saveVersionRecord(String versionCode) {
        sCommonEditor.putBoolean("VersionRecord" + versionCode, true);
        sCommonEditor.apply();
    }

    /**
     * 获取新消息
     */
    public static boolean getNoticeRecord(String versionCode) {
        // Shares the "NoticeRecord" prefix with saveNoticeRecord, so the string passed here must
        // equal the one saved for the flag to read true.
        return sCommonSharedPreferences.getBoolean("NoticeRecord" + versionCode, false);
    }

    /**
     * 保存新消息
     */
    public static void saveNoticeRecord(String noticeCount) {
        sCommonEditor.putBoolean("NoticeRecord" + noticeCount, true);
        sCommonEditor.apply();
    }

    /**
     * 获取设置消息
     */
    public static boolean isSettingAlert(String version) {
        // Same key pattern with the "SettingAlert" prefix, false until saveSettingAlert has been
        // called with the same string.
        return sCommonSharedPreferences.getBoolean("SettingAlert" + version, false);
    }

    /**
     * 保存设置消息
     */
    public static void saveSettingAlert(String version) {
        sCommonEditor.putBoolean("SettingAlert" + version, true);
        sCommonEditor.apply();
    }

}
