package com.ralvito.jingxuan.services

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.bumptech.glide.request.Request
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.app.Constant
import com.ralvito.jingxuan.services.ui.activity.LogInActivity
import com.ralvito.jingxuan.services.ui.activity.WelcomeActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.State
import server.StubServer
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

/**
 * Runs the app as Android would under Robolectric (App from the manifest) against the stub server:
 * screens are opened from the intents the app starts, and the main looper is run while the app waits
 * for the server. What the tests share: taps, drags, dialogs, the photo apps' answers, the server's state.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val server: StubServer = StubServer.start()
    protected val controllers = ArrayList<ActivityController<out Activity>>()
    val app: Application get() = RuntimeEnvironment.getApplication()
    /** the clock of the app's Rx timers: its throttled clicks (one a second), push's retries */
    val clickClock = TestScheduler()

    @Before
    fun resetAppAndServer() {
        server.reset()
        // the crash reporter's handler ends the JVM on an uncaught exception; a crash is to fail its test instead
        Thread.setDefaultUncaughtExceptionHandler(null)
        // and a crash in a callback of the main thread (RxJava hands it to the thread's handler) fails its test, as it ends the app
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> throw e }
        // the App companion and EventBus outlive one test's App: start each test logged out, with no screen
        App.activities.clear()
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        App.token = ""
        App.userId = ""
        App.workerStatus = 0
        // and with no withdrawal account, as a new process has it
        App.aliUserid = ""
        App.aliNickname = ""
        App.depositWay = Constant.WithDrawCash.UNBIND
        App.phoneNumber = ""
        App.bankCardNum = ""
        App.changeDomainName(server.baseUrl(), server.baseUrl(), server.baseUrl(), server.imgUrl())
        // FileProvider keeps each authority's roots (this test's data directories) in a static cache
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        RxJavaPlugins.setComputationSchedulerHandler { clickClock }
    }

    @After
    fun closeScreens() {
        controllers.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
        RxJavaPlugins.setComputationSchedulerHandler(null)
        Thread.currentThread().uncaughtExceptionHandler = null
    }

    /** logs the worker of this phone in as a saved login would, without the login screen */
    fun loginAs(phone: String) {
        App.token = server.login(phone)
    }

    /** the worker of this phone starts the app (which loads the profile): the screen the start leads to */
    fun startAs(phone: String): Activity {
        loginAs(phone)
        return waitForNext(open(WelcomeActivity::class.java))
    }

    /**
     * Starts push as App.onCreate does in the app's own process (which it tells by /proc/<pid>/cmdline, under the JVM
     * never the app's), and gives back the alias service that start-up starts.
     */
    fun startPush(): Intent? {
        App::class.java.getDeclaredMethod("initPush").apply { isAccessible = true }.invoke(app)
        return shadowOf(app).nextStartedService.also { shadowOf(app).clearStartedServices() }
    }

    fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T {
        val controller = Robolectric.buildActivity(type, intent ?: Intent(app, type))
        controllers.add(controller)
        return controller.setup().get()
    }

    /** opens the screen the intent names, as Android would deliver it */
    fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        return open(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /** opens the screen the given one started last (its intent, as Android would deliver it) */
    fun next(from: Activity): Activity = open(shadowOf(from).nextStartedActivity ?: throw AssertionError("${from.javaClass.simpleName} started nothing"))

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
    fun waitForNext(from: Activity): Activity = open(waitForNextIntent(from))

    /** opens the picker the screen started, runs it with the given taps and hands its result back to the screen */
    fun <T : Activity> pick(from: Activity, taps: (T) -> Unit) {
        val started = shadowOf(from).peekNextStartedActivityForResult().intent
        @Suppress("UNCHECKED_CAST") val picker = next(from) as T
        taps(picker)
        waitUntil { picker.isFinishing }
        shadowOf(from).receiveResult(started, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    /** a tap, a while after the last one (the app's throttled views take one tap a second) */
    fun tap(v: View) {
        clickClock.advanceTimeBy(2, TimeUnit.SECONDS)
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** the text of the toast the action leads to */
    fun toastAfter(action: () -> Unit): String {
        val before = ShadowToast.shownToastCount()
        action()
        waitUntil { ShadowToast.shownToastCount() > before }
        return ShadowToast.getTextOfLatestToast()
    }

    /** the row at position, scrolled into view */
    fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        var v: View? = null
        waitUntil { v = list.findViewHolderForAdapterPosition(position)?.itemView; v != null }
        return v!!
    }

    /** a finger dragged down (dy > 0: pull to refresh) or up (load more) over the refresh layout */
    fun drag(layout: View, dy: Float) {
        val t = SystemClock.uptimeMillis()
        val y = if (dy > 0) 20f else 300f
        fun send(action: Int, at: Float) = MotionEvent.obtain(t, t, action, 50f, at, 0).let { layout.dispatchTouchEvent(it); it.recycle() }
        send(MotionEvent.ACTION_DOWN, y)
        for (i in 1..4) send(MotionEvent.ACTION_MOVE, y + dy * i / 4)
        send(MotionEvent.ACTION_UP, y + dy)
    }

    /** the dialog shown last with that view (not a loading one), once it shows */
    fun dialog(id: Int): Dialog {
        var shown: Dialog? = null
        waitUntil { shown = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it !is ProgressDialog && it.findViewById<View>(id) != null }; shown != null }
        return shown!!
    }

    fun dialogText(id: Int): String = dialog(id).findViewById<TextView>(id).text.toString()

    fun tapInDialog(id: Int) = tap(dialog(id).findViewById(id))

    /** answers the camera or album app the screen started last with a picture, as the system app would */
    fun answerWithPicture(screen: Activity) {
        val asked = shadowOf(screen).nextStartedActivityForResult.intent
        shadowOf(screen).nextStartedActivity
        val picture = BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB).apply { setRGB(3, 3, 0xff9f00) }
        val answer = Intent()
        if (asked.action == MediaStore.ACTION_IMAGE_CAPTURE) {
            // the camera writes where the app asked: its file provider names the external storage "external"
            val out = asked.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!.removePrefix("/external/")
            ImageIO.write(picture, "png", File(Environment.getExternalStorageDirectory(), out))
        } else {
            // the album hands one back
            val file = File.createTempFile("album", ".png", screen.cacheDir)
            ImageIO.write(picture, "png", file)
            answer.data = Uri.fromFile(file)
        }
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, answer)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** the code of the captcha picture the login screen shows, once it has loaded (a person reads it off the picture) */
    fun shownCaptcha(login: LogInActivity): String {
        val key = LogInActivity::class.java.getDeclaredField("captchaKey").apply { isAccessible = true }
        // the screen loads a second picture once the first has shown; the shown one is the last complete
        waitUntil { (login.ivPicCode.getTag(R.id.glide_tag_id) as Request).isComplete }
        return server.captchaCode(key.get(login) as String)!!
    }

    /** types the phone and the picture's code and asks for the SMS code, as a person does */
    fun requestSms(login: LogInActivity, phone: String) {
        login.edtUserNumber.setText(phone)
        login.edtPicPwd.setText(shownCaptcha(login))
        login.tvIdentifyCode.performClick()
        waitUntil { login.tvIdentifyCode.text.endsWith("秒") }
    }

    /** the server answers the call of path as the real one may: with this JSON, by default a success with no data */
    fun answerWith(path: String, json: String? = """{"errorCode":0,"message":"成功","success":true}""") = server.answer(path, json)

    /** runs the action, then the main looper until the server has sent one more answer set by [answerWith] and a while on, as the app takes it */
    fun untilAnswered(action: () -> Unit) {
        val sent = server.answersSent()
        action()
        waitUntil { server.answersSent() > sent }
        settle()
    }

    /** runs the main looper a while, for answers on their way */
    fun settle() = repeat(6) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }

    fun worker(phone: String): State.Worker = synchronized(server) { server.state().workers.first { it.phone == phone } }

    fun order(code: String): State.Order = synchronized(server) { server.state().orders.first { it.code == code } }

    /** the server's state changed as by another worker or the back office */
    fun onServer(change: State.() -> Unit) = synchronized(server) { server.state().change() }
}
