/*
 * Shows a server web page inside a WebView and links it to native screens. onCreate builds
 * startUrl from the logged-in user's id, mobile, name, city and version, and initView loads it.
 * The chrome client drives the refresh spinner from load progress and appends each page title to
 * titles. The back key and back icon use that list and the web history to decide between going
 * back a page and closing. MyWebViewClient records each page's URL in pageUrl, and the "Android"
 * bridge checks it against startUrl's host before either method opens ComplainActivity or
 * OrderDetails.
 */
package bravavan.cllpl.com.myapplication.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solderex.database.entity.User;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.application.RiderInfoApplication;
import bravavan.cllpl.com.myapplication.util.ActivityUtil;
import bravavan.cllpl.com.myapplication.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class MyPinglunActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_title,tv_guanbi;
    private ImageView iv_back;
    private WebView webView;
    private SwipeRefreshLayout verticalSwipeRefreshLayout;
    /**
     * Page titles in the order they arrive. onReceivedTitle appends non-null titles, and the back
     * key removes the last one, which is treated as the current page's title.
     */
    private final List<String> titles = new ArrayList<>();
    private WebSettings webSettings;
    private String startUrl;
    /**
     * Volatile because onPageStarted writes it on the UI thread while the JavascriptInterface
     * methods read it on the WebView's bridge thread.
     */
    private volatile String pageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pinglun);
        User user = ((RiderInfoApplication)getApplication()).getUser_2();
        String params="&riderName="+SpUtil.get("name", "")+"&riderId="+user.getId() +
                "&riderMobile="+user.getMobile() +"&PhoneType=android";
        startUrl = BaseServerConfig.MYTICKET+"&riderId="+user.getId() +"&mobile="+user.getMobile() +
                "&riderName="+SpUtil.get("name", "") +"&city="+user.getCity() +
                "&version="+user.getVersion() +params;
        Log.e("aaa","---骑手我的罚单--"+startUrl);
        initView();
    }

    /**
     * Reloads whatever URL the WebView holds each time the screen returns to the foreground, for
     * example after ComplainActivity or OrderDetails closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //刷新
        webView.loadUrl(webView.getUrl());
    }

    private void initView() {

        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_guanbi = findViewById(R.id.tv_guanbi);
        verticalSwipeRefreshLayout = findViewById(R.id.refreshlayout);
        tv_title.setText("我的罚单");
        tv_guanbi.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        webView = findViewById(R.id.webView);

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Swipe-to-refresh is enabled only while the page is scrolled to the top, so a
                // downward drag lower in the page scrolls the content instead of refreshing.
                // Returning false lets the WebView still handle the touch.
                verticalSwipeRefreshLayout.setEnabled(webView.getScrollY() == 0);
                return false;
            }
        });
        verticalSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新
                webView.loadUrl(webView.getUrl());
            }
        });

        webSettings = webView.getSettings();
        // JavaScript must be on for the "Android" bridge to be callable. Wide viewport with
        // overview mode fits the page to the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSavePassword(false);
        webView.requestFocus();

        // Exposed to page scripts as window.Android; only methods annotated @JavascriptInterface
        // are callable.
        webView.addJavascriptInterface(new JavascriptImgInterface(), "Android");
        webView.setWebViewClient(new MyPinglunActivity.MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            /**
             * 重写WebChromeClient 中的onJsAlert，用对话框显示js的alert()。
             */
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The dialog cannot be cancelled and its key listener consumes every key, so only
                // "确定" dismisses it. result.confirm() runs right away, so the script resumes
                // without waiting for the tap, and returning true tells the WebView the alert was
                // handled.
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("提示").setMessage(message).setPositiveButton("确定", null);
                // 屏蔽物理返回键
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        Log.v("onJsAlert", "keyCode==" + keyCode + "event="+ event);
                        return true;
                    }
                });
                // 禁止响应按back键的事件
                builder.setCancelable(false);
                builder.create().show();
                result.confirm();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the spinner stops. At any lower value it is started once, and the
                // isRefreshing check avoids calling setRefreshing(true) again on every progress
                // step.
                if (newProgress == 100) {
                    verticalSwipeRefreshLayout.setRefreshing(false);
                } else {
                    if (!verticalSwipeRefreshLayout.isRefreshing()){
                        //加载中显示刷新状态
                        verticalSwipeRefreshLayout.setRefreshing(true);
                    }
                }
                super.onProgressChanged(webView, newProgress);
            }

            //标题（有拿不到的情况）
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title!=null){
                    //标题非空：添加进list
                    titles.add(title);
                }
            }
        });
        webView.loadUrl(startUrl);
    }

    @Override //系统物理按键返回
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {// //表示按返回键 时的操作
            // The last recorded title decides: any page other than "我的罚单", or no title yet, goes
            // back one step, and "我的罚单" closes the screen.
            if(webView.canGoBack()){
                //如果历史记录结尾的标题不是“我的罚单”，就返回上一页
                if (titles.isEmpty() || !"我的罚单".equals(titles.get(titles.size() - 1))) {
                    // Example: titles ["我的罚单","详情"] goes back, leaving ["我的罚单"], and the header
                    // shows "我的罚单". When the list is empty or becomes empty, the remove or get
                    // throws IndexOutOfBoundsException. The catch handles it, the page still goes
                    // back, and the header keeps its text.
                    webView.goBack(); //后退
                    try {
                        titles.remove(titles.size() - 1);
                        tv_title.setText(titles.get(titles.size() - 1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;//已处理
                } else {
                    // Reached when web history exists but the last title is "我的罚单"; the screen
                    // closes instead of going back.
                    tv_title.setText("");
                    finish();
                }
            }else{
                tv_title.setText("");
                finish();//结束退出程序
            }
        }
        return super.onKeyDown(keyCode, event);//未处理按键转给父类
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                //返回键
                if(webView.canGoBack()){
                    if (!titles.isEmpty() && "我的罚单".equals(titles.get(titles.size() - 1))) {
                        tv_title.setText("");
                        finish();//如果历史记录结尾的标题是“我的罚单”，就退出页面
                    }else {
                        webView.goBack(); //后退
                        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                    }
                }else{
                    tv_title.setText("");
                    finish();
                }
                break;
            case R.id.tv_guanbi:
                //关闭键
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before stopLoading and destroy. The field is
        // then nulled, so it must not be used after this point.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * True only when the current page's host equals startUrl's host, ignoring case. A null URL or
     * host gives false. Both bridge methods return early unless this holds.
     */
    private boolean isServerPage() {
        // The volatile field is read once into a local, so the null check and the host parse see
        // the same URL even if onPageStarted changes it meanwhile.
        String current = pageUrl;
        if (current == null || startUrl == null) {
            return false;
        }
        String baseHost = Uri.parse(startUrl).getHost();
        String pageHost = Uri.parse(current).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(pageHost);
    }

    /* 与JS交互 */
    private class JavascriptImgInterface {
        @JavascriptInterface //被js调用需要标注注解
        public void postMessageShenSu(String id,String money,String city) {
            // Opens ComplainActivity with id, money and city as string extras. String.valueOf
            // turns a null id into the text "null".
            if (!isServerPage()) {
                return;
            }
            Log.e("aaa","postmessage1111======id====="+id);

            String idString = String.valueOf(id);

            Log.e("aaa","postmessage1111======zhuahuaid====="+id);
            if (!ActivityUtil.isNetworkAvailable(MyPinglunActivity.this)) {
                Toast.makeText(MyPinglunActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            }else {
                Log.e("aaa", "进******************postMessage*******************");
                Intent intent = new Intent(MyPinglunActivity.this, ComplainActivity.class);
                intent.putExtra("id", idString);
                intent.putExtra("money", money);
                intent.putExtra("city", city);
                MyPinglunActivity.this.startActivity(intent);
            }
        }

        @JavascriptInterface //进入订单详情
        public void postMessageDDXQ(String orderId) {
                // Opens OrderDetails with orderId plus the fixed extras pdzt "2" and pdjd "4".
                if (!isServerPage()) {
                    return;
                }
                if (!ActivityUtil.isNetworkAvailable(MyPinglunActivity.this)){
                    Toast.makeText(MyPinglunActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
                }else {
                    Log.e("aaa", "进******************postMessage*******************");
                    Intent intent = new Intent();
                    intent.setClass(MyPinglunActivity.this, OrderDetails.class);
                    intent.putExtra("orderId",orderId);
                    intent.putExtra("pdzt","2");
                    intent.putExtra("pdjd","4");
                    MyPinglunActivity.this.startActivity(intent);
                }
            }
    }

    /*
     * 继承WebViewClient，复写shouldOverrideUrlLoading，处理拨打电话
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Recorded when each load begins, before the page's scripts run, so isServerPage
            // checks the host of the page now loading.
            pageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(webView, url);
        }

        @Override
        //复写shouldOverrideUrlLoading()方法，使得打开网页时不调用系统浏览器， 而是在本WebView中显示
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // A "tel:" link opens the dialer with the number filled in; ACTION_DIAL does not place
            // the call. Any other URL is loaded in this WebView, which passes through
            // onPageStarted again. Returning true in both cases stops the WebView's default
            // handling.
            String url=request.getUrl().toString();
            if (url.startsWith("tel:")){//有电话拨打前缀时激活拨打功能
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else{
                view.loadUrl(url);
            }
            return true;
        }
    }
}
