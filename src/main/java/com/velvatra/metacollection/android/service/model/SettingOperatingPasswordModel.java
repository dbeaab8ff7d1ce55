/*
 * Holds a single String flag; being text, callers check it by comparing strings, and it reads null
 * until set.
 */
package com.velvatra.metacollection.android.service.model;

public class SettingOperatingPasswordModel {
    private String IS_SETTING_OPERATING_PASSWORD;

    public String getIS_SETTING_OPERATING_PASSWORD() {
        return IS_SETTING_OPERATING_PASSWORD;
    }

    public void setIS_SETTING_OPERATING_PASSWORD(String IS_SETTING_OPERATING_PASSWORD) {
        this.IS_SETTING_OPERATING_PASSWORD = IS_SETTING_OPERATING_PASSWORD;
    }
}
