/*
 * Checks the visitor screen that startAs reaches for a worker not yet certified. It covers the
 * interview button's label and target, the scrolling list of recent workers, and the message tab
 * refused before booking. It also covers logging out, and a result answer that arrives after the
 * screen is destroyed.
 */
package com.ralvito.jingxuan.services.certify

import android.widget.TextView
import com.ralvito.jingxuan.services.AppTest
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.ui.activity.IdentifyStateActivity
import com.ralvito.jingxuan.services.ui.activity.LogInActivity
import com.ralvito.jingxuan.services.ui.activity.SubscribeActivity
import com.ralvito.jingxuan.services.ui.activity.VisitorActivity
import kotlinx.android.synthetic.main.activity_visitor.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class VisitorTest : AppTest() {
    @Test
    fun newWorkerSeesRecentWorkersAndBooksInterview() {
        val visitor = startAs("13900000009") as VisitorActivity
        assertEquals("预约面试", visitor.tvVisitorInterview.text.toString())
        waitUntil { visitor.autoRv.adapter != null }
        // Reads the message of the first three rows of the scrolling list, in order.
        val names = (0..2).map { row(visitor.autoRv, it).findViewById<TextView>(R.id.tvMessage).text.toString() }
        assertEquals(listOf("欢迎张师傅成功入住示例家居师傅", "欢迎李师傅成功入住示例家居师傅", "欢迎周师傅成功入住示例家居师傅"), names)
        visitor.rbMessage.performClick()
        // The message tab is refused until an interview is booked.
        assertEquals("请先预约面试", toast())
        visitor.tvVisitorInterview.performClick()
        assertEquals(SubscribeActivity::class.java, next(visitor).javaClass)
    }

    @Test
    fun interviewedWorkerChecksResult() {
        val visitor = startAs("13800000003") as VisitorActivity
        // For an interviewed worker the same button checks the result, and the greeting carries
        // the worker's name.
        assertEquals("查看结果", visitor.tvVisitorInterview.text.toString())
        assertEquals("Hi～王芳", visitor.tvUserName.text.toString())
        visitor.tvVisitorInterview.performClick()
        val state = waitForNext(visitor)
        assertEquals(IdentifyStateActivity::class.java, state.javaClass)
        // The state screen receives 108 for this worker.
        assertEquals(108, state.intent.getIntExtra("stateCode", 0))
    }

    @Test
    fun resultAnsweredAfterTheScreenIsGoneOpensNothing() {
        val visitor = startAs("13800000003") as VisitorActivity
        // Holding server's lock keeps the answer back while the click is made and the screen is
        // paused, stopped and destroyed.
        synchronized(server) {
            visitor.tvVisitorInterview.performClick()
            controllers.last().pause().stop().destroy()
        }
        // settle lets the held answer be handled; with the screen gone, it must start nothing.
        settle()
        assertEquals(null, shadowOf(visitor).nextStartedActivity)
    }

    @Test
    fun logoutAfterConfirmReturnsToLogin() {
        val visitor = startAs("13900000009") as VisitorActivity
        visitor.tvLogOut.performClick()
        // Logging out takes a confirmation; afterwards the token is reset, the login screen opens
        // and the visitor screen finishes.
        tapInDialog(R.id.tvConfirm)
        assertEquals("", App.token)
        assertEquals(LogInActivity::class.java, next(visitor).javaClass)
        assertTrue(visitor.isFinishing)
    }
}
