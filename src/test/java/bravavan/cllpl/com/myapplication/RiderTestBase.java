package bravavan.cllpl.com.myapplication;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.google.gson.Gson;
import com.solderex.database.AppDb;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.RiderBackend;
import bravavan.cllpl.com.myapplication.activity.LoginActivity;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import de.greenrobot.event.EventBus;

/**
 * Runs each test against the backend stand-in, with the app's process-wide state (stored settings,
 * database, cached user, event bus) fresh, as on a newly installed phone.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RiderTestBase {
    /** The seeded rider (stubs/backend/seed.json). */
    protected static final String MOBILE = "13800000001", PASSWORD = "123456";
    protected static RiderBackend backend;

    @Before
    public void freshState() throws Exception {
        if (backend == null) {
            backend = RiderBackend.start();
            // read where BaseServerConfigConst defines the hosts, before BaseServerConfig is loaded
            System.setProperty("rider.server", backend.baseUrl());
        }
        answering();
        backend.reset();
        setStatic(SpUtil.class, "sp", null);
        setStatic(AppDb.class, "database", null);
        setStatic(EventBus.class, "defaultInstance", null);
        RiderApplication.getInstance().deleteUser();
        AMapLocationClient.clearFix();
    }

    /** Leaves no stored rider behind for the next test's application to preload. */
    @After
    public void forgetTheRider() {
        AppDb.INSTANCE.getDb().clearAllTables();
        RiderApplication.getInstance().deleteUser();
    }

    private static void setStatic(Class<?> c, String field, Object value) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    private static final Map<String, Object> failed = new HashMap<>();

    @SuppressWarnings("unchecked")
    private static Map<String, Object> routes() {
        try {
            java.lang.reflect.Field f = RiderBackend.class.getDeclaredField("routes");
            f.setAccessible(true);
            return (Map<String, Object>) f.get(backend);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Until answering(), the backend fails (404) the calls to the path that ends so. */
    protected static void failing(String path) {
        for (String k : new java.util.ArrayList<>(routes().keySet())) {
            if (k.endsWith(path)) {
                failed.put(k, routes().remove(k));
            }
        }
    }

    protected static void answering() {
        routes().putAll(failed);
        failed.clear();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The class name of the screen the activity started last. */
    protected static String next(Activity a) {
        return Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** A row as the app reads it from a reply (names and texts may be left unquoted or in ''). */
    protected static <T> T bean(String json, Class<T> c) {
        return new Gson().fromJson(json, c);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(toast()));
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Clicks the view that shows this text, or the clickable container that holds it. */
    protected static void click(View root, String text) {
        View v = find(root, text);
        while (v != null && !v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        assertTrue("no " + text, v != null && v.performClick());
    }

    /** Clicks in the latest dialog. */
    protected static void clickInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        click(d.getWindow().getDecorView(), text);
    }

    protected static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Logs the seeded rider in through the login screen, as a rider does. */
    protected static void login() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a.getWindow().getDecorView(), R.id.mobile_id, MOBILE);
        type(a.getWindow().getDecorView(), R.id.mima_id, PASSWORD);
        a.findViewById(R.id.relativewcqh).performClick();
        waitUntil(a::isFinishing);
    }
}
