// Stand-in for the Umeng Meizu push channel (a vendor push service): nothing to register with.
package org.android.agoo.mezu;

import android.content.Context;

public class MeizuRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
