/*
 * Holds one registration flag as a string, so callers compare text rather than a boolean.
 */
package com.velvatra.metacollection.android.service.model;

public class CheckRegisterModel {
    private String IS_REGISTER;

    public String getIS_REGISTER() {
        return IS_REGISTER;
    }

    public void setIS_REGISTER(String value) {
        this.IS_REGISTER = value;
    }
}
