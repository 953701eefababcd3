/*
 * Attaches one photo to an order and uploads it. Tapping image1 hands ImageUriUtil two launchers,
 * for request codes 1 and 2; both results go on to a crop step on request 3. The crop result is
 * shown in image1 and its file path is kept in logoPath. submit() posts a multipart form with the
 * order, the session fields and the picture to the service URL plus PZSC. mHandler toasts the
 * reply and closes the screen on code "10000".
 */
package bravavan.cllpl.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.util.ActivityUtil;
import bravavan.cllpl.com.myapplication.util.ImageUriUtil;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import bravavan.cllpl.com.myapplication.util.TokenActivityUtil;
import bravavan.cllpl.com.myapplication.util.XPermissionUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 订单拍照上传（extra "orderId"）：拍照或从相册选择一张照片，上传到PZSC。
 */
public class ShangChuanPaiZhaoActivity extends AppCompatActivity {
    private ImageView image1;
    /**
     * logoPath stays null until a crop result arrives, and submit refuses to send until then.
     */
    private String orderId, logoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_shangchuan);
        orderId = getIntent().getStringExtra("orderId");
        ((TextView) findViewById(R.id.title_dh)).setText("拍照上传");
        image1 = findViewById(R.id.image1);
        findViewById(R.id.fanhui).setOnClickListener(v -> finish());
        // The first launcher starts request 1 and the second starts request 2; onActivityResult
        // relies on these codes.
        image1.setOnClickListener(v -> ImageUriUtil.openOrCreatePhoto(this, intent -> startActivityForResult(intent, 1), intent -> startActivityForResult(intent, 2)));
        findViewById(R.id.relativewcqh).setOnClickListener(v -> submit());
    }

    private void submit() {
        // The photo is checked before the network, and nothing is built until both pass.
        if (TextUtils.isEmpty(logoPath)) {
            Toast.makeText(this, "请先拍照或选择照片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ActivityUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(logoPath);
        // Session fields are read from SpUtil and TokenActivityUtil at submit time, so they
        // reflect the latest login. The picture is streamed from logoPath under part name "pic" as
        // image/jpg, using the file's own name.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("orderId", orderId)
                .addFormDataPart("mobile", SpUtil.get("mobile", ""))
                .addFormDataPart("city", ActivityUtil.getCity())
                .addFormDataPart("token", SpUtil.get("token", ""))
                .addFormDataPart("token_time", TokenActivityUtil.Token_time(this))
                .addFormDataPart("pic", file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file))
                .build();
        // The PZSC path is appended to ActivityUtil.getServiceUrl(), unlike LoginActivity, which
        // uses its endpoint constant as is.
        new OkHttpClient().newCall(new Request.Builder().url(ActivityUtil.getServiceUrl() + BaseServerConfig.PZSC).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.obtainMessage(0, "网络连接失败,请稍后再试").sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    // Success and failure both carry the server's message; only what differs: 1
                    // for code "10000" and 0 otherwise.
                    mHandler.obtainMessage("10000".equals(object.getString("code")) ? 1 : 0, object.getString("message")).sendToTarget();
                } catch (Exception e) {
                    mHandler.obtainMessage(0, "服务器数据异常").sendToTarget();
                }
            }
        });
    }

    /**
     * Runs on the main looper so the OkHttp threads can report here. It toasts every message but
     * finishes only on what 1, leaving the screen open to retry.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(ShangChuanPaiZhaoActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            if (msg.what == 1) {
                finish();
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are passed to XPermissionUtils before the default handling.
        XPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop returns early, so the previous photo and logoPath stay
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request 1 passes the returned Uri to the crop. Request 2 reads nothing from data and
        // uses the overload without a Uri. Both start the crop as request 3.
        if (requestCode == 1) {
            ImageUriUtil.miuiStartPhotoZoom(this, data.getData(), intent -> startActivityForResult(intent, 3));
        } else if (requestCode == 2) {
            ImageUriUtil.miuiStartPhotoZoom(this, intent -> startActivityForResult(intent, 3));
        } else if (requestCode == 3) {
            // Setting logoPath here is what lets submit proceed.
            ImageUriUtil.setPicToViewer(this, "PZsc.jpg", (bitmap, path) -> {
                image1.setImageBitmap(bitmap);
                logoPath = path;
            });
        }
    }
}
