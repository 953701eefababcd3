// Stand-in for Xiaomi MiPush (a vendor push service): a push message (content and extras).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private final String content;
    private final Map<String, String> extra;

    public MiPushMessage(String content, Map<String, String> extra) {
        this.content = content;
        this.extra = extra;
    }

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return null;
    }

    public String getAlias() {
        return null;
    }

    public String getUserAccount() {
        return null;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
