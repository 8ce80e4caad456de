package com.ralvito.jingxuan.services.orders

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import com.ralvito.jingxuan.services.AppTest
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.ui.activity.IdentifyStateActivity
import com.ralvito.jingxuan.services.ui.activity.SendingOrderActivity
import com.ralvito.jingxuan.services.ui.activity.SendingOrderDetailActvity
import com.ralvito.jingxuan.services.ui.activity.TakePhotoOfProblemActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import kotlinx.android.synthetic.main.activity_base_toolbar.*
import kotlinx.android.synthetic.main.activity_sending_order.*
import kotlinx.android.synthetic.main.activity_sending_order_detail.*
import kotlinx.android.synthetic.main.item_order_list.view.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

/** Delivery orders: the delivering list, and one order's detail driven through its steps. */
class DeliveryOrdersTest : AppTest() {
    private val clock = TestScheduler()
    private val details = ArrayList<ActivityController<SendingOrderDetailActvity>>()

    @Before
    fun throttleOnTestClock() = RxJavaPlugins.setComputationSchedulerHandler { clock }

    @After
    fun closeDetails() {
        RxJavaPlugins.setComputationSchedulerHandler(null)
        details.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
    }

    /** taps a view as a person would, then lets the app's one-second click throttle pass */
    private fun tap(view: View) {
        view.performClick()
        clock.advanceTimeBy(2, TimeUnit.SECONDS)
    }

    private fun confirmDialog() = tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm))

    private fun row(list: RecyclerView, position: Int): View {
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun order(code: String) = server.state().orders.first { it.code == code }

    /** the detail as a list opens it; kept, so that it can come back on top as Android brings it back */
    private fun openDetail(code: String, orderCode: String): ActivityController<SendingOrderDetailActvity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), SendingOrderDetailActvity::class.java)
                .putExtra("serverOrderCode", code).putExtra("orderCode", orderCode).putExtra("from", "")
        return Robolectric.buildActivity(SendingOrderDetailActvity::class.java, intent).setup().also { details.add(it) }
    }

    /** on the photo screen the detail opened: adds a picture from the album, as the gallery app answers, and submits */
    private fun sendPhoto(detail: ActivityController<SendingOrderDetailActvity>) {
        val photos = next(detail.get())
        tap(photos.findViewById(R.id.rl))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvThree))
        val picture = File(RuntimeEnvironment.getApplication().cacheDir, "picked.png")
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture)
        val pick = shadowOf(photos).nextStartedActivityForResult
        shadowOf(photos).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        tap(photos.findViewById(R.id.tvConfirmUploadPhoto))
        waitUntil { photos.isFinishing }
        detail.pause().stop().restart().start().resume()
    }

    @Test
    fun deliveringListOpensTheOrderTapped() {
        loginAs("13800000001")
        val list = open(SendingOrderActivity::class.java)
        waitUntil { list.sendingOrderRV.adapter?.itemCount == 3 }
        tap(row(list.sendingOrderRV, 1).tvItemCheckOrder)
        val detail = next(list) as SendingOrderDetailActvity
        waitUntil { detail.tvServiceNumber.text == "SO240721" }
        assertEquals("已送达", detail.tvServiceStatus.text)
        assertEquals("拍照上传", detail.tvTakeOrder.text)
    }

    @Test
    fun deliveryOrderIsTakenPickedUpDeliveredAndCompleted() {
        loginAs("13800000001")
        val controller = openDetail("SO240717", "1240519")
        val detail = controller.get()
        val steps = listOf("接单" to 3, "到达取货" to 27, "上传照片" to 28, "到达送货" to 29, "拍照上传" to 30, "配送完成" to 5)
        for ((button, status) in steps) {
            waitUntil { detail.tvTakeOrder.text == button }
            tap(detail.tvTakeOrder)
            if (button.contains("照")) sendPhoto(controller) else confirmDialog()
            waitUntil { order("SO240717").status == status }
            if (status == 28) {
                waitUntil { detail.toolbarRight.text == "发现问题" }
                tap(detail.toolbarRight)
                val problem = shadowOf(detail).nextStartedActivity
                assertEquals(TakePhotoOfProblemActivity::class.java.name, problem.component!!.className)
                assertEquals("SO240717", problem.getStringExtra("serviceOrderCode"))
            }
        }
        waitUntil { detail.tvServiceStatus.text == "已完成" }
        assertEquals(View.GONE, detail.tvTakeOrder.visibility)
        assertEquals(2, order("SO240717").pics.size)
    }

    @Test
    fun takenOrderIsCancelledWithAReason() {
        loginAs("13800000001")
        val detail = openDetail("SO240718", "1240520").get()
        waitUntil { detail.tvTakeOrder.text == "到达取货" }
        tap(detail.tvCancelOrder)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val reasons = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.reasonRecyclerView)
        tap(row(reasons, 1))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvOk))
        waitUntil { detail.isFinishing }
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast())
        assertEquals(6, order("SO240718").status)
        assertEquals("与其他订单冲突", order("SO240718").cancelReason)
    }

    @Test
    fun customerIsCalledAndNavigatedToOnlyOnceTheOrderIsTaken() {
        loginAs("13800000001")
        val detail = openDetail("SO240724", "3240527").get()
        waitUntil { detail.tvTakeOrder.text == "接单" }
        assertEquals("李*", detail.tvCustomerName.text.toString())
        tap(detail.tvCustomerPhone)
        assertNull(shadowOf(detail).nextStartedActivity)

        tap(detail.tvTakeOrder)
        confirmDialog()
        waitUntil { detail.tvTakeOrder.text == "到达取货" }
        val phone = order("SO240724").customerPhone
        assertEquals(phone, detail.tvCustomerPhone.text.toString())
        tap(detail.tvCustomerPhone)
        assertEquals(Uri.parse("tel:$phone"), shadowOf(detail).nextStartedActivity.data)

        // the navigation link after the delivery address: no map app, then Baidu Map installed
        val link = (detail.tvDestination.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single() }
        link.onClick(detail.tvDestination)
        confirmDialog()
        assertEquals("没有检测到导航软件", ShadowToast.getTextOfLatestToast())
        shadowOf(detail.packageManager).installPackage(PackageInfo().apply { packageName = "com.baidu.BaiduMap" })
        link.onClick(detail.tvDestination)
        confirmDialog()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val apps = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(1, apps.adapter!!.itemCount)
        tap(row(apps, 0))
        assertEquals("com.baidu.BaiduMap", shadowOf(detail).nextStartedActivity.`package`)
    }

    @Test
    fun takingIsRefusedToAFrozenWorkerAndForAnOrderTakenMeanwhile() {
        loginAs("13800000001")
        val detail = openDetail("SO240724", "3240527").get()
        waitUntil { detail.tvTakeOrder.text == "接单" }
        App.workerStatus = 106
        tap(detail.tvTakeOrder)
        assertEquals(IdentifyStateActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)

        App.workerStatus = 104
        order("SO240724").worker = "10002"
        tap(detail.tvTakeOrder)
        confirmDialog()
        waitUntil { ShadowToast.getTextOfLatestToast() == "该服务单已被接单或已取消" }
        assertEquals("接单", detail.tvTakeOrder.text)
    }
}
