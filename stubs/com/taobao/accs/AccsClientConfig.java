// Stand-in for the ACCS channel of the Umeng push SDK (a push service): the channel's settings.
package com.taobao.accs;

public class AccsClientConfig {
    public static class Builder {
        public Builder setAppKey(String appKey) {
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            return this;
        }

        public Builder setTag(String tag) {
            return this;
        }

        public AccsClientConfig build() throws AccsException {
            return new AccsClientConfig();
        }
    }
}
