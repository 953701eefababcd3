// Stand-in for the ACCS channel of the Umeng push SDK (a push service): its checked error.
package com.taobao.accs;

public class AccsException extends Exception {
}
