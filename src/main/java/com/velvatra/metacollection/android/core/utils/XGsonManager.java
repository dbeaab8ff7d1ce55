/*
 * Turns objects into JSON text and back through one shared Gson instance, created once when the
 * class loads.
 */
package com.velvatra.metacollection.android.core.utils;

import com.google.gson.Gson;

/**
 * 共用的 Gson 实例
 */
public class XGsonManager {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> tClass) {
        return GSON.fromJson(json, tClass);
    }
}
