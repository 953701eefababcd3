/*
 * Covers the way into the app: consent at start, login and what it stores, silent re-login, token
 * refresh, and the identity upload with its failure cases. Each test works through the real
 * screens under Robolectric, then checks the backend state or the SpUtil values. The upload tests
 * hold the backend's lock so it cannot answer in time. They also treat message 5 on
 * IdentityAuthentication's handler as the point between the upload's two steps.
 */
package bravavan.cllpl.com.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

import com.solderex.database.AppDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import backend.RiderBackend;
import bravavan.cllpl.com.myapplication.activity.HomeActivity;
import bravavan.cllpl.com.myapplication.activity.IdentityAuthentication;
import bravavan.cllpl.com.myapplication.activity.LoginActivity;
import bravavan.cllpl.com.myapplication.activity.MyAccountActivity;
import bravavan.cllpl.com.myapplication.activity.StartActivity;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.service.TraceServiceImpl;
import bravavan.cllpl.com.myapplication.util.LogUtils;
import bravavan.cllpl.com.myapplication.util.SpUtil;

public class LoginTest extends RiderTestBase {

    /** Whether the password's hash showed up in an address the backend was asked for. */
    private static boolean passwordInAnAddress() {
        synchronized (backend) {
            // Compares each requested address with the MD5 of PASSWORD, so neither login nor
            // silent re-login may put the hashed password into a URL.
            return backend.state.access.stream().anyMatch(u -> u.contains(LogUtils.MD5(PASSWORD)));
        }
    }

    @Test
    public void startAsksForConsentThenOpensLoginOrHome() {
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Refusing consent finishes the start screen.
        clickInDialog("不同意并退出");
        assertTrue(a.isFinishing());

        a = Robolectric.buildActivity(StartActivity.class).setup().get();
        clickInDialog("同意");
        assertEquals("1", SpUtil.get("isFuWuYinSi", ""));
        // The start screen moves on after a delay; one second of main-looper time lets it fire.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(), next(a));

        // Once a rider is logged in, the same start screen goes to home instead.
        login();
        a = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(HomeActivity.class.getName(), next(a));
    }

    @Test
    public void loginStoresTheRiderAndOpensHome() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View v = a.getWindow().getDecorView();
        type(v, R.id.mobile_id, MOBILE);
        type(v, R.id.mima_id, PASSWORD);
        click(v, "登录");
        waitUntil(a::isFinishing);
        assertEquals(HomeActivity.class.getName(), next(a));
        // Login stores the backend's token, city 101, the plain password and the backend's base
        // URL, and the rider's mobile in AppDb.
        assertEquals(backend.rider(MOBILE).token, SpUtil.get("token", ""));
        assertEquals("101", SpUtil.get("city", ""));
        assertEquals(PASSWORD, SpUtil.get("password", ""));
        assertEquals(backend.baseUrl(), SpUtil.get("service", ""));
        assertEquals(MOBILE, AppDb.INSTANCE.getDb().userDao().select().getMobile());
        assertFalse(TraceServiceImpl.sShouldStopService);
        assertFalse(passwordInAnAddress());
    }

    @Test
    public void loginChecksItsFieldsAndShowsTheServersAnswer() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View v = a.getWindow().getDecorView();
        // With only a mobile typed, the check fails before any request, so the toast can be read
        // at once.
        type(v, R.id.mobile_id, "13800000005");
        click(v, "登录");
        assertEquals("密码不能为空", toast());

        type(v, R.id.mima_id, "000000");
        click(v, "登录");
        // A wrong password gets the server's message, and no token is issued.
        waitForToast("账号或密码错误");
        assertNull(backend.rider("13800000005").token);

        type(v, R.id.mima_id, PASSWORD);
        click(v, "登录");
        waitUntil(a::isFinishing);
        Intent i = shadowOf(a).getNextStartedActivity();
        // For this rider, login ends on IdentityAuthentication instead of home, and the mobile is
        // passed on in the intent.
        assertEquals(IdentityAuthentication.class.getName(), i.getComponent().getClassName());
        assertEquals("13800000005", i.getStringExtra("mobile"));
    }

    @Test
    public void aScreenToldNotLoggedInLogsInAgainSilently() {
        login();
        RiderBackend.Rider r = backend.rider(MOBILE);
        // With the token cleared the backend answers as if not logged in; the changed city shows
        // that the stored data comes from the new silent login.
        r.token = null;
        r.city = "102";
        Robolectric.buildActivity(MyAccountActivity.class).setup();
        waitUntil(() -> r.token != null && r.token.equals(SpUtil.get("token", "")));
        assertEquals("102", SpUtil.get("city", ""));
        assertFalse(passwordInAnAddress());
    }

    @Test
    public void aStaleTokenIsRefreshed() {
        login();
        RiderBackend.Rider r = backend.rider(MOBILE);
        // A token time of "0" makes the token stale; the app stores the refreshed time under
        // token_time and asks the rider to retry.
        r.tokenTime = "0";
        Robolectric.buildActivity(MyAccountActivity.class).setup();
        waitUntil(() -> SpUtil.get("token_time", "").equals(r.tokenTime));
        assertEquals("登录已过期，请重试", toast());
    }

    @Test
    public void identityUploadSendsNameNumberAndThreePhotos() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<IdentityAuthentication> c = Robolectric.buildActivity(IdentityAuthentication.class,
                new Intent().putExtra("mobile", "13800000005")).setup();
        View v = c.get().getWindow().getDecorView();
        type(v, R.id.edit_name, "孙七");
        type(v, R.id.edit_zhenghao, "330100199001011234");
        click(v, "提交审核");
        // Name and number alone are not enough; the front-side photo is the first thing reported
        // as missing.
        assertEquals("请上传身份证正面照!", toast());

        photo(c, R.id.imagsfzzm, true); // the system recreates the screen while the cropper is open
        for (int slot : new int[]{R.id.imagsfzfm, R.id.imagjkz}) {
            photo(c, slot, false);
        }
        IdentityAuthentication a = c.get();
        v = a.getWindow().getDecorView();
        click(v, "提交审核");
        waitForToast("上传成功！");
        assertTrue(a.isFinishing());
        RiderBackend.Rider r = backend.rider("13800000005");
        // The upload leaves audit "1", stores the name under title, and sends three files to the
        // backend.
        assertEquals("1", r.audit);
        assertEquals("孙七", r.papers.get("title"));
        assertEquals(3, backend.state.files.size());

        // the server answers neither step in time (OkHttp waits 10 s): the dialog closes and the rider is told
        c = Robolectric.buildActivity(IdentityAuthentication.class, new Intent().putExtra("mobile", "13800000005")).setup();
        v = c.get().getWindow().getDecorView();
        type(v, R.id.edit_name, "孙七");
        type(v, R.id.edit_zhenghao, "330100199001011234");
        for (int slot : new int[]{R.id.imagsfzzm, R.id.imagsfzfm, R.id.imagjkz}) {
            photo(c, slot, false);
        }
        synchronized (backend) {
            click(v, "提交审核");
            waitForToast("网络连接失败");
        }
        // The progress dialog is closed; once the lock is released the delayed uploads still
        // arrive, bringing the file count from three to six.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        waitUntil(() -> backend.state.files.size() == 6);

        ShadowToast.reset();
        click(v, "提交审核");
        IdentityAuthentication b = c.get();
        // Lets the first step answer, then holds the lock so only the second step times out.
        firstStepAnswered(b);
        // Kept so the test can see the second step still land after the lock is released.
        String before = r.papers.get("identity_z");
        synchronized (backend) {
            waitForToast("网络连接失败");
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The screen stays open after the failure so the rider can submit again.
        assertFalse(b.isFinishing());
        waitUntil(() -> !before.equals(r.papers.get("identity_z")));

        // the network drops between the two steps
        click(v, "提交审核");
        firstStepAnswered(b);
        // Cutting the network right after the first step answers makes the second step stop with
        // the offline toast.
        shadowOf(b.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        waitForToast("当前网络不可用");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Waits, without running the main looper, until the upload's first step has answered and the second waits on it. */
    private static void firstStepAnswered(IdentityAuthentication a) throws InterruptedException {
        // Polls every 10 ms for up to 30 seconds; the main looper is not idled, so message 5 stays
        // queued and is not handled before the test is ready.
        for (long end = System.currentTimeMillis() + 30000; !a.mHandler.hasMessages(5); Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
        }
    }

    /**
     * Picks a photo from the album for the slot; the cropper hands back a small picture. With
     * recreate the screen is recreated before the cropper answers.
     */
    private static void photo(ActivityController<? extends Activity> c, int slot, boolean recreate) throws Exception {
        Activity a = c.get();
        a.findViewById(slot).performClick();
        clickInDialog("相册");
        ShadowActivity s = shadowOf(a);
        Intent pick = s.getNextStartedActivityForResult().intent;
        // The album pick answers with a content URI, and the screen then starts the cropper.
        s.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = s.getNextStartedActivityForResult().intent;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 20 by 20 PNG is registered as the content of the cropper's output URI, so the screen
        // can read it back.
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(a.getContentResolver()).registerInputStream(crop.getParcelableExtra("output"), new ByteArrayInputStream(png.toByteArray()));
        if (recreate) {
            // After recreation the result goes to the new instance from c.get(), so the slot and
            // the crop target must survive the recreation.
            c.recreate();
        }
        shadowOf(c.get()).receiveResult(crop, Activity.RESULT_OK, null);
    }
}
