/*
 * Keeps a no-network screen open until a connection is available. tryAgain runs on every resume
 * and on each button tap. It finishes the screen when ActivityUtil reports a network, and
 * otherwise shows a dialog with a settings shortcut. Because onResume repeats the check, coming
 * back from system settings with a connection closes the screen on its own.
 */
package bravavan.cllpl.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.util.ActivityUtil;

/**
 * 无网络连接提示
 */
public class NoNetworkActivity extends AppCompatActivity implements View.OnClickListener {
    private Button btn_i_know;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_network_disconnected);
        btn_i_know = findViewById(R.id.btn_i_know);
        btn_i_know.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_i_know:
                tryAgain();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("尝试网络");
        tryAgain();

    }

    /**
     * Each offline call builds and shows a new dialog. "去设置" opens system settings, and "取消" only
     * dismisses the dialog.
     */
    public void tryAgain() {
        if (ActivityUtil.isNetworkAvailable(this)) {
            finish();
        } else {
            // 提示用户无网络
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("当前网络不可用\n请检查移动网络或WIFI");
            builder.setPositiveButton("去设置",
                    (dialog, which) -> startActivity(new Intent(Settings.ACTION_SETTINGS)));
            builder.setNegativeButton("取消", (dialog, which) -> {
            });
            builder.show();
        }
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }
}
