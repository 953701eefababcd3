/*
 * Splash screen. It first stores the device id, then goes straight on when the isFuWuYinSi flag is
 * "1"; otherwise it shows PermissionDialog with the privacy policy. Accepting saves the flag,
 * calls RiderApplication.onSdk() and goes on, while declining finishes this screen. next() waits
 * one second, then opens HomeActivity or LoginActivity according to LoginUtil.isLogin().
 */
package bravavan.cllpl.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Unit;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.PermissionDialog;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.util.ConstantUtil;
import bravavan.cllpl.com.myapplication.util.DeviceIdUtil;
import bravavan.cllpl.com.myapplication.util.LoginUtil;
import bravavan.cllpl.com.myapplication.util.SpUtil;

/**
 * 启动页：先保存设备号，再确认服务隐私协议，然后按登录状态进入首页或登录页。
 */
public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // BaseServerConfig bakes the imei into its URLs when it is first loaded, so it is stored first.
        SpUtil.put(ConstantUtil.IMEICLL, DeviceIdUtil.getDeviceId(this));
        // The flag defaults to "0", so a first launch shows the dialog; later launches skip it
        // while the flag stays "1".
        if ("1".equals(SpUtil.get(ConstantUtil.isFuWuYinSi, "0"))) {
            next();
            return;
        }
        new PermissionDialog(this, R.style.MyPermissionDialog, BaseServerConfig.YSZC,
                getString(R.string.privacy_policy_1), getString(R.string.privacy_policy_2), () -> {
            SpUtil.put(ConstantUtil.isFuWuYinSi, "1");
            // onSdk is called here only on this consent path; the path for an already consented
            // user does not call it here.
            RiderApplication.onSdk();
            next();
            // Returning Unit.INSTANCE satisfies the Kotlin function type the dialog expects.
            return Unit.INSTANCE;
        }, () -> {
            finish();
            return Unit.INSTANCE;
        }).show();
    }

    // 停留片刻，等待RiderApplication从数据库读出已登录的用户
    private void next() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            startActivity(new Intent(this, LoginUtil.isLogin() ? HomeActivity.class : LoginActivity.class));
            finish();
        }, 1000);
    }
}
