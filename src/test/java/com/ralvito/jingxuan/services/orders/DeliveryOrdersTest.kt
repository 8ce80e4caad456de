/*
 * Exercises the delivery order screens: the list of orders being delivered, and one order's detail
 * screen. The detail screen is taken through every step to completion, and through cancelling,
 * calling and navigating to the customer, and refusals to take the order. Tests sign in as worker
 * 13800000001, change orders through onServer when a case needs it, and read results back with
 * order(code). The detail screen is launched with its codes as extras. Each step taps the main
 * button, confirms in a dialog or sends a photo, and waits for the order's new status before the
 * next label is awaited.
 */
package com.ralvito.jingxuan.services.orders

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import com.ralvito.jingxuan.services.OrderJobTest
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.ui.activity.IdentifyStateActivity
import com.ralvito.jingxuan.services.ui.activity.SendingOrderActivity
import com.ralvito.jingxuan.services.ui.activity.SendingOrderDetailActvity
import com.ralvito.jingxuan.services.ui.activity.TakePhotoOfProblemActivity
import kotlinx.android.synthetic.main.activity_base_toolbar.*
import kotlinx.android.synthetic.main.activity_sending_order.*
import kotlinx.android.synthetic.main.activity_sending_order_detail.*
import kotlinx.android.synthetic.main.item_order_list.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Delivery orders: the delivering list, and one order's detail driven through its steps. */
class DeliveryOrdersTest : OrderJobTest() {

    /**
     * Returns the launch's controller; tests take the activity with get(), and sendPhoto is given
     * the controller itself.
     */
    private fun detail(code: String, orderCode: String) = launch(SendingOrderDetailActvity::class.java,
            Intent(app, SendingOrderDetailActvity::class.java)
                    .putExtra("serverOrderCode", code).putExtra("orderCode", orderCode).putExtra("from", ""))

    @Test
    fun deliveringListOpensTheOrderTapped() {
        loginAs("13800000001")
        val list = open(SendingOrderActivity::class.java)
        // Three orders are being delivered for this worker; row 1's button opens SO240721.
        waitUntil { list.sendingOrderRV.adapter?.itemCount == 3 }
        tap(row(list.sendingOrderRV, 1).tvItemCheckOrder)
        val detail = next(list) as SendingOrderDetailActvity
        waitUntil { detail.tvServiceNumber.text == "SO240721" }
        // That order's status text and the label of its next button.
        assertEquals("已送达", detail.tvServiceStatus.text)
        assertEquals("拍照上传", detail.tvTakeOrder.text)
    }

    @Test
    fun deliveringRowsOfBothKindsShowTheirOwnOrderInViewsReused() {
        loginAs("13800000001")
        // a bulk-logistics delivery on its way too
        onServer { orders.first { it.code == "SO240724" }.apply { worker = "10001"; status = 29 } }
        val list = open(SendingOrderActivity::class.java).sendingOrderRV
        waitUntil { list.adapter?.itemCount == 4 }
        // Checks each row against its own order, with row views reused between orders.
        assertRowsShowTheirOwnOrder(list)
    }

    @Test
    fun deliveryOrderIsTakenPickedUpDeliveredAndCompleted() {
        loginAs("13800000001")
        callsAnswerOnMainThread()
        val screen = detail("SO240717", "1240519")
        val detail = screen.get()
        // Each pair is a button label and the status the order reaches after it: 接单 confirmed
        // gives 3, 到达取货 gives 27, and so on up to 5.
        val steps = listOf("接单" to 3, "到达取货" to 27, "上传照片" to 28, "到达送货" to 29, "拍照上传" to 30, "配送完成" to 5)
        for ((button, status) in steps) {
            waitUntil { detail.tvTakeOrder.text == button }
            tap(detail.tvTakeOrder)
            // Labels containing 照 are photo steps, answered with sendPhoto; the others are
            // confirmed in a dialog.
            if (button.contains("照")) sendPhoto(screen) else tapInDialog(R.id.tvConfirm)
            // Waiting for the status keeps the next label check from reading the previous step's
            // screen.
            waitUntil { order("SO240717").status == status }
            // At 28 the toolbar offers a problem report, which starts the problem-photo screen
            // with this order's code.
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
        // The two photo steps stored one picture each, types 1 and 2, in step order.
        assertEquals(listOf(1, 2), order("SO240717").pics.map { it.picType })
    }

    @Test
    fun takenOrderIsCancelledWithAReason() {
        loginAs("13800000001")
        val detail = detail("SO240718", "1240520").get()
        waitUntil { detail.tvTakeOrder.text == "到达取货" }
        // Reason 1 is chosen; the screen then finishes and the order is at status 6 with that
        // reason's text.
        cancelWithReason(detail.tvCancelOrder, 1)
        waitUntil { detail.isFinishing }
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast())
        assertEquals(6, order("SO240718").status)
        assertEquals("与其他订单冲突", order("SO240718").cancelReason)
    }

    @Test
    fun customerIsCalledAndNavigatedToOnlyOnceTheOrderIsTaken() {
        loginAs("13800000001")
        val detail = detail("SO240724", "3240527").get()
        waitUntil { detail.tvTakeOrder.text == "接单" }
        // Before the order is taken, the customer's name is masked and tapping the phone starts
        // nothing.
        assertEquals("李*", detail.tvCustomerName.text.toString())
        tap(detail.tvCustomerPhone)
        assertNull(shadowOf(detail).nextStartedActivity)

        tap(detail.tvTakeOrder)
        tapInDialog(R.id.tvConfirm)
        waitUntil { detail.tvTakeOrder.text == "到达取货" }
        val phone = order("SO240724").customerPhone
        // Once taken, the full phone number is shown and tapping it starts a tel: intent for it.
        assertEquals(phone, detail.tvCustomerPhone.text.toString())
        tap(detail.tvCustomerPhone)
        assertEquals(Uri.parse("tel:$phone"), shadowOf(detail).nextStartedActivity.data)

        // the navigation link after the delivery address: no map app, then Baidu Map installed
        val link = (detail.tvDestination.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single() }
        link.onClick(detail.tvDestination)
        tapInDialog(R.id.tvConfirm)
        // With no map app installed, the confirmed link only shows a toast.
        assertEquals("没有检测到导航软件", ShadowToast.getTextOfLatestToast())
        // Installing the package through the shadow package manager puts one map app in the
        // dialog's list; tapping it starts an intent for that package.
        shadowOf(detail.packageManager).installPackage(PackageInfo().apply { packageName = "com.baidu.BaiduMap" })
        link.onClick(detail.tvDestination)
        tapInDialog(R.id.tvConfirm)
        val apps = dialog(R.id.recyclerView).findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { apps.adapter?.itemCount == 1 }
        tap(row(apps, 0))
        assertEquals("com.baidu.BaiduMap", shadowOf(detail).nextStartedActivity.`package`)
    }

    @Test
    fun takingIsRefusedToAFrozenWorkerAndForAnOrderTakenMeanwhile() {
        loginAs("13800000001")
        val detail = detail("SO240724", "3240527").get()
        waitUntil { detail.tvTakeOrder.text == "接单" }
        // With workerStatus 106, taking goes straight to the state screen with no confirm dialog.
        App.workerStatus = 106
        tap(detail.tvTakeOrder)
        assertEquals(IdentifyStateActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)

        App.workerStatus = 104
        // Back at 104, the order is given to another worker before the confirm; the
        // taken-meanwhile toast appears and the button keeps its label.
        onServer { orders.first { it.code == "SO240724" }.worker = "10002" }
        tap(detail.tvTakeOrder)
        tapInDialog(R.id.tvConfirm)
        waitUntil { ShadowToast.getTextOfLatestToast() == "该服务单已被接单或已取消" }
        assertEquals("接单", detail.tvTakeOrder.text)
    }
}
