// Stand-in for Huawei HMS (HMS Core on the device): its checked error.
package com.huawei.hms.common;

public class ApiException extends Exception {
}
