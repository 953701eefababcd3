/*
 * Renders the launcher and then the login screen into PNG files and prints every visible text.
 * show draws the window's view tree onto a bitmap and walks it for texts; if a dialog is showing,
 * it dims the picture and draws the dialog's window centred on top. Native graphics mode is what
 * lets Bitmap and Canvas produce real pixels here.
 */
package bravavan.cllpl.com.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import bravavan.cllpl.com.myapplication.activity.LoginActivity;
import bravavan.cllpl.com.myapplication.activity.StartActivity;

/**
 * The start command (mvn -B -ntp test -Dtest=StartApp): runs the launcher against the backend
 * stand-in, prints what the screen shows and writes target/screen.png; then accepts the privacy
 * terms and does the same for the login screen (target/screen-login.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends RiderTestBase {

    @Test
    public void start() throws IOException {
        AMapLocationClient.setFix(30.274085, 120.155070);
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Passing the latest dialog puts the privacy dialog into the picture.
        show(a, ShadowDialog.getLatestDialog(), "target/screen.png");
        clickInDialog(a.getString(R.string.privacy_policy_1));
        // Moves the main looper's clock on by one second so that delayed tasks posted after the
        // click run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The login screen is built from the intent that StartActivity started, so it receives the
        // same extras.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        show(login, null, "target/screen-login.png");
    }

    /** Prints the screen's texts and writes its picture, with the dialog's window on top. */
    private static void show(Activity a, Dialog d, String png) throws IOException {
        View root = a.getWindow().getDecorView();
        // With w360dp-h640dp-xhdpi (density 2) a full-screen decor view gives a 720 × 1280 px
        // bitmap.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        System.out.println("== " + a.getClass().getSimpleName());
        root.draw(c);
        // walk runs after draw so that its web page text lands on top of the drawn views.
        walk(root, c);
        if (d != null && d.isShowing()) {
            View w = d.getWindow().getDecorView();
            System.out.println("== dialog");
            // Black at alpha 0x99 (153/255, about 60 %) dims the screen behind the dialog.
            c.drawColor(0x99000000);
            // This translation stays in effect while walk places web page text, so that text stays
            // aligned with the dialog.
            c.translate((b.getWidth() - w.getWidth()) / 2f, (b.getHeight() - w.getHeight()) / 2f);
            w.draw(c);
            walk(w, c);
        }
        try (FileOutputStream o = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 is ignored.
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("-> " + png);
    }

    /** Prints the visible texts (hints in brackets); a web page, which draws nothing here, is shown by its address. */
    private static void walk(View v, Canvas c) {
        // A hidden or gone view is skipped together with all of its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // The text takes precedence over the hint; empty text with no hint prints nothing.
            if (t.length() > 0) {
                System.out.println("  " + t.getText());
            } else if (t.getHint() != null) {
                System.out.println("  [" + t.getHint() + "]");
            }
        } else if (v instanceof WebView) {
            String page = "网页 " + ((WebView) v).getUrl();
            System.out.println("  [" + page + "]");
            TextPaint p = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            p.setTextSize(28);
            p.setColor(Color.GRAY);
            int[] xy = new int[2];
            v.getLocationInWindow(xy);
            c.save();
            c.translate(xy[0] + 24, xy[1] + 24);
            // The text is wrapped to the parent's width minus 48 px, leaving a 24 px margin on
            // each side to match the offset above.
            StaticLayout.Builder.obtain(page, 0, page.length(), p, ((View) v.getParent()).getWidth() - 48).build().draw(c);
            // restore undoes the translate, so later views are not shifted.
            c.restore();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                walk(((ViewGroup) v).getChildAt(i), c);
            }
        }
    }
}
