package com.ralvito.jingxuan.services.orders

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.ralvito.jingxuan.services.AppTest
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.ui.activity.SendingOrderDetailActvity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import kotlinx.android.synthetic.main.activity_sending_order_detail.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

class DeliveryOrdersTest : AppTest() {
    private val clock = TestScheduler()

    @Before
    fun throttleOnTestClock() = RxJavaPlugins.setComputationSchedulerHandler { clock }

    @After
    fun realClock() = RxJavaPlugins.setComputationSchedulerHandler(null)

    /** taps a view as a person would, past the app's one-second click throttle */
    fun tap(view: View) {
        view.performClick()
        clock.advanceTimeBy(2, TimeUnit.SECONDS)
    }

    fun confirmDialog() = tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm))

    fun status(code: String) = server.state().orders.first { it.code == code }.status

    /** answers the album pick the screen started as the gallery app would, with a picture */
    fun pickPicture(screen: Activity) {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "picked.png")
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file)
        val request = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun deliveryOrderGoesFromTakingToComplete() {
        loginAs("13800000001")
        val detail = open(SendingOrderDetailActvity::class.java, Intent(RuntimeEnvironment.getApplication(), SendingOrderDetailActvity::class.java)
                .putExtra("serverOrderCode", "SO240717").putExtra("orderCode", "1240519").putExtra("from", ""))
        waitUntil { detail.tvTakeOrder.text == "接单" }
        tap(detail.tvTakeOrder)
        confirmDialog()
        waitUntil { detail.tvTakeOrder.text == "到达取货" }
        assertEquals(3, status("SO240717"))
        tap(detail.tvTakeOrder)
        confirmDialog()
        waitUntil { detail.tvTakeOrder.text == "上传照片" }
        tap(detail.tvTakeOrder)
        val photos = next(detail)
        tap(photos.findViewById(R.id.rl))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvThree))
        pickPicture(photos)
        tap(photos.findViewById(R.id.tvConfirmUploadPhoto))
        waitUntil { photos.isFinishing }
        println(ShadowToast.getTextOfLatestToast())
        assertEquals(28, status("SO240717"))
    }
}
