package com.ralvito.jingxuan.guide.push.manager

import android.app.Application
import android.os.Looper
import com.ralvito.jingxuan.guide.push.callback.PushCallback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushDispatcherTest {
    private val events = mutableListOf<String>()
    private val callback = object : PushCallback {
        override fun onAuthSuccess(authKey: String) { events.add("auth") }
        override fun onSetAliasSuccess() { events.add("set alias success") }
        override fun onSetAliasFail() { events.add("set alias fail") }
        override fun onUnSetAliasSuccess() { events.add("unset alias success") }
        override fun onUnSetAliasFail() { events.add("unset alias fail") }
        override fun onReceiver(msg: String) { events.add("message") }
        override fun onReceiverClickNotification(msg: Map<String, String>) { events.add("click") }
    }

    @Test
    fun setAliasReachesOnSetAliasSuccess() {
        val context = RuntimeEnvironment.getApplication()
        PushDispatcher.getInstance().init(context, callback)
        PushDispatcher.getInstance().setAlias(context, "10086")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("set alias success"), events)
    }
}
