// Stand-in for Huawei HMS push (HMS Core on the device): gives a token made on this device.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {
    private static final String TOKEN = UUID.randomUUID().toString();

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        return TOKEN;
    }
}
