// Stand-in for vivo push (a vendor push service): its checked error.
package com.vivo.push.util;

public class VivoPushException extends Exception {
}
