/*
 * Shows a rider order page in a WebView. The address is built from a base constant, the "url"
 * extra and the stored rider name. A pull on the SwipeRefreshLayout reloads the page, and the
 * spinner stops when the page finishes loading.
 */
package bravavan.cllpl.com.myapplication.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.util.SpUtil;

/**
 * @Function: 骑手订单展示
 */
public class RiderOrderListWebView extends Activity implements View.OnClickListener {
    private WebView webView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String url,order,zhuandan;
    private TextView title_dh;
    private  ImageView fanhui;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        webView=findViewById(R.id.rider_order_list_webview);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        title_dh=findViewById(R.id.title_dh);
        fanhui=findViewById(R.id.fanhui);
        fanhui.setOnClickListener(this);
        // riderName is added with "&", so the "url" extra is expected to already carry a query
        // string. The name falls back to an empty value when none is stored.
        url= bravavan.cllpl.com.myapplication.BaseServerConfigConst.RIDER_VUE_BASE +getIntent().getStringExtra("url")+"&riderName="+SpUtil.get("name","");
        order=getIntent().getStringExtra("url");
        zhuandan=getIntent().getStringExtra("zhuandan");
        setupWebView();
    }



    //OnClickListener
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
        }
    }

    private void setupWebView() {
        // JavaScript and DOM storage are turned on so scripted pages and their local storage work
        // inside the view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView. onPageFinished hides
        // the refresh spinner after both the first load and each reload.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(() -> webView.reload());
        webView.loadUrl(url);
    }
}
