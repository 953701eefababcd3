package bravavan.cllpl.com.myapplication.activity;

/**
 * 注册成功后打开：即登录页，手机号已填好（extra "mobile"）。
 */
public class VerifyloginActivity extends LoginActivity {
}
