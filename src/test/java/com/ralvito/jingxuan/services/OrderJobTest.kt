package com.ralvito.jingxuan.services

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvito.jingxuan.services.api.WorkerApi
import com.ralvito.jingxuan.services.util.http.HttpHelper
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.lang.reflect.Proxy

/** What the order jobs' tests share: screens that come back, the cancel dialog, the photo screens, Calls on the main thread. */
abstract class OrderJobTest : AppTest() {
    /** opens a screen that the test later sends away and brings back ([comeBack]) */
    fun <T : Activity> launch(type: Class<T>, intent: Intent): ActivityController<T> =
            Robolectric.buildActivity(type, intent).setup().also { controllers.add(it) }

    /** the screen is left for another one and shown again, as Android does on return */
    fun comeBack(screen: ActivityController<out Activity>) {
        screen.pause().stop().restart().start().resume()
    }

    fun <T : View> View.find(id: Int): T = findViewById(id)

    /** the texts a view shows, in order */
    fun shown(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** each row shows the same in a view last bound to another row (a view reused while scrolling) as in a new view */
    fun assertRowsShowTheirOwnOrder(list: RecyclerView) {
        @Suppress("UNCHECKED_CAST") val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        fun bound(vararg rows: Int) = shown(adapter.createViewHolder(list, 0).also { h -> rows.forEach { adapter.bindViewHolder(h, it) } }.itemView)
        val rows = 0 until adapter.itemCount
        for (row in rows) for (before in rows) assertEquals("row $row in the view of row $before", bound(row), bound(before, row))
    }

    /** scrolls the list to its end and drags it on up, as a person asks for more */
    fun dragToEnd(list: RecyclerView) {
        row(list, list.adapter!!.itemCount - 1)
        waitUntil { !list.canScrollVertically(1) }
        drag(list.parent as View, -200f)
    }

    /** waits until every load the screens started has answered (each shows a loading dialog meanwhile) */
    fun loadsAnswered() = waitUntil { ShadowDialog.getShownDialogs().filterIsInstance<ProgressDialog>().none { it.isShowing } }

    /** the cancel button, a reason of the cancel dialog, its OK */
    fun cancelWithReason(cancelButton: View, reason: Int) {
        tap(cancelButton)
        tap(row(dialog(R.id.reasonRecyclerView).findViewById(R.id.reasonRecyclerView), reason))
        tapInDialog(R.id.tvOk)
    }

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
     * dialog, then the answer of the system's camera app or album app.
     */
    fun addPhoto(screen: Activity, grid: RecyclerView, item: Int, camera: Boolean) {
        tap(row(grid, grid.adapter!!.itemCount - 1).find(R.id.rl))
        tapInDialog(item)
        assertEquals(camera, shadowOf(screen).peekNextStartedActivityForResult().intent.action == MediaStore.ACTION_IMAGE_CAPTURE)
        answerWithPicture(screen)
    }

    /** the photo screen the detail started: a picture from the album, submitted; then the detail is back on top. Gives back what started it */
    fun sendPhoto(detail: ActivityController<out Activity>): Intent {
        val started = shadowOf(detail.get()).nextStartedActivity
        val photos = open(started)
        addPhoto(photos, photos.findViewById(R.id.photoRecycler), R.id.tvThree, camera = false)
        tap(photos.findViewById(R.id.tvConfirmUploadPhoto))
        waitUntil { photos.isFinishing }
        comeBack(detail)
        return started
    }
}
