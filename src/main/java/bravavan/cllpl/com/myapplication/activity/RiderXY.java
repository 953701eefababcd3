/*
 * Generic titled web page: the title bar comes from extra "title" and the WebView loads extra
 * "url", keeping navigation in-app. LoginActivity opens it for the user agreement and privacy
 * policy. JavaScript stays at the WebView default, which is off.
 */
package bravavan.cllpl.com.myapplication.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import bravavan.cllpl.com.myapplication.R;

/**
 * 协议页：标题下的网页，extras "url"、"title"。
 */
public class RiderXY extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.riderxy_layout);
        TextView title_dh = findViewById(R.id.title_dh);
        title_dh.setText(getIntent().getStringExtra("title"));
        findViewById(R.id.fanhui).setOnClickListener(v -> finish());
        WebView webview = findViewById(R.id.webview);
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(getIntent().getStringExtra("url"));
    }
}
