/*
 * Defines the preference key strings that AppSetting uses unqualified by implementing this
 * interface; changing a value makes anything already stored under the old key unreachable.
 */
package com.velvatra.metacollection.android.core.appsetting;

public interface IAppSetting {
    /**
     * 用户信息保存常量字段
     */
    String APP_USER_KEY = "com.velvatra.metacollection.android.core.config.manager_app_user_key.APP_USER_KEY";
    String APP_USER_PERMISSIONS = "com.velvatra.metacollection.android.core.appsetting.APP_USER_PERMISSIONS";

    String LOCK_PASSWORD = "com.velvatra.metacollection.android.core.config.appsetting.LOCK_PASSWORD";
    String IS_LOCK = "com.velvatra.metacollection.android.core.config.appsetting.IS_LOCK";
    String EXTRACT_SEX_CHANGE_LOCATION = "EXTRACT_SEX_CHANGE_LOCATION";


}
