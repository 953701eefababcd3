/*
 * Shows a centered dialog that loads a web page and offers two buttons whose labels and click
 * callbacks come from the constructor. onCreate sets up the window, the WebView and the buttons,
 * so onClick and onBackPressed rely on it having run first. Pressing either button closes the
 * dialog and then runs the matching callback. The back key only steps back through the page
 * history and does not close the dialog.
 */
package bravavan.cllpl.com.myapplication

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog

class PermissionDialog(private val _context: Context, themeResId: Int = R.style.MyPermissionDialog , private val url: String, private val btnOkTitle: String, private val btnCancelTitle: String
                       , private val onOkClick: () -> Unit, private val onCancelClick: () -> Unit): AppCompatDialog(_context, themeResId), View.OnClickListener {

    private lateinit var webView: WebView
    private lateinit var btnAccept: Button
    private lateinit var btnReject: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setGravity(Gravity.CENTER)
        setContentView(R.layout.dialog_permission)
        // The cast requires the passed context to be an AppCompatActivity; any other Context
        // throws ClassCastException here.
        val manager = (_context as AppCompatActivity).windowManager
        val display = manager.defaultDisplay
        val lp = window!!.attributes
        // The dialog takes four fifths of each screen dimension, e.g. a 1080 by 1920 display gives
        // 864 by 1536.
        lp.width = display.width * 4 / 5
        lp.height = display.height * 4 / 5
        window!!.attributes = lp
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        setCanceledOnTouchOutside(false)

        webView = findViewById<WebView>(R.id.webview)!!
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to an external browser.
        webView.setWebViewClient(WebViewClient())
        webView.loadUrl(url)
        btnAccept = findViewById<Button>(R.id.btn_accept)!!.apply {
            text = btnOkTitle
            setOnClickListener(this@PermissionDialog)
        }
        btnReject = findViewById<Button>(R.id.btn_reject)!!.apply {
            text = btnCancelTitle
            setOnClickListener(this@PermissionDialog)
        }
    }

    override fun onClick(v: View) {
        // The dialog is dismissed before the callback runs, so a callback that opens another
        // dialog is not covered by this one.
        dismiss()
        when(v.id){
            R.id.btn_accept -> onOkClick()
            R.id.btn_reject -> onCancelClick()
        }
    }

    override fun onBackPressed() {
        if(webView.canGoBack()){
            webView.goBack()
        }
    }
}
