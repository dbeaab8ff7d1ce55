/*
 * Loads assets/system.properties once, in a static initializer that runs when the class is first
 * initialized, and copies its service_url into ConfigConstant.ROOT. The private constructor leaves
 * no instances.
 */
package com.velvatra.metacollection.android.core.appsetting;

import android.content.res.AssetManager;

import com.velvatra.metacollection.android.core.provider.ConfigProvider;
import com.velvatra.metacollection.android.core.utils.XLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class SystemProperties {


    static {
        AssetManager am = ConfigProvider.getProviderContext().getResources().getAssets();
        try (InputStream ips = am.open("system.properties")) {
            Properties p = new Properties();
            p.load(ips);
            ConfigConstant.ROOT = p.getProperty("service_url");
        } catch (IOException e) {
            XLog.e(e);
        }
    }

    private SystemProperties() {
    }
}
