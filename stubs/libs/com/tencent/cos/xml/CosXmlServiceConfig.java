// Stand-in for Tencent COS (not served here): service settings; the local store needs none of them.
package com.tencent.cos.xml;

public class CosXmlServiceConfig {

    public static class Builder {
        public Builder setAppidAndRegion(String appid, String region) {
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig();
        }
    }
}
