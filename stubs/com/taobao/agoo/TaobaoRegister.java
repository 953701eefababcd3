// Stand-in for the Agoo channel of the Umeng push SDK (a push service): nothing to register with.
package com.taobao.agoo;

import android.content.Context;

public class TaobaoRegister {
    public static void setAccsConfigTag(Context context, String tag) {
    }
}
