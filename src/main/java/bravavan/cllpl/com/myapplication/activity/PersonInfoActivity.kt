/*
 * Shows the rider's profile as a web page in a JavaScript-enabled WebView. The URL is built from
 * BaseServerConfig.MyList plus the current user's id, mobile and city, the SpUtil "version" value
 * and requester=3. start(context) launches it from any Context.
 */
package bravavan.cllpl.com.myapplication.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import bravavan.cllpl.com.myapplication.BaseServerConfig
import bravavan.cllpl.com.myapplication.R
import bravavan.cllpl.com.myapplication.application.RiderApplication
import bravavan.cllpl.com.myapplication.util.SpUtil

/**
 * 个人信息：骑手资料网页（BaseServerConfig.MyList）。
 */
class PersonInfoActivity : AppCompatActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PersonInfoActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_person_info)
        findViewById<TextView>(R.id.title_dh).text = "个人信息"
        findViewById<android.view.View>(R.id.fanhui).setOnClickListener { finish() }
        // getUser_2 may return null; with the safe calls, Kotlin string concatenation then puts
        // the text "null" into the id, mobile and city values.
        val user = RiderApplication.getInstance().getUser_2()
        val webview = findViewById<WebView>(R.id.webview)
        webview.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webview.webViewClient = WebViewClient()
        webview.loadUrl(BaseServerConfig.MyList + "&riderId=" + user?.id + "&mobile=" + user?.mobile + "&city=" + user?.city
                + "&version=" + SpUtil.get("version", "") + "&requester=3")
    }
}
