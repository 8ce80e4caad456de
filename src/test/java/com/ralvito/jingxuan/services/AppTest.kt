package com.ralvito.jingxuan.services

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.content.FileProvider
import com.ralvito.jingxuan.services.app.App
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.StubServer
import java.time.Duration

/**
 * Runs the app as Android would under Robolectric (App from the manifest) against the stub server:
 * screens are opened from the intents the app starts, and the main looper is run while the app waits
 * for the server.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val server: StubServer = StubServer.start()
    private val controllers = ArrayList<ActivityController<out Activity>>()

    @Before
    fun resetAppAndServer() {
        server.reset()
        // the crash reporter's handler ends the JVM on an uncaught exception; a crash is to fail its test instead
        Thread.setDefaultUncaughtExceptionHandler(null)
        // the App companion and EventBus outlive one test's App: start each test logged out, with no screen
        App.activities.clear()
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        App.token = ""
        App.userId = ""
        App.workerStatus = 0
        App.changeDomainName(server.baseUrl(), server.baseUrl(), server.baseUrl(), server.imgUrl())
        // FileProvider keeps each authority's roots (this test's data directories) in a static cache
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun closeScreens() {
        controllers.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** logs the worker of this phone in as a saved login would, without the login screen */
    fun loginAs(phone: String) {
        App.token = server.login(phone)
    }

    fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T {
        val controller = Robolectric.buildActivity(type, intent ?: Intent(RuntimeEnvironment.getApplication(), type))
        controllers.add(controller)
        return controller.setup().get()
    }

    /** opens the screen the given one started last (its intent, as Android would deliver it) */
    fun next(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("${from.javaClass.simpleName} started nothing")
        @Suppress("UNCHECKED_CAST")
        return open(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /** runs the main looper (and its clock) until the condition holds, as the app waits for the server */
    fun waitUntil(seconds: Long = 10, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /** waits until the screen starts another screen of the app, passing over system prompts (a permission request) */
    fun waitForNextIntent(from: Activity): Intent {
        val started = shadowOf(from)
        waitUntil {
            while (started.peekNextStartedActivity()?.let { it.component?.packageName != from.packageName } == true) started.nextStartedActivity
            started.peekNextStartedActivity() != null
        }
        return started.nextStartedActivity
    }

    /** waits until the screen starts another one, and opens it */
    fun waitForNext(from: Activity): Activity {
        val intent = waitForNextIntent(from)
        @Suppress("UNCHECKED_CAST")
        return open(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }
}
