/*
 * Starts route navigation in an external map app from the current location to latitude xx and
 * longitude yy, showing a short toast if the intent fails.
 */
package bravavan.cllpl.com.myapplication.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class AmapOpenUtil {

	public static void OpenAmapWithXxYy(Context c, String xx, String yy) {

		try {
			Intent intent = Intent.getIntent("androidamap://route?sourceApplication=softname&sname=我的位置&dlat=" + xx + "&dlon=" + yy + "&dname=终点&dev=0&m=0&t=0");
			c.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(c, "没有安装高德地图！", Toast.LENGTH_SHORT).show();
		}

	}
}
