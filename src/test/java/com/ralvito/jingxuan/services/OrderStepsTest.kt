/*
 * Walks measure and install orders through their detail screens. It taps the single action button,
 * waits for its label to change, and checks the order status on the server after each step. detail
 * starts the screen through launch so it can be sent away and brought back. photos runs sendPhoto
 * for the photo screen the step opened and checks that the starting intent carried the expected
 * picture type and fromPage. A pass with the server unreachable covers failure, the cancel dialogs
 * cover cancelling, and one test answers the details request without its order.
 */
package com.ralvito.jingxuan.services

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.ui.activity.InstallOrderDetailActivity
import com.ralvito.jingxuan.services.ui.activity.MeasureOrderDetailActivity
import com.ralvito.jingxuan.services.ui.activity.TakePhotoActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

class OrderStepsTest : OrderJobTest() {

    private fun detail(type: Class<out Activity>, code: String) =
            launch(type, Intent(app, type).putExtra("serverOrderCode", code).putExtra("from", ""))

    /** the photo screen the step opens: a picture from the album, submitted; then back to the detail */
    private fun photos(from: ActivityController<out Activity>, picType: Int, fromPage: Int) {
        // sendPhoto brings the detail back to the front afterwards, as Android does on return. The
        // test then waits for the button's next label.
        val intent = sendPhoto(from)
        assertEquals(TakePhotoActivity::class.java.name, intent.component!!.className)
        // The default of -1 makes a missing extra fail the comparison instead of matching by
        // chance.
        assertEquals(picType, intent.getIntExtra("", -1))
        assertEquals(fromPage, intent.getIntExtra("fromPage", -1))
    }

    @Test
    fun measureOrderIsTakenMeasuredPhotographedCompletedOrCancelled() {
        loginAs("13800000001")
        callsAnswerOnMainThread()
        val screen = detail(MeasureOrderDetailActivity::class.java, "SO240506")
        val button = screen.get().findViewById<TextView>(R.id.tvTakeOrder)
        waitUntil { button.text == "接单" }
        tap(button)
        waitUntil { button.text == "开始施工" }
        // The measure order's statuses run 3 after taking, 8 after arriving, 9 after the photos
        // and 5 after completion.
        assertEquals(3, order("SO240506").status)
        tap(button)
        assertEquals("是否到达施工区域", dialogText(R.id.dialogContent))
        tapInDialog(R.id.tvConfirm)
        waitUntil { button.text == "上传照片" }
        assertEquals(8, order("SO240506").status)
        tap(button)
        photos(screen, 3, 1)
        waitUntil { button.text == "施工完成" }
        assertEquals(9, order("SO240506").status)
        // the server can't be reached: the worker is told so, and taps again
        App.changeDomainName("http://127.0.0.1:9/", "http://127.0.0.1:9/", "http://127.0.0.1:9/", server.imgUrl())
        assertEquals("服务器连接失败", toastAfter { tap(button) })
        // The real hosts are restored, so the second tap on the same button completes the order.
        App.changeDomainName(server.baseUrl(), server.baseUrl(), server.baseUrl(), server.imgUrl())
        tap(button)
        waitUntil { button.visibility == View.GONE }
        assertEquals("已完成", screen.get().findViewById<TextView>(R.id.tvServiceStatus).text)
        assertEquals(5, order("SO240506").status)

        val taken = detail(MeasureOrderDetailActivity::class.java, "SO240502")
        waitUntil { taken.get().findViewById<TextView>(R.id.tvTakeOrder).text == "开始施工" }
        // The reason is chosen by row index. Row 2 gives the reason text checked below.
        cancelWithReason(taken.get().findViewById(R.id.tvCancelOrder), 2)
        waitUntil { taken.get().isFinishing }
        assertEquals("服务单取消成功", ShadowToast.getTextOfLatestToast())
        assertEquals(6, order("SO240502").status)
        assertEquals("机械设备状况无法接单", order("SO240502").cancelReason)
    }

    @Test
    fun detailAnsweredWithoutItsOrderLeavesTheScreenAsItWas() {
        loginAs("13800000001")
        // The details request is now answered without its order, and both detail screens are
        // checked.
        answerWith("/worker/worker/getServiceDetails")
        for (type in listOf(InstallOrderDetailActivity::class.java, MeasureOrderDetailActivity::class.java)) {
            var screen: Activity? = null
            // The screen is assigned inside the block that untilAnswered runs, so it is set once
            // the answer has been handled.
            untilAnswered { screen = detail(type, "SO240616").get() }
            // The service number label stays empty because no order data came.
            assertEquals("", screen!!.findViewById<TextView>(R.id.tvServiceNumber).text.toString())
        }
    }

    @Test
    fun installOrderGoesFromTakingThroughItsPhotosToConfirmation() {
        loginAs("13800000001")
        callsAnswerOnMainThread()
        val screen = detail(InstallOrderDetailActivity::class.java, "SO240616")
        val button = screen.get().findViewById<TextView>(R.id.tvTakeOrder)
        val cancel = screen.get().findViewById<TextView>(R.id.tvCancelOrder)
        waitUntil { button.text == "接单" }
        tap(button)
        assertEquals("确认接单", dialogText(R.id.dialogContent))
        tapInDialog(R.id.tvConfirm)
        waitUntil { button.text == "准备施工" }
        assertEquals(3, order("SO240616").status)
        tap(button)
        tapInDialog(R.id.tvConfirm)
        waitUntil { button.text == "上传照片" }
        // After the preparing step the cancel button is gone, so the order can no longer be
        // cancelled from here.
        assertEquals(View.GONE, cancel.visibility)
        tap(button)
        photos(screen, 1, 0)
        waitUntil { button.text == "开始施工" }
        // The order reaches status 12 after the first photos (type 1) and 4 at the end. Its
        // pictures are stored in step order as types 1, 3 and 2.
        assertEquals(12, order("SO240616").status)
        tap(button)
        tapInDialog(R.id.tvConfirm)
        waitUntil { button.text == "上传图片" }
        tap(button)
        photos(screen, 3, 0)
        waitUntil { button.text == "施工完成" }
        tap(button)
        tapInDialog(R.id.tvConfirm)
        photos(screen, 2, 0)
        waitUntil { button.visibility == View.GONE }
        assertEquals("待确认", screen.get().findViewById<TextView>(R.id.tvServiceStatus).text)
        assertEquals(4, order("SO240616").status)
        assertEquals(listOf(1, 3, 2), order("SO240616").pics.map { it.picType })

        val taken = detail(InstallOrderDetailActivity::class.java, "SO240608")
        waitUntil { taken.get().findViewById<TextView>(R.id.tvTakeOrder).text == "准备施工" }
        cancelWithReason(taken.get().findViewById(R.id.tvCancelOrder), 4)
        waitUntil { taken.get().isFinishing }
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast())
        // Cancelling by reason row 4 stores that reason's text on the order.
        assertEquals("距离太远，不能接受", order("SO240608").cancelReason)
    }
}
