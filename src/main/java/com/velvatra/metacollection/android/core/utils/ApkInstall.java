/*
 * Installs a downloaded APK. From Android O onward it first checks whether installs may be
 * requested. If not, it opens the unknown-sources settings for this package from the current
 * activity and returns, and onActivityResult retries once permission has been granted. The install
 * itself opens the file through FileProvider with a view intent.
 */
package com.velvatra.metacollection.android.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.velvatra.metacollection.android.XApplication;
import com.velvatra.metacollection.android.core.activity.ActivityManager;

import java.io.File;

/**
 * 安装下载的 apk；Android O 起先申请"安装未知应用"权限，授权返回后在 onActivityResult 中继续安装
 */
public class ApkInstall {

    /**
     * Request code that onActivityResult matches to recognize the return from the settings screen.
     */
    private static final int REQUEST_INSTALL_PERMISSION = 10086;
    private static final String AUTHORITY = "com.velvatra.metacollection.android.fileprovider";

    public static void installApk(String apkPath) {
        Context context = XApplication.getApplication();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.getPackageManager().canRequestPackageInstalls()) {
            Activity activity = ActivityManager.getInstance().currentActivity();
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName()));
            activity.startActivityForResult(intent, REQUEST_INSTALL_PERMISSION);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, AUTHORITY, new File(apkPath)), "application/vnd.android.package-archive");
        // NEW_TASK is needed because the intent is started from the application context. The read
        // grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, String apkPath) {
        // If the user came back without granting, nothing happens and no further retry is made.
        if (requestCode == REQUEST_INSTALL_PERMISSION && XApplication.getApplication().getPackageManager().canRequestPackageInstalls()) {
            installApk(apkPath);
        }
    }
}
