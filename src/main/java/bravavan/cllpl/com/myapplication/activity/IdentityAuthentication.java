/*
 * Collects a real name, an ID number and three photos (ID front, ID back, health certificate),
 * then submits them for review in two steps. Photos go through the same pick, crop and store chain
 * as the appeal screen: cll names the slot, and logoPath, logoPath1 and logoPath2 hold the cropped
 * files. submit posts the text and all three files as a multipart form. On code 10000 it keeps the
 * parsed IdentityHealthy reply, and mHandler starts requestTwo, a GET that repeats the fields
 * along with values from the first reply. The handler clears the local picture folder, posts a
 * MessageEventTjsh event and closes the screen only after the second call also returns 10000.
 */
package bravavan.cllpl.com.myapplication.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.common.base.util.BitmapHelp;

import de.greenrobot.event.EventBus;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.application.RiderInfoApplication;
import bravavan.cllpl.com.myapplication.bean.IdentityHealthy;
import bravavan.cllpl.com.myapplication.message.event.MessageEventTjsh;
import bravavan.cllpl.com.myapplication.util.ActivityUtil;
import bravavan.cllpl.com.myapplication.util.DeleteSD;
import bravavan.cllpl.com.myapplication.util.ImageUriUtil;
import bravavan.cllpl.com.myapplication.util.JsonUtil;
import bravavan.cllpl.com.myapplication.util.LogUtil;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import bravavan.cllpl.com.myapplication.util.ToastUtil;
import bravavan.cllpl.com.myapplication.util.XPermissionUtils;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 实名认证审核
 */
public class IdentityAuthentication extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "IdentityAuthentication";
    private EditText edit_name, edit_zhenghao;
    private ImageView imag_return, imagsfzzmsl, imagsfzfmsl, imagsfzzm, imagsfzfm, imagjkzsl, imagjkz;
    private LinearLayout relativetjsh, shaohoushangchuan;
    /**
     * mobile comes from the launching intent or, when that extra is absent, from the application's
     * current user.
     */
    private String name, sfzh, cll, logoPath, logoPath1, logoPath2, mobile;
    /**
     * Assigned on the OkHttp thread from the first reply before the what 5 message is sent, so
     * requestTwo finds it set when that message runs on the main thread.
     */
    private IdentityHealthy identityHealthy;
    private ProgressDialog progressDialog;
    /**
     * what 4 shows the server message, or the failure text when a step fails or answers no JSON,
     * and closes the progress dialog. what 5 starts the second request on the main thread, and the
     * progress dialog stays up across both steps. what 6 is final success.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    //请求失败
                    Toast.makeText(IdentityAuthentication.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    progressDialogDismiss();
                    break;
                case 5:
                    requestTwo();
                    break;
                case 6:
                    //请求成功
                    progressDialogDismiss();
                    ToastUtil.showShort("上传成功！");
                    // After the review is accepted, deletes the bazhou/picture folder under the
                    // app's external files directory.
                    DeleteSD.deleteSDFile(new File(getExternalFilesDir(""), "bazhou/picture"));
                    MessageEventTjsh messageEvent = new MessageEventTjsh("1");
                    // Subscribers to MessageEventTjsh on the default bus are told, with the
                    // payload "1", that the submission went through.
                    EventBus.getDefault().post(messageEvent);
                    finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void requestTwo() {
        // Checked again because this step runs only after the first upload's reply; on failure it
        // must also close the dialog that submit opened.
        if (!ActivityUtil.isNetworkAvailable(IdentityAuthentication.this)) {
            Toast.makeText(IdentityAuthentication.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            progressDialogDismiss();
            return;
        }
        // The GET query repeats the form values and adds identity_z, identity_f and pic as
        // returned by the first request, so the files themselves are not sent again.
        String url = BaseServerConfig.TJSHTWO + "&mobile=" + mobile + "&title=" + name + "&identity=" + sfzh + "&identity_z=" + identityHealthy.identity_z
                + "&identity_f=" + identityHealthy.identity_f + "&pic=" + identityHealthy.pic
                + "&city=" + ActivityUtil.getCity();
        LogUtil.i(TAG, "-----上传身份证二次请求--------" + url);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "***********提交审核二次onFailure*************");
                // A transport failure uses what 4 with a fixed text, which also closes the dialog.
                mHandler.obtainMessage(4, "网络连接失败").sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = Objects.requireNonNull(response.body()).string();
                JSONObject object = null;
                try {
                    object = new JSONObject(body);
                    String code = object.getString("code");
                    // Only code 10000 leads to what 6, the final success; any other code shows the
                    // server message through what 4.
                    if ("10000".equals(code)) {
                        Message msg = new Message();
                        msg.what = 6;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 4;
                        msg.obj = object.getString("message");
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that does not parse as JSON is reported through what 4 with a fixed
                    // text instead of being left without a reply.
                    mHandler.obtainMessage(4, "服务器数据异常").sendToTarget();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.identityauthentication);
        Intent intent = getIntent();
        mobile = intent.getStringExtra("mobile");
        // The slot being filled survives the activity being recreated while the camera or crop
        // screen is open.
        if (savedInstanceState != null) {
            cll = savedInstanceState.getString("cll");
        }
        // Falls back to the mobile number of the user held by RiderInfoApplication.
        if (mobile == null) {
            RiderInfoApplication app = (RiderInfoApplication) getApplication();
            mobile = app.getUser_2().getMobile();
        }
        instantiation();
        // Needs the views from instantiation, because it fills the three sample image views.
        loadSampleImages();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the active slot so the existing restore in onCreate can read it back.
        outState.putString("cll", cll);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog if the activity is destroyed while an upload is still running.
        progressDialogDismiss();
    }

    /**
     * 关闭进度对话框
     */
    private void progressDialogDismiss() {
        // The field is set to null after dismissing, so later calls from handler branches or
        // onDestroy do nothing.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    private void instantiation() {
        imag_return = findViewById(R.id.imag_return);
        edit_name = findViewById(R.id.edit_name);
        edit_zhenghao = findViewById(R.id.edit_zhenghao);
        imagsfzzmsl = findViewById(R.id.imagsfzzmsl);
        imagsfzfmsl = findViewById(R.id.imagsfzfmsl);
        imagsfzzm = findViewById(R.id.imagsfzzm);
        imagsfzfm = findViewById(R.id.imagsfzfm);
        imagjkzsl = findViewById(R.id.imagjkzsl);
        imagjkz = findViewById(R.id.imagjkz);
        relativetjsh = findViewById(R.id.relativetjsh);
        shaohoushangchuan = findViewById(R.id.shaohoushangchaun);
        imag_return.setOnClickListener(this);
        imagsfzzm.setOnClickListener(this);
        imagsfzfm.setOnClickListener(this);
        imagjkz.setOnClickListener(this);
        relativetjsh.setOnClickListener(this);
        shaohoushangchuan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imag_return:
                IdentityAuthentication.this.finish();
                break;
            case R.id.imagsfzzm:
                // Each slot tag is set before the picker opens; setPicToViewer reads it when the
                // crop (request 3) returns.
                cll = "1";
                ImageUriUtil.openOrCreatePhoto(this,intent -> startActivityForResult(intent, 1), intent -> startActivityForResult(intent, 2));
                break;
            case R.id.imagsfzfm:
                cll = "2";
                ImageUriUtil.openOrCreatePhoto(this,intent -> startActivityForResult(intent, 1), intent -> startActivityForResult(intent, 2));
                break;
            case R.id.imagjkz:
                cll = "3";
                ImageUriUtil.openOrCreatePhoto(this,intent -> startActivityForResult(intent, 1), intent -> startActivityForResult(intent, 2));
                break;
            case R.id.relativetjsh:
                submit();
                break;
            case R.id.shaohoushangchaun:
                // When the stored audit flag is "0", "upload later" opens the login screen without
                // closing this one; otherwise it just closes this screen.
                if ("0".equals(SpUtil.get("audit", ""))) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    IdentityAuthentication.this.finish();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards grant results to XPermissionUtils so that a permission request started through
        // it receives its answer.
        XPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void submit() {
        if (!ActivityUtil.isNetworkAvailable(IdentityAuthentication.this)) {
            Toast.makeText(IdentityAuthentication.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        name = edit_name.getText().toString();
        sfzh = edit_zhenghao.getText().toString();
        // Checks run in a fixed order: name, ID number, then the front, back and health
        // certificate photos. The first missing item stops submit with its own toast.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请填写身份证姓名!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(sfzh)) {
            Toast.makeText(this, "请填写身份证号码!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(logoPath)) {
            Toast.makeText(IdentityAuthentication.this, "请上传身份证正面照!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(logoPath1)) {
            Toast.makeText(IdentityAuthentication.this, "请上传身份证反面照!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(logoPath2)) {
            Toast.makeText(IdentityAuthentication.this, "请上传健康证正面照!", Toast.LENGTH_SHORT).show();
            return;
        }
        LogUtil.i(TAG, "submit: 正面照" + logoPath + "反面照" + logoPath1 + "健康证" + logoPath2);
        // The dialog stays up across both requests and is closed only through
        // progressDialogDismiss, by the what 4 or what 6 branch or by onDestroy.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("温馨提示");
        progressDialog.setMessage("正在上传图片...");
        progressDialog.setCancelable(false);
        progressDialog.show();
//创建File对象，用于传参
        File file = new File(logoPath);
        File file1 = new File(logoPath1);
        File file2 = new File(logoPath2);
        //创建OkHttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("mobile", mobile);
        builder.addFormDataPart("title", name);
        builder.addFormDataPart("identity", sfzh);
        builder.addFormDataPart("city", ActivityUtil.getCity());
        // All three files are required here, unlike the appeal form, because the checks above
        // return early when any path is empty.
        builder.addFormDataPart("identity_z", file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file));
        builder.addFormDataPart("identity_f", file1.getName(), RequestBody.create(MediaType.parse("image/jpg"), file1));
        builder.addFormDataPart("pic", file2.getName(), RequestBody.create(MediaType.parse("image/jpg"), file2));
        MultipartBody body = builder.build();
//创建一个请求对象
        Request request = new Request.Builder()
                .url(BaseServerConfig.TJSH)
                .post(body)
                .build();
//发送请求获取响应
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("=====>>>" + e.getMessage());
                mHandler.obtainMessage(4, "网络连接失败").sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String string = response.body().string();
                    System.out.println("=====>>>" + string);
                    JSONObject object = new JSONObject(string);
                    String code = object.getString("code");
                    if ("10000".equals(code)) {
                        // The reply's resultCode field holds JSON that JsonUtil maps to
                        // IdentityHealthy; it is stored before what 5 is sent so that requestTwo
                        // can use its identity_z, identity_f and pic.
                        identityHealthy = JsonUtil.parseJsonToBean(object.getString("resultCode"), IdentityHealthy.class);
                        Message msg = new Message();
                        msg.obj = object.getString("message");
                        // msg.obj is filled, but the what 5 branch does not read it.
                        msg.what = 5;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 4;
                        msg.obj = object.getString("message");
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // Only a parse failure is caught here; it is shown with a fixed text and
                    // closes the dialog.
                    mHandler.obtainMessage(4, "服务器数据异常").sendToTarget();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same chain as in the appeal screen: 1 (gallery) and 2 (camera) lead to a crop with code
        // 3, and 3 stores the cropped photo.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 1:
                    ImageUriUtil.miuiStartPhotoZoom(this,data.getData(), intent -> startActivityForResult(intent, 3));
                    break;
                case 2:
                    ImageUriUtil.miuiStartPhotoZoom(this,intent -> startActivityForResult(intent, 3));
                    break;
                case 3:
                    setPicToViewer();
                    break;
            }
        }
    }

    private void setPicToViewer() {
        // Each slot passes its own file name, and the callback stores the returned path in the
        // matching field, which submit requires to be non-empty.
        switch (cll) {
            case "1":
                ImageUriUtil.setPicToViewer(this,"QSone.jpg", (bitmap,logoPath) -> {
                    imagsfzzm.setImageBitmap(bitmap);
                    this.logoPath=logoPath;
                });
                break;
            case "2":
                ImageUriUtil.setPicToViewer(this,"QStwo.jpg", (bitmap,logoPath1) -> {
                    imagsfzfm.setImageBitmap(bitmap);
                    this.logoPath1=logoPath1;
                });
                break;
            case "3":
                ImageUriUtil.setPicToViewer(this,"QStherr.jpg", (bitmap,logoPath2) -> {
                    imagjkz.setImageBitmap(bitmap);
                    this.logoPath2=logoPath2;
                });
                break;
        }
    }

    /**
     * 使用的框架加载的图片
     */
    public void loadSampleImages() {
        // The sample images are fetched over the network, so they are skipped, with a toast, when
        // no network is available.
        if (!ActivityUtil.isNetworkAvailable(IdentityAuthentication.this)) {
            Toast.makeText(IdentityAuthentication.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        // Shows an example of each required photo next to its upload slot, passing the same
        // log_img resource for both drawable arguments.
        BitmapHelp.displayOnImageView(this, imagsfzzmsl, "http://image2.example//file/upload/riders/20171113/20171113120102090818008171.jpg", R.mipmap.log_img, R.mipmap.log_img);
        BitmapHelp.displayOnImageView(this, imagsfzfmsl, "http://image2.example//file/upload/riders/20171113/201711131201020916300039077.jpg", R.mipmap.log_img, R.mipmap.log_img);
        BitmapHelp.displayOnImageView(this, imagjkzsl, "http://image2.example//file/upload/riders/20171113/201711131201020921930012079.jpg", R.mipmap.log_img, R.mipmap.log_img);
    }
}
