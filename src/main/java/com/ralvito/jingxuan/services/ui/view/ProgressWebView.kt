/*
 * The web view's chrome client feeds each progress value, from 0 to 100, into the bar. Callers
 * reach the page through webView and call destroy to release it.
 */
package com.ralvito.jingxuan.services.ui.view

import android.content.Context
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar

/**
 * A web view under a thin progress bar that shows while a page loads.
 */
class ProgressWebView(context: Context) : LinearLayout(context) {

    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply { max = 100 }

    val webView = WebView(context)

    init {
        orientation = VERTICAL
        // The bar is 3 dp tall in pixels, which is 6 at density 2.0.
        addView(progressBar, LayoutParams(LayoutParams.MATCH_PARENT, (3 * resources.displayMetrics.density).toInt()))
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // If another WebChromeClient is set on webView, the bar stops updating.
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.progress = newProgress
                progressBar.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }
        }
    }

    fun destroy() {
        removeView(webView)
        webView.destroy()
    }
}
