/*
 * Registers a content provider whose only real work is at startup: onCreate stores the provider's
 * Context in a static field for other code to read, then forces the SystemProperties class to load
 * so its static setup runs. Every query, insert, update, delete and type request is a no-op
 * returning null or zero.
 */
package com.velvatra.metacollection.android.core.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.velvatra.metacollection.android.core.appsetting.SystemProperties;
import com.velvatra.metacollection.android.core.utils.XLog;

public final class ConfigProvider extends ContentProvider {

    /**
     * Static so getProviderContext works without a provider instance; it stays null until the
     * system has called onCreate.
     */
    private static Context mContext;

    public static Context getProviderContext() {
        return mContext;
    }

    @Override
    public boolean onCreate() {
        mContext = getContext();

        // Runs after mContext is set, so SystemProperties' static code can already reach the
        // context.
        init();

        return true;
    }

    /**
     * 初始化
     */
    public void init() {
        try {
            // Class.forName loads and initializes the class, which runs its static initializers; a
            // failure is only logged and onCreate still reports success.
            Class.forName(SystemProperties.class.getName());
        } catch (ClassNotFoundException e) {
            XLog.e(e);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
