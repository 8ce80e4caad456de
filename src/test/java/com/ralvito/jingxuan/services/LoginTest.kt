/*
 * Covers the login screen's four ways in: phone with SMS code, WeChat, Alipay and refused
 * attempts. WeChat and Alipay are simulated here. A fake WeChat package is installed and its
 * answer handed to WXEntryActivity, while Alipay's result is sent to the screen's private handler.
 * A first login by WeChat or Alipay passes through the visitor screen, then the phone login binds
 * that account to the worker.
 */
package com.ralvito.jingxuan.services

import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.ui.activity.LogInActivity
import com.ralvito.jingxuan.services.ui.activity.MainActivity
import kotlinx.android.synthetic.main.activity_login.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import com.ralvito.jingxuan.services.ui.activity.VisitorActivity
import com.ralvito.jingxuan.services.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.channel.a.b
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.constants.Build
import kotlinx.android.synthetic.main.activity_visitor.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class LoginTest : AppTest() {
    @Test
    fun phoneAndSmsCodeLogTheWorkerIn() {
        val login = open(LogInActivity::class.java)
        requestSms(login, "13800000001")
        // The SMS button turns into a countdown as soon as the code is sent.
        assertEquals("60秒", login.tvIdentifyCode.text.toString())
        login.edtUserPwd.setText(server.smsCode("13800000001"))
        login.btnLogin.performClick()
        assertEquals(MainActivity::class.java, waitForNext(login).javaClass)
        assertTrue(login.isFinishing)
        assertEquals("10001", App.userId)
    }

    /** WeChat installed on the phone, signed as the SDK checks */
    private fun installWeChat() {
        // ISO-8859-1 maps each byte to one char, so the class file becomes a string the regex can
        // scan.
        val sdk = javaClass.classLoader.getResourceAsStream("com/tencent/mm/opensdk/openapi/WXApiImplComm.class")!!.readBytes().toString(Charsets.ISO_8859_1)
        val weChat = PackageInfo().apply {
            packageName = "com.tencent.mm"
            // The fake package takes the first hex run with this prefix found in the SDK class as
            // its signature.
            signatures = arrayOf(Signature(Regex("308202eb[0-9a-f]+").find(sdk)!!.value))
        }
        shadowOf(app.packageManager).installPackage(weChat)
    }

    /** WeChat takes the app's auth request and answers WXEntryActivity with this code, as WeChat does */
    private fun weChatAnswers(code: String) {
        var sent: Intent? = null
        // Each nextStartedActivity call takes one intent, so intents to other packages are passed
        // over until WeChat's appears.
        waitUntil { sent = shadowOf(app).nextStartedActivity; sent?.component?.packageName == "com.tencent.mm" }
        val request = SendAuth.Req(sent!!.extras)
        assertEquals("snsapi_userinfo", request.scope)
        val answer = Bundle()
        // The answer carries the request's own state and the given code, as a success.
        SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; this.code = code; state = request.state }.toBundle(answer)
        val content = "weixin://sendresp?appid=WECHAT_APP_ID"
        // The answer arrives packed with the message extras a WeChat reply carries.
        open(WXEntryActivity::class.java, Intent(app, WXEntryActivity::class.java).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", b.a(content, Build.SDK_INT, "com.tencent.mm")))
    }

    @Test
    fun weChatFirstLoginVisitsThenBindsAPhone() {
        installWeChat()
        val login = open(LogInActivity::class.java)
        login.ivWeixin.performClick()
        weChatAnswers("wx-code-1")
        val visitor = waitForNext(login) as VisitorActivity
        assertTrue(visitor.intent.getBooleanExtra("isVisitor", false))
        // The login form is hidden while the visitor screen is open.
        assertEquals(View.GONE, login.constraintLayoutLogin.visibility)
        visitor.tvVisitorLogin.performClick()
        assertTrue(visitor.isFinishing)
        // back on the login screen, the phone and its SMS code bind the WeChat account
        requestSms(login, "13800000002")
        login.edtUserPwd.setText(server.smsCode("13800000002"))
        login.btnLogin.performClick()
        assertEquals(MainActivity::class.java, waitForNext(login).javaClass)
        // The server gives code wx-code-1 the unionid uwx-code-1 and stores it on the phone's
        // worker.
        assertEquals("uwx-code-1", worker("13800000002").wechatUnionid)
    }

    @Test
    fun weChatLoginOfABoundAccountGoesStraightIn() {
        // Locks the server so its request threads don't read the worker while it is changed.
        synchronized(server) { worker("13800000002").wechatUnionid = "uwx-code-2" }
        installWeChat()
        val login = open(LogInActivity::class.java)
        login.ivWeixin.performClick()
        weChatAnswers("wx-code-2")
        assertEquals(MainActivity::class.java, waitForNext(login).javaClass)
        assertEquals("10002", App.userId)
    }

    /**
     * Each refusal is checked in order: a 10-digit phone, login before any code, an empty code,
     * then a correct code for a blacklisted account.
     */
    @Test
    fun wrongPhoneEmptyCodeAndBlacklistedAccountAreRefused() {
        val login = open(LogInActivity::class.java)
        login.edtUserNumber.setText("1380000000")
        login.tvIdentifyCode.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "手机号输入有误" }
        login.btnLogin.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "请先获取短信验证码" }
        requestSms(login, "13800000008")
        login.btnLogin.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "验证码输入有误" }
        login.edtUserPwd.setText(server.smsCode("13800000008"))
        login.btnLogin.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "此账号已被拉黑" }
        assertFalse(login.isFinishing)
        // the countdown gives the button back after a minute
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals("获取验证码", login.tvIdentifyCode.text.toString())
        assertTrue(login.tvIdentifyCode.isClickable)
    }

    @Test
    fun alipayRefusalStaysAndAnAuthorisedFirstLoginBindsAPhone() {
        val login = open(LogInActivity::class.java)
        login.ivAlipay.performClick()
        // AuthTask can't reach Alipay here: its refusal is told and the screen stays
        waitUntil(30) { ShadowToast.getTextOfLatestToast() == "授权失败" }
        assertFalse(login.isFinishing)
        // Alipay's answer to an authorised login, handed in as the code receives AuthTask's result
        val handler = LogInActivity::class.java.getDeclaredField("mHandler").apply { isAccessible = true }.get(login) as Handler
        handler.sendMessage(Message.obtain(handler, 1, mapOf("resultStatus" to "9000", "memo" to "",
                "result" to "success=true&result_code=200&auth_code=ali-code-1")))
        val visitor = waitForNext(login) as VisitorActivity
        assertTrue(visitor.intent.getBooleanExtra("isVisitor", false))
        visitor.tvVisitorLogin.performClick()
        requestSms(login, "13800000004")
        login.edtUserPwd.setText(server.smsCode("13800000004"))
        login.btnLogin.performClick()
        assertEquals(MainActivity::class.java, waitForNext(login).javaClass)
        // The Alipay user id the app holds after login is the one the server bound to the phone's
        // worker.
        assertEquals(App.aliUserid, worker("13800000004").aliUserid)
    }
}
