/*
 * Runs an in-app update: a notice dialog leads to a storage permission check and, on Android 8.0
 * and later, an unknown-source install check, then to a progress dialog while a background thread
 * streams the APK from the SpUtil "downloadUrl" value into the app's external Downloads directory.
 * The worker reports only through mHandler on the main looper, which moves the bar, dismisses the
 * dialog and opens the installer, or shows a failure toast. Permission and settings answers
 * re-enter the chain only through onActRequestPermissionsResult, which the host activity must
 * call. Context, activity and saved path are static, so the latest instance sets them for every
 * instance.
 */
package bravavan.cllpl.com.myapplication.util;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import bravavan.cllpl.com.myapplication.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class UpdateManger {
    private static final String TAG = "UpdateManger";
    /**
     * Used for permission requests and startActivityForResult; replaced by the constructor and by
     * every onActRequestPermissionsResult call.
     */
    public static AppCompatActivity mActivity;
    public static Context mContext;//上下文
    // 检查更新的消息内容
    private final String updateMsg = "有新版更新请下载,下载完请退出从新登录";
    // APK 安装路径
    private static String saveFileName;
    // APK 下载链接地址
    private final String apkUrl = SpUtil.get("downloadUrl", "");
    // 网络连接失败
    private static final int INT_NOT = 9;
    // 通知对话框
    private Dialog noticeDialog;
    // 下载对话框
    private Dialog downloadDialog;
    // 进度条
    private ProgressBar mProgress;
    // 显示下载数值
    private int progress;
    // 下载状态
    private static final int DOWN_UPDATE = 1;
    // 下载结束
    private static final int DOWN_OVER = 2;
    // 是否中断下载
    private boolean interceptFlag;
    // 运行线程 用于下载APK
    private Thread downLoadThread;

    /**
     * Must run before checkUpdateInfo, since every later step reads these static fields; building
     * a second instance also redirects the first.
     */
    public UpdateManger(Context context, AppCompatActivity activity) {
        mContext = context;
        mActivity = activity;
    }

    /**
     * Bound to the main looper so the download thread never touches views itself; DOWN_UPDATE
     * reads the shared progress field when handled, so it may show a newer value than when the
     * message was sent.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    mProgress.setProgress(progress);
                    break;
                case DOWN_OVER:
                    downloadDialog.dismiss();
                    installApk();
                    break;
                // Sent for a non-200 response or any exception in the worker; the dialog closes
                // and no retry follows.
                case INT_NOT:
                    Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                    downloadDialog.dismiss();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Reached only through DOWN_OVER, which the worker sends after assigning saveFileName; a
     * missing file ends quietly with no message.
     */
    private static void installApk() {
        File apkfile = new File(saveFileName);
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // getUriForFile throws unless a FileProvider with this authority is declared and its paths
        // cover the Downloads directory.
        Uri contentUri = FileProvider.getUriForFile(mContext, "bravavan.cllpl.com.myapplication.fileprovider", apkfile);
        // The installer gets no file path, only this content URI, so without the read grant it
        // cannot open the APK.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.setDataAndType(contentUri, "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }

    /**
     * Request codes dispatched in onActRequestPermissionsResult; the settings code is also the one
     * given to startActivityForResult in getPermissionDialog.
     */
    public static int REQUEST_PERMISSION_SDCARD_6_0 = 0X56;
    public static int REQUEST_PERMISSION_SDCARD_SETTING = 0X57;
    public static int REQUEST_PERMISSION_SDCARD_8_0 = 0X58;

    /**
     * Public entry point; it always shows the notice, so the caller decides beforehand that an
     * update exists.
     */
    public void checkUpdateInfo() {
        showNoticeDialog();
    }

    /**
     * canRequestPackageInstalls exists only from API 26, and both callers reach it only when
     * SDK_INT is at least O.
     */
    private void checkInstallPermission() {//判断是否能安装未知来源应用
        if (mContext.getPackageManager().canRequestPackageInstalls()) {
            showDownloadDialog();
        } else {
            getPermissionDialog(1);
        }
    }

    /**
     * An empty grantResults array, as when a request is interrupted, is treated the same as a
     * denial.
     */
    public void onActRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, AppCompatActivity activity) {
        mActivity = activity;
        if (requestCode == REQUEST_PERMISSION_SDCARD_6_0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    checkInstallPermission();//Android8.0及以上需检查安装未知来源权限
                else showDownloadDialog();
            } else {
                getPermissionDialog(0);
            }
        } else if (requestCode == REQUEST_PERMISSION_SDCARD_8_0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showDownloadDialog();
            } else {
                getPermissionDialog(1);
            }
        } else if (requestCode == REQUEST_PERMISSION_SDCARD_SETTING) {
            // Coming back from a settings screen the full check runs again, so a user who still
            // has not allowed it sees the dialogs again.
            checkPermission();
        }
    }

    /**
     * type 1 explains the unknown-source install setting; any other value explains storage access,
     * e.g. 0 from checkPermission.
     */
    private void getPermissionDialog(final int type) {
        String string;
        if (type == 1)
            string = "为了正常升级APP，请点击设置-高级设置-允许安装未知来源应用，本功能只限用于APP版本升级";
        else string = "更新软件需要您允许我们获取您的数据读写权限,否则将无法更新";
        new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setTitle("权限提醒")
                .setMessage(string)
                .setPositiveButton("权限设置", (dialog, which) -> {
                    // Storage leads to requestStoragePermission; the install case leads to a
                    // settings screen whose result comes back under the settings request code.
                    if (type != 1)
                        requestStoragePermission();
                    else {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                        // On 8.0 and later the details intent is replaced by the per-app unknown
                        // sources screen; below that the details page gets the package URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0
                            intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);
                        } else {//8.0以下
                            intent.setData(uri);
                        }
                        mActivity.startActivityForResult(intent, REQUEST_PERMISSION_SDCARD_SETTING);
                    }

                }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).create().show();
    }

    /**
     * 显示软件更新对话框
     */
    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Not cancelable, so the only ways out are the two buttons.
        builder.setCancelable(false);
        builder.setTitle("软件版本更新");
        builder.setMessage(updateMsg);
        builder.setPositiveButton("下载", (dialog, which) -> {
            dialog.dismiss();
            // Only the download button starts the permission chain; "later" just closes.
            checkPermission();
        });
        builder.setNegativeButton("以后再说", (dialog, which) -> dialog.dismiss());
        noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * Once storage is granted, install permission is checked only on 8.0 and later before
     * downloading.
     */
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                checkInstallPermission();
            else
                showDownloadDialog();
        } else {
            // When Android says a rationale is due, the explanation dialog comes first; otherwise
            // the request goes out directly with the 6.0 code.
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                getPermissionDialog(0);
            } else {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_SDCARD_6_0);
            }
        }
    }

    /**
     * 显示软件下载对话框
     */
    protected void showDownloadDialog() {
        // Not cancelable, so the cancel button is the only way to stop; the download thread starts
        // as soon as the dialog shows.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("软件版本更新");
        // 给下载对话框增加进度条
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.progress, null);
        mProgress = v.findViewById(R.id.progress);
        builder.setView(v);
        // 取消更新
        builder.setNegativeButton("取消", (dialog, which) -> {
            // 设置取消状态
            dialog.dismiss();
            // The worker reads this after each written chunk, so at most one more 1024-byte buffer
            // lands; the partial file stays and no install starts.
            interceptFlag = true;
        });
        downloadDialog = builder.create();
        downloadDialog.show();
        downloadApk();
    }

    /**
     * A denial inside the last 48 hours sends the user to the app settings page instead of asking
     * again.
     */
    private void requestStoragePermission() {
        String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Long time_now = new Date().getTime();
        // Long.valueOf throws NumberFormatException if the stored text is not a number.
        Long time_old = Long.valueOf(SpUtil.get("in_within_48_hours_WRITE_EXTERNAL_STORAGE", "64060560000000"));
        // 48小时内拒绝过则跳转到应用设置页
        if (time_now >= time_old && time_now - time_old < 172800000) {
            // 172800000 ms in the check above is 48 × 3600 × 1000.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + mContext.getPackageName()));
            mActivity.startActivityForResult(intent, 1314);
        } else {
            XPermissionUtils.requestPermissions(mContext, 1,
                    permission, new XPermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            showDownloadDialog();
                        }

                        @Override
                        public void onPermissionDenied() {
                            // Stores the denial time in milliseconds as text for the 48-hour check
                            // in this method.
                            SpUtil.put("in_within_48_hours_WRITE_EXTERNAL_STORAGE", "" + new Date().getTime());
                        }
                    });
        }
    }

    /**
     * 下载apk
     */
    private void downloadApk() {
        // Each call starts a new thread; nothing checks for one already running.
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /**
     * 下载线程
     */
    private final Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            // A null result, as when shared storage is unavailable, fails at exists() and ends in
            // the catch block with the failure toast.
            File appPrivate = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            try {
                URL url = new URL(apkUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                //设置超时间为15秒
                conn.setConnectTimeout(15 * 1000);
                conn.setReadTimeout(15 * 1000);
                // getResponseCode already sends the request, so the connect() call below adds
                // nothing.
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    conn.connect();
                    // Example: 51200 of 102400 bytes gives (51200 / 102400) × 100 = 50 in the
                    // progress line below.
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    if (!appPrivate.exists()) {
                        appPrivate.mkdir();
                    }
                    // The fixed name means each download overwrites the previous APK.
                    saveFileName = appPrivate + File.separator + "DgfRider.apk";
                    File apkFile = new File(saveFileName);
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    int count = 0;
                    // 缓存
                    byte[] buf = new byte[1024];
                    // 写入到文件中
                    do {
                        // read returns -1 at end of stream; that pass posts one more progress
                        // update, then DOWN_OVER, and breaks without writing.
                        int numRead = is.read(buf);
                        count += numRead;
                        // 计算进度条位置
                        progress = (int) (((float) count / length) * 100);
                        // One message per 1024-byte chunk, so large files post many UI updates.
                        mHandler.sendEmptyMessage(DOWN_UPDATE);
                        if (numRead <= 0) {
                            // 下载完成
                            mHandler.sendEmptyMessage(DOWN_OVER);
                            break;
                        }
                        fos.write(buf, 0, numRead);
                    } while (!interceptFlag);// 点击取消就停止下载
                    fos.close();
                    is.close();
                } else {
                    mHandler.sendEmptyMessage(INT_NOT);
                }
            } catch (Exception e) {
                // Bad URL, a timeout after 15 s, or any IO error all reach here and show the same
                // network-failure toast.
                LogUtil.e(TAG, "=====Exception=====" + e.getMessage());
                mHandler.sendEmptyMessage(INT_NOT);
            }
        }
    };
}
