/*
 * Hosts one of several rider web pages in a WebView, chosen by the "biaoshi" extra. onCreate reads
 * the extra, then initView builds that page's URL from the application's User and SpUtil values
 * and loads it, and setUpWebView configures settings and clients. Links stay inside the WebView
 * except tel: links, which open the dialer. The page calls back through the methods exposed to
 * JavaScript as "Android", which open order details or the map app, finish the activity, or return
 * a chosen city via setResult. File uploads go through the static filePathCallback, which
 * onShowFileChooser sets and onActivityResult or the cancel callback answers.
 */
package bravavan.cllpl.com.myapplication.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solderex.database.entity.User;

import de.greenrobot.event.EventBus;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.Connection.ConnectionPoolManager;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.application.RiderInfoApplication;
import bravavan.cllpl.com.myapplication.message.event.MessageEventTC;
import bravavan.cllpl.com.myapplication.util.ActivityUtil;
import bravavan.cllpl.com.myapplication.util.AmapOpenUtil;
import bravavan.cllpl.com.myapplication.util.ImageUriUtil;
import bravavan.cllpl.com.myapplication.util.LogUtil;
import bravavan.cllpl.com.myapplication.util.LoginUtil;
import bravavan.cllpl.com.myapplication.util.SpUtil;

public class OrderStatisticsActivity extends AppCompatActivity implements View.OnClickListener  {
    private static final String TAG = "OrderStatisticsActivity";
    private TextView title_dh;
    private ImageView tv_caidan;
    private ImageView fanhui,imagviewsx;
    private TextView textls,tv_guanbi;
    private WebView webviewx5;
    private String biaoshi;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Static, so the pending chooser callback from onShowFileChooser stays reachable until
     * onActivityResult or the cancel lambda answers it. A chooser that returned true waits until
     * onReceiveValue is called.
     */
    private static ValueCallback<Uri[]> filePathCallback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_statistics);
        /**
         * 1.我的罚单
         * 2.我的账本
         * 3.超级骑手
         * 4.我的评价
         * 5.退款记录
         * 9.地图
         * 10.选择城市
         * 其他.订单统计
         * */
        Intent intent=getIntent();
        // Selects the page that initView loads. Per the list above, "10" is the only value that
        // works without a logged-in user.
        biaoshi= intent.getStringExtra("biaoshi");
        initView();
        setUpWebView();
    }
    private  void  initView(){
        title_dh= findViewById(R.id.title_dh);
        tv_caidan= findViewById(R.id.tv_caidan);
        textls=findViewById(R.id.textls);
        tv_guanbi=findViewById(R.id.tv_guanbi);
        webviewx5=findViewById(R.id.webview);
        textls.setVisibility(View.VISIBLE);
        imagviewsx=findViewById(R.id.imagviewsx);
        fanhui=findViewById(R.id.fanhui);
         swipeRefreshLayout=findViewById(R.id.swipeRefreshLayout);
        textls.setText("历史订单");
        textls.setOnClickListener(this);
        fanhui.setOnClickListener(this);
        tv_guanbi.setOnClickListener(this);
        tv_caidan.setOnClickListener(this);
        //   获得骑手信息
        User user=((RiderInfoApplication)getApplication()).getUser_2();
        // Appended to every page URL. It stays empty only when there is no user, and initView lets
        // that case through only for "10".
        String riderQuery="";
        if (user!=null){
            // Example: name "A", id 7, mobile "138" and imei "x" give
            // "&riderName=A&riderId=7&riderMobile=138&PhoneType=android&dltoken=x".
            riderQuery="&riderName="+SpUtil.get("name","")+"&riderId="+user.getId()+"&riderMobile="+user.getMobile()+"&PhoneType=android&dltoken="+SpUtil.get("imei","");
        }else if (!"10".equals(biaoshi)){
            //只有选择城市不需要骑手信息
            finish();
            // Stops here so the switch never runs without a user. Every branch except "10"
            // dereferences user.
            return;
        }
        // default is written first but is still taken only when no case matches. Any other value
        // loads the order statistics page with the 历史订单 button left visible.
        switch (biaoshi){
            //统计
            default:
                title_dh.setText("订单统计");
                // requester=3 and riderQuery are appended after the page parameters, so riderId
                // appears twice in the final URL.
                String tongji= BaseServerConfig.MYSTATISTICS+"&riderId="+user.getId()+"&mobile="+user.getMobile()+"&city="+user.getCity()+"&version="+user.getVersion()+"&requester=3"+riderQuery;
                LogUtil.i(TAG,"骑手我的统计=="+tongji);
                webviewx5.loadUrl(tongji);
                break;
            //我的罚单
            case "1":
                title_dh.setText("我的罚单");
                textls.setVisibility(View.GONE);
                String ticketUrl= BaseServerConfig.MYTICKET+"&riderId="+user.getId()+"&mobile="+user.getMobile()+"&city="+user.getCity()+"&version="+user.getVersion()+"&requester=3"+riderQuery;
                LogUtil.i(TAG,"骑手我的罚单=="+ticketUrl);
                webviewx5.loadUrl(ticketUrl);
                break;
            case "2":
                title_dh.setText("我的账本");
                textls.setVisibility(View.GONE);
                String books= BaseServerConfig.MYBOOKS+"&riderId="+user.getId()+"&mobile="+user.getMobile()+"&city="+user.getCity()+"&version="+user.getVersion()+"&requester=3"+riderQuery;
                LogUtil.i(TAG,"骑手我的账本=="+books);
                webviewx5.loadUrl(books);
                break;
            case "3":
                title_dh.setText("超级骑手");
                // Only this page shows the menu icon. Tapping it runs showLeftMenu() inside the
                // loaded page (see onClick).
                tv_caidan.setVisibility(View.VISIBLE);
                textls.setVisibility(View.GONE);
                // This URL uses lowercase "riderid" and adds groupid=3, unlike the statistics,
                // ticket and book URLs.
                String superRiderUrl= BaseServerConfig.SUPERRIDER+"&city="+user.getCity()+"&version="+user.getVersion()+"&riderid="+user.getId()+"&groupid=3&requester=3"+riderQuery;
                LogUtil.i(TAG,"超级骑手=="+superRiderUrl);
                webviewx5.loadUrl(superRiderUrl);
                break;
            case "4":
                title_dh.setText("我的评价");
                textls.setVisibility(View.GONE);
                String mypingjia= BaseServerConfig.MYpingjia+"&riderId="+user.getId()+"&city="+user.getCity()+"&version="+user.getVersion()+"&requester=3"+riderQuery;
                LogUtil.i(TAG,"我的评价=="+mypingjia);
                webviewx5.loadUrl(mypingjia);
                break;
            case "5":
                title_dh.setText("退款记录");
                textls.setVisibility(View.GONE);
                String tuikuag= BaseServerConfig.SUPERRIDER1+"&city="+user.getCity()+"&version="+user.getVersion()+"&riderid="+user.getId()+"&requester=3"+riderQuery;
                LogUtil.i(TAG,"退款记录=="+tuikuag);
                webviewx5.loadUrl(tuikuag);
                break;
            case "9":
                title_dh.setText("地图");
                textls.setVisibility(View.GONE);
                // Coordinates come from the stored "wmxx"/"wmyy" values. Unlike most other pages,
                // no requester parameter is added.
                String ditu= BaseServerConfig.RIDER_MAP+"&riderId="+user.getId()+"&xx="+SpUtil.get("wmxx","")+"&yy="+SpUtil.get("wmyy","")+"&city="+user.getCity()+"&version="+user.getVersion()+"&mobile="+user.getMobile()+riderQuery;
                LogUtil.i(TAG,"骑手地图"+ditu);
                webviewx5.loadUrl(ditu);
                break;
            case  "10":
                title_dh.setText("选择城市");
                textls.setVisibility(View.GONE);
                // Built only from SpUtil values plus riderQuery, with no User fields, which is why
                // this page can load while logged out.
                String cityUrl= BaseServerConfig.SELECT_CITY+"&xx="+SpUtil.get("xx","")+"&yy="+SpUtil.get("yy","")+riderQuery+"&version="+SpUtil.get("version","");
                LogUtil.i(TAG,"选择城市"+cityUrl);
                webviewx5.loadUrl(cityUrl);
                break;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_guanbi:
                finish();
                break;
            case R.id.fanhui:
                // Steps back through the page history first and finishes only when there is
                // nothing to go back to. tv_guanbi always finishes at once.
                if (webviewx5.canGoBack()){
                    webviewx5.goBack();
                }else{
                    finish();
                }
                break;
            case R.id.tv_caidan:
                // A javascript: URL runs the function in the current document instead of
                // navigating away.
                webviewx5.loadUrl("javascript:showLeftMenu()");
                break;
            case  R.id.textls:
                Intent intent=new Intent(this,AlreadyCompletedls.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts MessageEventTC("3") on the default EventBus each time this activity is destroyed,
        // whichever page it showed.
        MessageEventTC messageEventTC=new MessageEventTC("3");
        EventBus.getDefault().post(messageEventTC);
    }
    private  void  setUpWebView(){
        //支持js脚本
        WebSettings settings=webviewx5.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setDomStorageEnabled(true);
        //使能JS获取定位
        settings.setGeolocationEnabled(true);
        // Every load goes to the network and skips the cache, so each visit shows the current
        // server data.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadWithOverviewMode(true);
        //允许在https页面中加载http图片等被动混合内容（http和https）
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setLoadsImagesAutomatically(true); //自动加载图片
        // Pull-to-refresh is disabled. The layout only serves as a loading spinner, driven by
        // onPageStarted and onPageFinished.
        swipeRefreshLayout.setEnabled(false);
        webviewx5.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webviewx5.setVerticalScrollBarEnabled(false);//设置垂直方向上是否有滚动条
        // Exposes this activity's @JavascriptInterface methods to page scripts as window.Android,
        // such as Android.selectCity(id, name).
        webviewx5.addJavascriptInterface(this,"Android");//设置JS接口类，用于JS调用Android代码
        webviewx5.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webviewx5.requestFocus();//触碰焦点
        webviewx5.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url=request.getUrl().toString();
                // tel: links open the dialer with the number filled in, without placing the call.
                // Every other URL is loaded in this same WebView. Returning true means the WebView
                // does not handle the URL itself.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else {
                   view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // The spinner shows from navigation start until onPageFinished clears it.
                swipeRefreshLayout.setRefreshing(true);
            }
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                swipeRefreshLayout.setRefreshing(false);
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This fires for failed subresources as well as the main page. Each error goes
                // both to ConnectionPoolManager.webErrorLog and to logcat.
                String errorMessage = "Error Code: " + error.getErrorCode() + " , Description:  " + error.getDescription();
                ConnectionPoolManager.webErrorLog(TAG,errorMessage);
                Log.e("WebView Error", errorMessage);
            }
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Only the status code is recorded, not the URL or the response body.
                String errorMessage = "HTTP Error Code: " + errorResponse.getStatusCode();
                ConnectionPoolManager.webErrorLog(TAG,errorMessage);
                Log.e("WebView HTTP Error", errorMessage);
            }
        });
        webviewx5.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {

            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallbacks, FileChooserParams fileChooserParams) {
                // Saves the callback, then lets ImageUriUtil offer two launchers. The first is
                // started with request code 1 and read as a picked URI; the second uses code 2 and
                // is read from ImageUriUtil.getDataUri(). Cancelling sends an empty array, so the
                // page's file input is not left waiting.
                filePathCallback = filePathCallbacks;
                ImageUriUtil.openOrCreatePhoto(OrderStatisticsActivity.this,
                        intent -> {
                            startActivityForResult(intent, 1);
                        },
                        intent -> {
                            startActivityForResult(intent, 2);
                        },
                        //取消回调
                        () -> filePathCallback.onReceiveValue(new Uri[]{}));
                // Returning true tells the WebView that the app will answer filePathCallback.
                return true;
            }


            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Only ERROR-level console messages are forwarded. The super call still handles
                // every message.
                if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    String errorMessage = consoleMessage.message() + "-- From line "
                            + consoleMessage.lineNumber() + " of "
                            + consoleMessage.sourceId();
                    ConnectionPoolManager.webErrorLog(TAG,errorMessage);
                    Log.e("WebView Console Error", errorMessage);
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //用户不选择返回null的解决方法
        if (resultCode == RESULT_CANCELED) {
            // This runs before the requestCode check, so cancelling either picker answers with an
            // empty array.
            filePathCallback.onReceiveValue(new Uri[]{});
            return;
        }
        switch (requestCode) {
            //   相册
            case 1:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        if (filePathCallback != null) {
                            // Album result: the single selected URI from the returned intent.
                            filePathCallback.onReceiveValue(new Uri[]{data.getData()});
                        }
                    }
                }
                break;
            //相机
            case 2:
                // Camera result: the image URI is taken from ImageUriUtil, and the returned
                // intent's data is not read.
                if (resultCode == RESULT_OK && ImageUriUtil.getDataUri() != null) {
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(new Uri[]{ImageUriUtil.getDataUri()});
                    }
                }
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key walks the web history first. It closes the activity only when the WebView
        // cannot go back.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webviewx5.canGoBack()) {
            webviewx5.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @JavascriptInterface
    public void postMessageDDXQ(String info){
        // Opens the order whose id the page passes in info, with fixed extras pdzt "2" and pdjd
        // "4". Without a network, it only shows a toast.
        if (ActivityUtil.isNetworkAvailable(this)) {
            Intent intent= new Intent();
            intent.setClass(this,OrderDetails.class);
            intent.putExtra("orderId",info);
            intent.putExtra("pdzt","2");
            intent.putExtra("pdjd","4");
            startActivity(intent);
        }else{
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }
    @JavascriptInterface
    public  void postMessageGaoDe(String xx,String yy){
        LogUtil.i(TAG,"xx"+xx);
        LogUtil.i(TAG,"yy"+yy);
        // Passes the page's coordinate strings unchanged to AmapOpenUtil.
        AmapOpenUtil.OpenAmapWithXxYy(this,xx,yy);
    }
    @JavascriptInterface
    public void postMessagefanhui(){
        // This method and postMessagefanhui1 both finish when the network is available. They
        // differ only in the toast text shown when it is not.
        if (ActivityUtil.isNetworkAvailable(this)) {
            finish();
        }else{
            Toast.makeText(this, "未登录至工作状态", Toast.LENGTH_SHORT).show();
        }
    }
    @JavascriptInterface
    public void postMessagefanhui1(){
        if (ActivityUtil.isNetworkAvailable(this)) {
            finish();
        }else{
            Toast.makeText(this, "未通过审核", Toast.LENGTH_SHORT).show();
        }
    }
    @JavascriptInterface
    public void selectCity(String id,String name){
        Intent intent=new Intent();
        intent.putExtra("id",id);
        intent.putExtra("name",name);
        // Returns the city the page chose to whoever started this activity for a result.
        setResult(RESULT_OK,intent);
        finish();
    }
    @JavascriptInterface
    public void clearHistory(){
        // JavaScript bridge calls arrive on a WebView-owned thread, not the UI thread. WebView
        // methods must run on the UI thread, so the call is posted to the view.
        webviewx5.post(() -> webviewx5.clearHistory());
    }
    @JavascriptInterface
    public void logout(String parameter){
        // The parameter is ignored, and the account check is left to LoginUtil.
        LoginUtil.detectAccountLogin(getApplicationContext());
    }
}
