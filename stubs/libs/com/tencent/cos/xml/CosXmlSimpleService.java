// Stand-in for Tencent COS (not served here): the object store, kept on this machine under <filesDir>/cos/<bucket>/<cosPath>.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

import java.io.File;

public class CosXmlSimpleService {
    private final Context context;

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config, ShortTimeCredentialProvider credentialProvider) {
        this.context = context.getApplicationContext();
    }

    /** 对象在本机的存放位置 */
    public File getObjectFile(String bucket, String cosPath) {
        return new File(context.getFilesDir(), "cos/" + bucket + "/" + cosPath);
    }
}
