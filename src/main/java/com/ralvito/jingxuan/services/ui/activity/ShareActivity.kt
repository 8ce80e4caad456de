/*
 * Invitation screen that shows a web page inside a ProgressWebView, which is built in code and
 * added to webViewContainer. JavaScript is enabled and zoom is off. On API 17 and above, the
 * activity itself is exposed to the page's scripts under the name held in jsInterfaceName. The web
 * view is destroyed together with the activity.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.os.Build
import android.os.Bundle
import android.webkit.WebViewClient
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity
import com.ralvito.jingxuan.services.ui.view.ProgressWebView
import kotlinx.android.synthetic.main.activity_share.*

class ShareActivity : ToolBarBaseActivity() {

    private var progressWebView: ProgressWebView? = null
    private val jsInterfaceName = "mm"

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setToolbarTitle("邀请工友")

        inflateContent(R.layout.activity_share)

        initWebView()
    }

    private fun initWebView() {
        progressWebView = ProgressWebView(this)
        webViewContainer.addView(progressWebView)

        val settings = progressWebView?.webView?.settings
        settings?.javaScriptEnabled = true
        progressWebView!!.webView.setVerticalScrollbarOverlay(true)
        settings?.setSupportZoom(false)
        // A plain WebViewClient keeps link navigation inside this web view instead of handing it
        // to an external browser.
        progressWebView?.webView?.webViewClient = WebViewClient()
        // addJavascriptInterface is only called from JELLY_BEAN_MR1 on; older devices load the
        // page with no interface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            progressWebView?.webView?.addJavascriptInterface(this, jsInterfaceName)
        }
        // The system property jx.shareHost points the page at another server (the stub server).
        progressWebView?.webView?.loadUrl(System.getProperty("jx.shareHost", "http://192.168.129.56:8001/") + "worker/index.html#/invitation ")
    }

    override fun onDestroy() {
        super.onDestroy()
        progressWebView?.destroy()
    }

}
