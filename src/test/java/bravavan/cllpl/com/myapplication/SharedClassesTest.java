/*
 * Checks shared app helpers in Robolectric: error and web-console logging into the app database, a
 * Volley form post, the update download, the device report's timestamp and a distance function.
 * The two tests that need a live peer start one through serving and stop it in finally, so its
 * port is freed even when an assertion fails.
 */
package bravavan.cllpl.com.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;

import com.android.volley.DefaultRetryPolicy;
import com.solderex.database.AppDb;
import com.solderex.database.entity.ErrorMessage;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import bravavan.cllpl.com.myapplication.Connection.ConnectionPoolManager;
import bravavan.cllpl.com.myapplication.activity.AboutUs;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.util.MapUtilyi;
import bravavan.cllpl.com.myapplication.util.NormalPostRequest;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import bravavan.cllpl.com.myapplication.util.UpdateManger;
import bravavan.cllpl.com.myapplication.util.Valueutil;

public class SharedClassesTest extends RiderTestBase {

    /** A server on this machine that shows each request to seen and answers it with out. */
    private static HttpServer serving(String out, HttpHandler seen) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The "/" context matches every path, so "/x" and "/rider.apk" both reach this handler.
        server.createContext("/", ex -> {
            // seen runs before the answer is sent, so it can still read the request body, as the
            // post test does.
            seen.handle(ex);
            byte[] b = out.getBytes(StandardCharsets.UTF_8);
            // The length is the count of UTF-8 bytes, not characters; for "apk" it is 3.
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(b);
            }
        });
        server.start();
        return server;
    }

    @Test
    public void handleErrorsStoresTheErrorAndPrunesRowsOlderThanSixDays() {
        ErrorMessage old = new ErrorMessage();
        old.fileName = "old";
        // Epoch seconds as text, 7 × 86400 = 604800 s back, a day past the six-day limit named by
        // the test; since only one row may remain afterwards, this row must have been deleted.
        old.time = String.valueOf(System.currentTimeMillis() / 1000 - 7 * 86400);
        AppDb.INSTANCE.getDb().errorMessageDao().insert(old);

        ConnectionPoolManager.handleErrors(new IllegalStateException("boom"));

        // A raw query on the open helper reads the stored columns directly, without going through
        // the DAO.
        try (Cursor c = AppDb.INSTANCE.getDb().getOpenHelper().getReadableDatabase()
                .query("SELECT file_name, error_message FROM error_message")) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("java.lang.IllegalStateException", c.getString(0));
            assertEquals(true, c.getString(1).contains("boom"));
        }
    }

    @Test
    public void normalPostRequestPostsItsParamsAndHandsOnTheJson() throws Exception {
        AtomicReference<String> body = new AtomicReference<>();
        // The handler runs on the server's thread, so method and body are passed back through an
        // AtomicReference.
        HttpServer server = serving("{\"code\":\"10000\",\"message\":\"ok\"}", ex -> body.set(ex.getRequestMethod() + " "
                + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        try {
            Map<String, String> params = new HashMap<>();
            params.put("mobile", MOBILE);
            AtomicReference<JSONObject> reply = new AtomicReference<>();
            // The error listener does nothing, so a failed request leaves reply null and waitUntil
            // is never satisfied.
            NormalPostRequest request = new NormalPostRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/x",
                    reply::set, error -> { }, params);
            // 5000 ms timeout, 0 retries and backoff 1, so the server sees a single POST.
            request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
            RiderApplication.getRequestQueue().add(request);
            waitUntil(() -> reply.get() != null);
            // startsWith allows further form fields after "mobile=…" in the body.
            assertTrue(body.get().startsWith("POST mobile=" + MOBILE));
            assertEquals("10000", reply.get().getString("code"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void anUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        HttpServer server = serving("apk", ex -> { });
        try {
            SpUtil.put("downloadUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/rider.apk");
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
            AboutUs a = Robolectric.setupActivity(AboutUs.class);
            new UpdateManger(a, a).checkUpdateInfo();
            clickInDialog("下载");
            waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
            // The APK MIME type shows that the started intent is an install request for the
            // downloaded file.
            assertEquals("application/vnd.android.package-archive", shadowOf(a).getNextStartedActivity().getType());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aWebConsoleErrorIsStoredAndLeavesNoThreadBehind() {
        // This snapshot lets the last wait ignore threads that existed before the call.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ConnectionPoolManager.webErrorLog("OrderStatisticsActivity", "Uncaught TypeError");
        waitUntil(() -> {
            try (Cursor c = AppDb.INSTANCE.getDb().getOpenHelper().getReadableDatabase().query("SELECT * FROM webview_console")) {
                return c.getCount() == 1;
            }
        });
        // Executors' default thread factory names threads "pool-N-thread-M", so the wait ends only
        // once every such thread started by webErrorLog has ended.
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("pool-") && !before.contains(t)));
    }

    @Test
    public void theDeviceReportCarriesTheTimeOfNowWhateverThePhonesZone() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is JVM-wide, so it is restored in finally to keep other tests
        // unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            Valueutil.requestDataCZ(RuntimeEnvironment.getApplication(), "login", "1", "7");
            AtomicReference<String> time = new AtomicReference<>();
            waitUntil(() -> {
                // Locking backend keeps the records list from being read while a request holding
                // that lock appends to it.
                synchronized (backend) {
                    backend.state.records.stream().filter(r -> "device".equals(r.get("kind"))).forEach(r -> time.set(r.get("time")));
                }
                return time.get() != null;
            });
            // Epoch seconds do not depend on the zone, so a local wall time read as UTC (8 h off
            // in UTC+8, 28800 s) would fail the 60 s bound.
            assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(time.get())) < 60);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theDistanceOfAPlaceToItselfIsZero() {
        // With a 6371 km radius one degree is 111.1949… km, so a zero delta passes only if the
        // result comes back rounded to three decimals.
        assertEquals(111.195, MapUtilyi.SphericalLawOfCosines("0", "0", "0", "1"), 0);
        // A point against itself must give exactly 0, not NaN, although acos of a sum that
        // rounding can push just past 1 would give NaN.
        assertEquals(0, MapUtilyi.SphericalLawOfCosines("30.203", "120.1551", "30.203", "120.1551"), 0);
    }
}
