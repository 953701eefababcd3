// Stand-in for the ACCS channel of the Umeng push SDK (a push service): no connection to make.
package com.taobao.accs;

import android.content.Context;

public class ACCSClient {
    public static void init(Context context, AccsClientConfig config) {
    }
}
