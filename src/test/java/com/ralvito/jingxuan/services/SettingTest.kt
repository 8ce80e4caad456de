/*
 * Checks the settings screen and the invitation page. The tap helper clicks a view by id and
 * returns the next started intent, which the test then opens as the target activity, so each link
 * leads into the next screen without a real launch. The second test loads the invitation page,
 * calls the page's JavaScript bridge directly, and checks the WeChat share both without and with
 * WeChat installed.
 */
package com.ralvito.jingxuan.services

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.ui.activity.AboutUsActivity
import com.ralvito.jingxuan.services.ui.activity.BindInfoActivity
import com.ralvito.jingxuan.services.ui.activity.ProtocolActivity
import com.ralvito.jingxuan.services.ui.activity.ProtocolDetailActivity
import com.ralvito.jingxuan.services.ui.activity.SettingActivity
import com.ralvito.jingxuan.services.ui.activity.ShareActivity
import com.ralvito.jingxuan.services.ui.activity.WebViewActivity
import com.ralvito.jingxuan.services.ui.view.ProgressWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL

class SettingTest : AppTest() {
    /**
     * Returns null when the click starts nothing; callers that assert a component use !! and so
     * fail at that point.
     */
    private fun Activity.tap(id: Int): Intent? {
        findViewById<View>(id).performClick()
        return shadowOf(this).nextStartedActivity
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun settingsOpenAccountsAgreementsAboutCopyrightAndSupport() {
        loginAs("13800000001")
        val setting = open(SettingActivity::class.java)
        assertEquals(BindInfoActivity::class.java.name, setting.tap(R.id.constraintLayoutBind)!!.component!!.className)

        val protocol = open(ProtocolActivity::class.java, setting.tap(R.id.constraintLayoutProtocol))
        // The agreement list uses the same three ids as the settings rows. Each click opens the
        // detail screen, whose text is compared after trimming.
        val texts = listOf(R.id.constraintLayoutBind, R.id.constraintLayoutProtocol, R.id.constraintLayoutAbout)
                .map { open(ProtocolDetailActivity::class.java, protocol.tap(it)).text(R.id.tvProtocol) }
        assertEquals(listOf("平台服务协议", "配送服务协议", "安装服务协议"), texts.map { it.trim() })

        assertEquals("示例服务 V1.0.0", open(AboutUsActivity::class.java, setting.tap(R.id.constraintLayoutAbout)).text(R.id.tvTop))

        val copyright = open(WebViewActivity::class.java, setting.tap(R.id.constraintLayoutCopyRight))
        assertEquals("版权信息", copyright.text(R.id.toolbarTitle))
        // The WebView is the container's first child, so the test fetches it by position rather
        // than by id.
        val web = copyright.findViewById<ViewGroup>(R.id.web_webview_container).getChildAt(0) as WebView
        // lastLoadedUrl is the URL handed to the WebView; Robolectric fetches nothing.
        assertEquals("file:////android_asset/xbxm.html", shadowOf(web).lastLoadedUrl)

        val call = setting.tap(R.id.tvPhone)!!
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, call.action)
        assertEquals("tel:4000000000", call.dataString)
    }

    @Test
    fun invitationPageSharesToWeChat() {
        val share = open(ShareActivity::class.java)
        val shareWeb = (share.findViewById<ViewGroup>(R.id.webViewContainer).getChildAt(0) as ProgressWebView).webView
        val url = shadowOf(shareWeb).lastLoadedUrl
        // The expected URL ends in a space after the fragment, so the match must be exact, space
        // included.
        assertEquals(server.baseUrl() + "worker/index.html#/invitation ", url)
        // Cutting off the fragment gives the page's address. Its source must call the bridge's
        // share method, which ties the page to the interface used below.
        assertTrue(URL(url.substringBefore('#')).readText().contains("xbxm.javaMethod('share')"))

        val invite = open(WebViewActivity::class.java, Intent(App.appContext(), WebViewActivity::class.java)
                .putExtra("TITLE", "邀请工友").putExtra("URL", url))
        val web = invite.findViewById<ViewGroup>(R.id.web_webview_container).getChildAt(0) as WebView
        // The page's JavaScript reaches the interface by the name xbxm; the test calls its method
        // as the page would.
        val page = shadowOf(web).getJavascriptInterface("xbxm") as WebViewActivity.JSHook
        page.javaMethod("share")
        // Before WeChat is installed, share only shows a toast and starts nothing.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())

        // Registering the WeChat package with a signature lets the install check pass on the next
        // call.
        shadowOf(App.appContext().packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            signatures = arrayOf(Signature("01"))
        })
        page.javaMethod("invitation")
        val sent = shadowOf(invite).nextStartedActivity
        assertEquals("com.tencent.mm", sent.component!!.packageName)
        // Rebuilds the share request from the intent's extras, so scene and title are read back
        // the way the receiving app would read them.
        val req = SendMessageToWX.Req().apply { fromBundle(sent.extras) }
        // WXSceneSession sends the message to a chat.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene)
        assertEquals("小美师傅向你发起一份月薪过万的面试邀请", req.message.title)
    }
}
