package com.ralvito.jingxuan.services

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.ralvito.jingxuan.services.api.WorkerApi
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import server.State
import java.awt.image.BufferedImage
import java.io.File
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

/** What the order jobs' tests share: taps, drags, dialogs, the photo apps' answers, screens that come back. */
abstract class OrderJobTest : AppTest() {
    /** the clock of the app's throttled clicks (one a second) */
    private val clickClock = TestScheduler()
    private val launched = ArrayList<ActivityController<out Activity>>()

    @Before
    fun clickClock() {
        RxJavaPlugins.setComputationSchedulerHandler { clickClock }
    }

    @After
    fun closeLaunched() {
        launched.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        RxJavaPlugins.setComputationSchedulerHandler(null)
    }

    /** opens a screen that the test later sends away and brings back ([comeBack]) */
    fun <T : Activity> launch(type: Class<T>, intent: Intent): ActivityController<T> =
            Robolectric.buildActivity(type, intent).setup().also { launched.add(it) }

    /** the screen is left for another one and shown again, as Android does on return */
    fun comeBack(screen: ActivityController<out Activity>) {
        screen.pause().stop().restart().start().resume()
    }

    /** a tap, a while after the last one (the app's throttled views take one tap a second) */
    fun tap(v: View) {
        clickClock.advanceTimeBy(2, TimeUnit.SECONDS)
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** the row at position, scrolled into view */
    fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        var v: View? = null
        waitUntil { v = list.findViewHolderForAdapterPosition(position)?.itemView; v != null }
        return v!!
    }

    fun <T : View> View.find(id: Int): T = findViewById(id)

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

    /** the cancel button, a reason of the cancel dialog, its OK */
    fun cancelWithReason(cancelButton: View, reason: Int) {
        tap(cancelButton)
        tap(row(dialog(R.id.reasonRecyclerView).findViewById(R.id.reasonRecyclerView), reason))
        tapInDialog(R.id.tvOk)
    }

    fun order(code: String): State.Order = synchronized(server) { server.state().orders.first { it.code == code } }

    /** the server's state changed as by another worker or the back office */
    fun onServer(change: State.() -> Unit) = synchronized(server) { server.state().change() }

    /**
     * Retrofit hands a Call's answer to the main thread on Android, to its network thread on the JVM:
     * the app's service answers its Calls on the main thread, as on a phone.
     */
    fun callsAnswerOnMainThread() {
        val field = HttpHelper::class.java.getDeclaredField("service").apply { isAccessible = true }
        val api = field.get(HttpHelper.instance)
        val main = Handler(Looper.getMainLooper())
        field.set(HttpHelper.instance, Proxy.newProxyInstance(WorkerApi::class.java.classLoader, arrayOf(WorkerApi::class.java)) { _, m, args ->
            val answer = m.invoke(api, *(args ?: emptyArray()))
            @Suppress("UNCHECKED_CAST")
            if (answer is Call<*>) MainThreadCall(answer as Call<Any?>, main) else answer
        })
    }

    class MainThreadCall<T>(private val call: Call<T>, private val main: Handler) : Call<T> by call {
        override fun enqueue(callback: Callback<T>) = call.enqueue(object : Callback<T> {
            override fun onResponse(c: Call<T>, r: Response<T>) {
                main.post { callback.onResponse(this@MainThreadCall, r) }
            }

            override fun onFailure(c: Call<T>, t: Throwable) {
                main.post { callback.onFailure(this@MainThreadCall, t) }
            }
        })

        override fun clone(): Call<T> = MainThreadCall(call.clone(), main)
    }

    /**
     * A picture added to a photo screen: the "+" tile of its grid, the camera or album item of the
     * dialog, then the answer of the system's camera app (it writes the picture where the app asked)
     * or album app (it hands back a picture).
     */
    fun addPhoto(screen: Activity, grid: RecyclerView, item: Int, camera: Boolean) {
        tap(row(grid, grid.adapter!!.itemCount - 1).find(R.id.rl))
        tapInDialog(item)
        val asked = shadowOf(screen).nextStartedActivityForResult.intent
        val answer = Intent()
        if (camera) {
            // the app's file provider names the external storage "external"
            val out = asked.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!.removePrefix("/external/")
            ImageIO.write(picture(), "png", File(Environment.getExternalStorageDirectory(), out))
        } else {
            val file = File.createTempFile("album", ".png")
            ImageIO.write(picture(), "png", file)
            answer.data = Uri.fromFile(file)
        }
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, answer)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun picture() = BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB).apply { setRGB(3, 3, 0xff9f00) }
}
