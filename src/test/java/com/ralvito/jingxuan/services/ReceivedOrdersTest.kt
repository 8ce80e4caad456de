/*
 * Checks the received-orders list: opening an order's details, and cancelling with a preset or
 * typed reason, including an order the server has already cancelled. Rows are read from the
 * adapter's data as order codes. Each cancel is checked both in the server's order state and in
 * the list, which loses the cancelled row.
 */
package com.ralvito.jingxuan.services

import android.widget.EditText
import com.ralvito.jingxuan.services.ui.activity.InstallOrderDetailActivity
import com.ralvito.jingxuan.services.ui.activity.ReceivedOrderActivity
import com.ralvito.jingxuan.services.ui.adapter.ReceivedOrderAdapter
import kotlinx.android.synthetic.main.activity_received_order.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ReceivedOrdersTest : OrderJobTest() {

    @Test
    fun cancelsWithAPresetOrTypedReasonAndOpensDetails() {
        loginAs("13800000001")
        val screen = open(ReceivedOrderActivity::class.java)
        val list = screen.receivedOrderRV
        // A lambda, so each call reads the adapter's current data; the list reloads after every
        // cancel.
        val rows = { (list.adapter as ReceivedOrderAdapter).data.map { it.serverOrderCode } }
        waitUntil { list.adapter?.itemCount == 4 }

        tap(row(list, 1))
        val detail = shadowOf(screen).nextStartedActivity
        assertEquals(InstallOrderDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("SO240608", detail.getStringExtra("serverOrderCode"))

        // a reason must be picked, and "other" needs its text
        tap(row(list, 0).find(R.id.tvItemCancelOrder))
        tapInDialog(R.id.tvOk)
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast())
        // Row 5 of the reason list is the choice that demands typed text, so OK is refused until
        // the text field is filled.
        tap(row(dialog(R.id.reasonRecyclerView).findViewById(R.id.reasonRecyclerView), 5))
        tapInDialog(R.id.tvOk)
        assertEquals("请输入原因", ShadowToast.getTextOfLatestToast())
        dialog(R.id.etReason).findViewById<EditText>(R.id.etReason).setText("客户要求改期")
        tapInDialog(R.id.tvOk)
        // Status 6 is the value the back-office step below also sets when it cancels an order.
        waitUntil { order("SO240502").status == 6 }
        assertEquals("客户要求改期", order("SO240502").cancelReason)
        waitUntil { rows() == listOf("SO240608", "SO240718", "SO240719") }

        // cancelled meanwhile by the back office
        onServer { orders.first { it.code == "SO240608" }.status = 6 }
        // The app still lists SO240608, so its cancel is sent anyway. The app then shows a message
        // instead of cancelling, and confirming it removes the row.
        cancelWithReason(row(list, 0).find(R.id.tvItemCancelOrder), 0)
        assertEquals("服务单已取消", dialogText(R.id.tvMessage))
        tapInDialog(R.id.tvConfirm)
        assertEquals(listOf("SO240718", "SO240719"), rows())
    }
}
