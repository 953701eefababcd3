/*
 * Push settings screen with two shortcuts and a web page. llPermission calls the helper's
 * openChannelSetting for NotificationHelper.CHANNEL_ID, and pushsetting calls
 * openNotificationSetting. The JavaScript-enabled WebView loads BaseServerConfig.push_setting with
 * the user's id, city and mobile.
 */
package bravavan.cllpl.com.myapplication.activity

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import bravavan.cllpl.com.myapplication.BaseServerConfig
import bravavan.cllpl.com.myapplication.R
import bravavan.cllpl.com.myapplication.application.RiderApplication
import bravavan.cllpl.com.myapplication.util.NotificationHelper

/**
 * 推送设置：推送设置网页（BaseServerConfig.push_setting），以及系统的通知渠道和通知设置入口。
 */
class PushNotification : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_push_notification)
        findViewById<TextView>(R.id.title_dh).text = "推送设置"
        findViewById<android.view.View>(R.id.fanhui).setOnClickListener { finish() }
        val helper = NotificationHelper(this, null)
        findViewById<android.view.View>(R.id.llPermission).setOnClickListener { helper.openChannelSetting(NotificationHelper.CHANNEL_ID) }
        findViewById<android.view.View>(R.id.pushsetting).setOnClickListener { helper.openNotificationSetting() }
        // A null user leaves the text "null" in each of the three query values. Unlike
        // PersonInfoActivity, no version or requester is sent.
        val user = RiderApplication.getInstance().getUser_2()
        val webview = findViewById<WebView>(R.id.webview)
        webview.settings.javaScriptEnabled = true
        // The default client keeps links inside the WebView.
        webview.webViewClient = WebViewClient()
        webview.loadUrl(BaseServerConfig.push_setting + "&riderId=" + user?.id + "&city=" + user?.city + "&mobile=" + user?.mobile)
    }
}
