package com.ralvito.jingxuan.services

import android.content.Intent
import android.os.Looper
import cn.jpush.android.api.JPushInterface
import com.ralvito.jingxuan.guide.push.manager.PushDispatcher
import com.ralvito.jingxuan.guide.service.PushUnSetAliasService
import com.ralvito.jingxuan.services.ui.activity.IdentifyStateActivity
import com.ralvito.jingxuan.services.ui.activity.LogInActivity
import com.ralvito.jingxuan.services.ui.activity.MainActivity
import com.ralvito.jingxuan.services.ui.activity.MoneyDetailActivity
import com.ralvito.jingxuan.services.ui.activity.VisitorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class LogoutTest : AppTest() {
    @Before
    fun freshProcess() {
        // the screens count logouts in their companions, which a new process starts at zero
        MainActivity.loginOutDateCount = 0
        VisitorActivity.loginOutDateCount = 0
        IdentifyStateActivity.loginOutDateCount = 0
        // App starts push only in the app's main process, which it can't tell under Robolectric: start it as there
        startPush()
    }

    @Test
    fun aLoginReplacedElsewhereSendsTheOpenScreensBackToLoginAndClearsTheAlias() {
        PushDispatcher.getInstance().setAlias(app, "10001")
        val main = startAs("13800000001")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("10001", JPushInterface.getAlias())
        shadowOf(app).clearNextStartedActivities()
        // the worker logs in on another phone, then opens the income screen on this one
        server.login("13800000001")
        val income = open(MoneyDetailActivity::class.java)
        assertEquals(LogInActivity::class.java, waitForNext(income).javaClass)
        // answers still on their way may toast after it
        assertTrue(ShadowToast.showedToast("当前用户已在其他设备登录，请重新登录"))
        assertTrue(main.isFinishing && income.isFinishing)
        // Android runs the service the screen started, and it clears the alias
        val started = generateSequence { shadowOf(app).nextStartedService }.first { it.component!!.className == PushUnSetAliasService::class.java.name }
        Robolectric.buildService(PushUnSetAliasService::class.java, started).create().startCommand(0, 1)
        waitUntil { JPushInterface.getAlias() == "" }
    }

    @Test
    fun anExpiredLoginOnTheCertificationStateGoesBackToLogin() {
        loginAs("13800000006")
        server.expireLogins("13800000006")
        val state = open(IdentifyStateActivity::class.java, Intent(app, IdentifyStateActivity::class.java).putExtra("stateCode", 105))
        assertEquals(LogInActivity::class.java, waitForNext(state).javaClass)
        assertTrue(ShadowToast.showedToast("用户信息已过期，请重新登录"))
        assertTrue(state.isFinishing)
    }
}
