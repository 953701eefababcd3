/*
 * Lets a user file an appeal made of a required reason and up to three optional cropped photos,
 * sent as one multipart POST. Tapping a photo slot stores the slot number in cll and starts a
 * pick-or-shoot flow. onActivityResult then chains request code 1 or 2 into a crop with code 3,
 * and the crop result writes that slot's file path. submit sends the id and city extras read in
 * onCreate together with whichever paths are set. The OkHttp callback passes the server reply to
 * mHandler, which shows it on the main thread and closes the screen.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.util.ActivityUtil;
import bravavan.cllpl.com.myapplication.util.ImageUriUtil;
import bravavan.cllpl.com.myapplication.util.LogUtil;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import bravavan.cllpl.com.myapplication.util.ToastUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * @Description: 申诉
 */
public class ComplainActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "ComplainActivity";
    private TextView title_dh;
    private RelativeLayout relativewcqh;
    private EditText et_complainyuanyin;
    private ImageView fanhui, image1, image2, image3;
    /**
     * cll names the photo slot, "1" to "3", that the pending camera or crop result belongs to;
     * logoPath, logoPath1 and logoPath2 are the file paths for slots one to three and stay null
     * until that slot's crop finishes.
     */
    private String complainyuanyin, id, cll, city,logoPath,logoPath1,logoPath2,money;
    private ProgressDialog progressDialog;

    /**
     * Bound to the main looper so the OkHttp worker thread can hand replies to the UI; every
     * branch shows the optional message, closes the dialog and finishes, so success (what 5) and a
     * rejected request (what 4) end the same way for the user.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    String str2 = (String) msg.obj;
                    if (str2 != null) {
                        ToastUtil.showShort(str2);
                    }
                    progressDialog.dismiss();
                    finish();
                    break;
                case 5:
                    String str3 = (String) msg.obj;
                    if (str3 != null) {
                        ToastUtil.showShort(str3);
                    }
                    progressDialog.dismiss();
                    finish();
                    break;
                default:
                    String str = (String) msg.obj;
                    progressDialog.dismiss();
                    if (str != null) {
                        ToastUtil.showShort(str);
                    }
                    finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        initView();
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        money = intent.getStringExtra("money");
        city=intent.getStringExtra("city");
    }

    private void initView() {
        title_dh = findViewById(R.id.title_dh);
        relativewcqh = findViewById(R.id.relativewcqh);
        et_complainyuanyin = findViewById(R.id.et_complainyuanyin);
        fanhui = findViewById(R.id.fanhui);
        image1 = findViewById(R.id.image1);
        image2 = findViewById(R.id.image2);
        image3 = findViewById(R.id.image3);
        fanhui = findViewById(R.id.fanhui);
        title_dh.setText("申诉");
        fanhui.setOnClickListener(this);
        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        // Only the first slot starts visible; onResume shows slot two once slot one has a path and
        // slot three once slot two has one, so photos are added in order.
        image2.setVisibility( View.GONE);
        image3.setVisibility( View.GONE);
        relativewcqh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui:
                ComplainActivity.this.finish();
                break;
            case R.id.image1:
                // The slot tag must be set before the picker opens, because setPicToViewer later
                // reads it to choose which view and path the crop result fills.
                cll = "1";
                // A gallery pick comes back with request code 1 and a camera shot with code 2;
                // ImageUriUtil decides which of the two launch lambdas to call.
                ImageUriUtil.openOrCreatePhoto(this,intent -> startActivityForResult(intent, 1), intent -> startActivityForResult(intent, 2));
                break;
            case R.id.image2:
                cll = "2";
                ImageUriUtil.openOrCreatePhoto(this,intent -> startActivityForResult(intent, 1), intent -> startActivityForResult(intent, 2));
                break;
            case R.id.image3:
                cll = "3";
                ImageUriUtil.openOrCreatePhoto(this,intent -> startActivityForResult(intent, 1), intent -> startActivityForResult(intent, 2));
                break;
            case R.id.relativewcqh:
                submit();
                break;
        }
    }

    private void submit() {
        if (!ActivityUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        complainyuanyin = et_complainyuanyin.getText().toString();
        // Only the reason text is required; every photo is optional.
        if (TextUtils.isEmpty(complainyuanyin)) {
            Toast.makeText(this, "亲,您忘了填写申诉理由！", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("温馨提示");
        progressDialog.setMessage("正在上传图片...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        //创建OkHttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("source_id", id);
        builder.addFormDataPart("city", city);
        builder.addFormDataPart("content", complainyuanyin);
        // The stored app version is sent twice, once as a form field and once as a query parameter
        // on the URL.
        builder.addFormDataPart("version", SpUtil.get("version", ""));
        // A photo part is added only when its slot has a path, so a slot the user never filled is
        // left out of the form.
        if(!TextUtils.isEmpty(logoPath)){
            File file = new File(logoPath);
            builder.addFormDataPart("pic_one", file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file));
        }
        if(!TextUtils.isEmpty(logoPath1)){
            File file1 = new File(logoPath1);
            builder.addFormDataPart("pic_two", file1.getName(), RequestBody.create(MediaType.parse("image/jpg"), file1));
        }
        if(!TextUtils.isEmpty(logoPath2)){
            File file2 = new File(logoPath2);
            builder.addFormDataPart("pic_three", file2.getName(), RequestBody.create(MediaType.parse("image/jpg"), file2));
        }
        MultipartBody body = builder.build();
//创建一个请求对象
        Request request = new Request.Builder()
                .url(BaseServerConfig.COMPLAINREQUEST + "&version=" + SpUtil.get("version", ""))
                .post(body)
                .build();
//发送请求获取响应
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, e.getMessage()); 
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    // A body that is not JSON, or that lacks code or message, lands in the catch,
                    // which closes the dialog but keeps the screen open and shows no toast.
                    String string = response.body().string();
                    JSONObject object = new JSONObject(string);
                    String code = object.getString("code");
                    // Code 10000 is sent as what 5 and any other code as what 4; both carry the
                    // server's message text.
                    if ("10000".equals(code)) {
                        Message msg = new Message();
                        msg.obj = object.getString("message");
                        msg.what = 5;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 4;
                        msg.obj = object.getString("message");
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled result is ignored; any other result code moves the chain on.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 1:
                    // Request 1 is a gallery pick, so the chosen image's Uri from data is handed
                    // to the crop; request 2 follows a camera shot and starts the crop without a
                    // Uri.
                    ImageUriUtil.miuiStartPhotoZoom(this,data.getData(), intent -> startActivityForResult(intent, 3));

                    break;
                case 2:
                    ImageUriUtil.miuiStartPhotoZoom(this,intent -> startActivityForResult(intent, 3));
                    break;
                case 3:
                    // Request 3 is the finished crop, which is shown in the slot named by cll.
                    setPicToViewer();
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setPicToViewer() {
        // Each slot passes its own file name to ImageUriUtil, and the callback stores the returned
        // path in that slot's field for submit to read.
        switch (cll) {
            case "1":
                ImageUriUtil.setPicToViewer(this,"QSone.jpg", (bitmap,logoPath) -> {
                    image1.setImageBitmap(bitmap);
                    this.logoPath=logoPath;
                });
                break;
            case "2":
            ImageUriUtil.setPicToViewer(this,"QStwo.jpg", (bitmap,logoPath1) -> {
                image2.setImageBitmap(bitmap);
                this.logoPath1=logoPath1;
            });
                break;
            case "3":
            ImageUriUtil.setPicToViewer(this,"QStherr.jpg", (bitmap,logoPath2) -> {
                image3.setImageBitmap(bitmap);
                this.logoPath2=logoPath2;
            });
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because onActivityResult runs before onResume when the crop screen returns, the next
        // slot appears right after a crop for the previous one completes.
        if(logoPath!=null){
            image2.setVisibility(View.VISIBLE);
        }
        if(logoPath1!=null){
            image3.setVisibility(View.VISIBLE);
        }
    }
}
