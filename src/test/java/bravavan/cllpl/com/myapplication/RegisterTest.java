/*
 * Walks the rider's account screens: the phone check that splits new numbers into registration and
 * known numbers into a call prompt or password recovery, registration with picture captcha, SMS
 * code, password, city and agreement, picking the city from the list screen, and replacing a
 * forgotten password. Screens are chained by building each next activity from the intent the
 * previous one started, via opened(). Codes come from the backend's state: sms() waits for the
 * captcha the backend generated for a number, types it, and returns the SMS code the backend
 * stored for that number. Results are checked in the backend's rider records as well as on screen.
 */
package bravavan.cllpl.com.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.RiderBackend;
import bravavan.cllpl.com.myapplication.activity.CityActivity;
import bravavan.cllpl.com.myapplication.activity.LoginActivity;
import bravavan.cllpl.com.myapplication.activity.OrderStatisticsActivity;
import bravavan.cllpl.com.myapplication.activity.RegisterActivity;
import bravavan.cllpl.com.myapplication.activity.RegisterActivityOne;
import bravavan.cllpl.com.myapplication.activity.RetrieveThePassword;
import bravavan.cllpl.com.myapplication.activity.SetUpANewPassword;
import bravavan.cllpl.com.myapplication.activity.VerifyloginActivity;
import bravavan.cllpl.com.myapplication.util.LogUtils;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import de.greenrobot.event.EventBus;

public class RegisterTest extends RiderTestBase {
    /**
     * A number that is not a seeded rider, so it takes the registration path, whereas MOBILE is
     * already registered.
     */
    static final String NEW = "13900000009";

    /** Opens the screen the activity started last, with its intent. */
    static <T extends Activity> T opened(Activity from, Class<T> c) {
        // Fails the test when the last started screen is not c, then builds it through setup
        // (create, start, resume) with that same intent.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Types the captcha the server drew into the picture Glide fetched, and asks for the SMS code. */
    static String sms(Activity a, String mobile, String button) {
        // The backend stores a captcha for a number only once the screen has fetched its picture,
        // so this waits for that fetch.
        waitUntil(() -> backend.state.captchas.containsKey(mobile));
        type(root(a), R.id.edityzm, backend.state.captchas.get(mobile));
        click(root(a), button);
        waitForToast("验证码已发送");
        return backend.state.sms.get(mobile);
    }

    @Test
    public void phoneCheckLeadsToRegistrationOrRecovery() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(root(login), "立即注册");
        RegisterActivityOne one = opened(login, RegisterActivityOne.class);
        type(root(one), R.id.mobile_id, NEW);
        click(root(one), "下一步");
        waitUntil(one::isFinishing);
        // For a new number the check screen closes and hands the number on in the "mobile" extra.
        assertEquals(NEW, shadowOf(one).getNextStartedActivity().getStringExtra("mobile"));

        // A fresh screen for the registered number, which answers with a dialog instead of moving
        // on.
        one = Robolectric.buildActivity(RegisterActivityOne.class).setup().get();
        type(root(one), R.id.mobile_id, MOBILE);
        click(root(one), "下一步");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该手机号已注册,拨打客服电话还是去登陆？") != null);
        clickInDialog("拨打电话");
        assertEquals("tel:4008001234", shadowOf(one).getNextStartedActivity().getData().toString());

        click(root(login), "忘记密码");
        // Opened from login's recovery link, the same check screen sends a registered number to
        // password recovery.
        one = opened(login, RegisterActivityOne.class);
        type(root(one), R.id.mobile_id, MOBILE);
        click(root(one), "下一步");
        waitUntil(one::isFinishing);
        Intent i = shadowOf(one).getNextStartedActivity();
        assertEquals(RetrieveThePassword.class.getName(), i.getComponent().getClassName());
        assertEquals(MOBILE, i.getStringExtra("mobile"));
    }

    @Test
    public void aNewRiderRegistersWithCaptchaSmsAndCity() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("mobile", NEW)).setup().get();
        // The screen shows the number masked, keeping the first three and last four digits.
        assertEquals("139****0009", text(a, R.id.mobile_id));
        String code = sms(a, NEW, "获取验证码");
        type(root(a), R.id.verification_id, code);
        type(root(a), R.id.name, "周八");
        // The password contains "+" and "&"; the MD5 check below shows they reach the server
        // unchanged.
        type(root(a), R.id.mima_id, "abc+12&3");

        click(root(a), "请选择注册城市");
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The city picker is started for a result and receives the "biaoshi" extra "10".
        assertEquals("10", pick.getStringExtra("biaoshi"));
        OrderStatisticsActivity city = Robolectric.buildActivity(OrderStatisticsActivity.class, pick).setup().get();
        city.selectCity("101", "杭州市");
        // Feeds the picker's result back into the registration screen, as the system would on
        // finishing it.
        shadowOf(a).receiveResult(pick, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("杭州市", text(a, R.id.textcity));

        click(root(a), "注册");
        // Registering with the agreement unticked shows this toast; the next line ticks the box.
        assertEquals("请详细阅读用户协议并同意协议条款", toast());
        a.findViewById(R.id.item_shop_cart_btn).performClick();
        // the server checks the SMS code
        type(root(a), R.id.verification_id, "x" + code);
        click(root(a), "注册");
        waitForToast("短信验证码错误");
        // A wrong SMS code leaves no rider behind on the backend.
        assertEquals(null, backend.rider(NEW));
        type(root(a), R.id.verification_id, code);
        click(root(a), "注册");
        waitUntil(a::isFinishing);
        RiderBackend.Rider r = backend.rider(NEW);
        assertEquals("周八", r.name);
        assertEquals("101", r.city);
        // The backend stores the MD5 of the typed password, and the chosen city id is also kept in
        // local settings.
        assertEquals(LogUtils.MD5("abc+12&3"), r.password);
        assertEquals("101", SpUtil.get("city", ""));
        // A successful registration goes on to the verify-login screen with the new number filled
        // in.
        VerifyloginActivity v = opened(a, VerifyloginActivity.class);
        assertEquals(NEW, text(v, R.id.mobile_id));
    }

    @Test
    public void aMissingCaptchaShowsItsMessageAndSendsNoSms() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("mobile", NEW)).setup().get();
        click(root(a), "获取验证码");
        assertEquals("图片验证码不能为空", toast());
        // No SMS is sent while the captcha field is empty.
        assertTrue(backend.state.sms.isEmpty());
    }

    @Test
    public void theCityListSetsTheRegistrationCity() {
        // The registration screen is already open; the city chosen in the list reaches it
        // directly, not as an activity result.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("mobile", NEW)).setup().get();
        ActivityController<CityActivity> cc = Robolectric.buildActivity(CityActivity.class).setup();
        CityActivity c = cc.get();
        ListView list = c.findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter() != null);
        // Makes the ListView create its row views so click() can find the row by its text.
        shadowOf(list).populateItems();
        click(list, "宁波市");
        assertTrue(c.isFinishing());
        assertEquals("宁波市", text(reg, R.id.textcity));
        cc.destroy();
        // Destroying the list screen unregisters it from the event bus.
        assertFalse(EventBus.getDefault().isRegistered(c));
    }

    @Test
    public void aForgottenPasswordIsReplaced() {
        RetrieveThePassword a = Robolectric.buildActivity(RetrieveThePassword.class, new Intent().putExtra("mobile", MOBILE)).setup().get();
        String code = sms(a, MOBILE, "获取验证码");
        // the server checks the SMS code
        type(root(a), R.id.et_register_checkCode, "x" + code);
        click(root(a), "下一步");
        // The new-password screen opens even with a wrong code; the server rejects the code only
        // on confirm, and the old password remains.
        SetUpANewPassword s = opened(a, SetUpANewPassword.class);
        type(root(s), R.id.mima_id, "654321");
        click(root(s), "确认修改");
        waitForToast("短信验证码错误");
        assertEquals(LogUtils.MD5(PASSWORD), backend.rider(MOBILE).password);

        type(root(a), R.id.et_register_checkCode, code);
        click(root(a), "下一步");
        s = opened(a, SetUpANewPassword.class);
        // The SMS code is carried to the new-password screen in the "code" extra, which is sent
        // along with the new password.
        assertEquals(code, s.getIntent().getStringExtra("code"));
        type(root(s), R.id.mima_id, "654+3&21");
        click(root(s), "确认修改");
        waitForToast("密码修改成功");
        assertTrue(s.isFinishing());
        // Success closes both the new-password screen and the recovery screen underneath it.
        assertTrue(a.isFinishing());
        assertEquals(LogUtils.MD5("654+3&21"), backend.rider(MOBILE).password);
    }
}
