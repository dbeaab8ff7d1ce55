// Stand-in for Tencent COS (not served here): credentials for the service; the local store does not check them.
package com.tencent.qcloud.core.auth;

public class ShortTimeCredentialProvider {
    public ShortTimeCredentialProvider(String secretId, String secretKey, long keyDuration) {
    }
}
