/*
 * Holds the channel name, app key, message secret and vendor credentials that PushHelper passes
 * when it configures the Umeng, ACCS, Heytap and Meizu push clients.
 */
package bravavan.cllpl.com.myapplication.helper;

public class PushConstants {

    public static final String CHANNEL = "Umeng";
    public static final String MEI_ZU_ID = "YOUR_MEIZU_APP_ID";
    public static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";
    public static final String APP_KEY = "YOUR_UMENG_APP_KEY";

    public static final String OPPO_KEY = "YOUR_OPPO_APP_KEY";
    public static final String OPPO_SECRET = "YOUR_OPPO_APP_SECRET";

    public static final String MEI_ZU_KEY = "YOUR_MEIZU_APP_KEY";

    public static final String MI_ID = "YOUR_MI_APP_ID";
    public static final String MI_KEY = "YOUR_MI_APP_KEY";

}
