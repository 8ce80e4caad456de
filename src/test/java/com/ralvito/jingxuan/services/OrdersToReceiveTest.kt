/*
 * Covers the list of orders to take and the list of orders taken. Both are tested as their own
 * screens and as tabs of the main screen's orders fragment. Tests add orders to the test server
 * through onServer, page the lists by dragging, and take or cancel from rows. They then check the
 * adapters' row data along with each order's status on the server. ordersTab and list select the
 * orders tab and one of its sub-tabs and return that sub-tab's RecyclerView. One test binds each
 * row into views last bound to other rows of the same list.
 */
package com.ralvito.jingxuan.services

import android.Manifest
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.bean.EBOrderFresh
import com.ralvito.jingxuan.services.ui.activity.MainActivity
import com.ralvito.jingxuan.services.ui.activity.MeasureOrderDetailActivity
import com.ralvito.jingxuan.services.ui.activity.ReceivedOrderActivity
import com.ralvito.jingxuan.services.ui.activity.ToReceiveOrderActivity
import com.ralvito.jingxuan.services.ui.adapter.ReceivedOrderAdapter
import com.ralvito.jingxuan.services.ui.adapter.ToReceiverOrderAdapter
import com.ralvito.jingxuan.services.ui.fragment.OrderReceivedFragment
import com.ralvito.jingxuan.services.ui.fragment.OrderSendingFragment
import com.ralvito.jingxuan.services.ui.fragment.OrderToReceiveFragment
import com.ralvito.jingxuan.services.ui.fragment.ServiceOrderFragment
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_to_receive_order.*
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import server.State

class OrdersToReceiveTest : OrderJobTest() {

    @Test
    fun listPagesAndTakesCancelsAndOpensOrders() {
        loginAs("13800000001")
        onServer {
            // Fourteen open orders at status 2 are added, with ids from 9000 and codes SO90 to
            // SO913.
            repeat(14) { i ->
                orders.add(State.Order().apply {
                    id = 9000L + i; code = "SO9$i"; orderCode = "19$i"; type = 0; status = 2; profit = 50.0; time = "2024-07-01 10:00:00"
                    customer = "赵先生"; customerPhone = "13911110009"; region = "广州市天河区"; address = "体育西路1号"; info = "窗帘测量"
                })
            }
        }
        val screen = open(ToReceiveOrderActivity::class.java)
        val list = screen.toReceiveOrderRV
        val rows = { (list.adapter as ToReceiverOrderAdapter).data }
        // The server's 6 open orders plus the 14 added make 20. The first page shows 15 of them.
        waitUntil { list.adapter?.itemCount == 15 }
        // Scrolling to the last row first lets the upward drag ask for the next page, which brings
        // the 5 remaining orders.
        row(list, 14)
        drag(screen.refreshLayout, -200f)
        waitUntil { list.adapter!!.itemCount == 20 }
        row(list, 0)
        // A pull-down refresh loads the first page again, back to 15 rows.
        drag(screen.refreshLayout, 400f)
        waitUntil { list.adapter!!.itemCount == 15 }

        tap(row(list, 0))
        val detail = shadowOf(screen).nextStartedActivity
        // Tapping the row body opens the measure detail for SO240501 without taking it.
        assertEquals(MeasureOrderDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("SO240501", detail.getStringExtra("serverOrderCode"))

        tap(row(list, 0).find(R.id.tvItemCheckOrder))
        assertEquals("确认接单", dialogText(R.id.dialogContent))
        tapInDialog(R.id.tvConfirm)
        // Taking from the row also opens the detail. The order is then at status 3, and it has
        // left the list, so SO240506 is now first.
        assertEquals("SO240501", waitForNextIntent(screen).getStringExtra("serverOrderCode"))
        assertEquals(3, order("SO240501").status)
        assertEquals("SO240506", rows()[0].serverOrderCode)

        // another worker was quicker
        onServer { orders.first { it.code == "SO240506" }.apply { worker = "10002"; status = 3 } }
        tap(row(list, 0).find(R.id.tvItemCheckOrder))
        tapInDialog(R.id.tvConfirm)
        // The take is refused with a message dialog. Closing the dialog removes the row, so
        // SO240607 is first.
        assertEquals("该服务单已被接单或已取消", dialogText(R.id.tvMessage))
        tapInDialog(R.id.tvConfirm)
        assertEquals("SO240607", rows()[0].serverOrderCode)

        // Cancelling by reason row 1 sets the order's status to 6 and stores that reason.
        cancelWithReason(row(list, 0).find(R.id.tvItemCancelOrder), 1)
        waitUntil { order("SO240607").status == 6 }
        assertEquals("与其他订单冲突", order("SO240607").cancelReason)
        waitUntil { rows()[0].serverOrderCode == "SO240616" }
    }

    @Test
    fun ordersTabTakesAnOrderAndReceivedTabCancelsIt() {
        // the worker has long allowed storage and camera: the main screen asks for nothing
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = startAs("13800000001") as MainActivity
        // The tab is tapped only once App.workerStatus reads 104.
        waitUntil { App.workerStatus == 104 }
        tap(main.rbServiceOrder)
        val orders = main.supportFragmentManager.fragments.filterIsInstance<ServiceOrderFragment>().first()
        val toReceive = orders.childFragmentManager.fragments.filterIsInstance<OrderToReceiveFragment>().first().view!!.find<RecyclerView>(R.id.orderRecyclerView)
        waitUntil { toReceive.adapter?.itemCount == 6 }
        // the tab loads its list each time it is shown: every load has answered before the take
        loadsAnswered()

        tap(row(toReceive, 0).find(R.id.tvItemCheckOrder))
        tapInDialog(R.id.tvConfirm)
        assertEquals(MeasureOrderDetailActivity::class.java.name, waitForNextIntent(main).component!!.className)
        assertEquals(3, order("SO240501").status)
        // Six rows minus the one taken leaves 5.
        assertEquals(5, toReceive.adapter!!.itemCount)

        orders.view!!.find<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val received = orders.childFragmentManager.fragments.filterIsInstance<OrderReceivedFragment>().first().view!!.find<RecyclerView>(R.id.orderRecyclerView)
        val rows = { (received.adapter as ReceivedOrderAdapter).data }
        waitUntil { rows().any { it.serverOrderCode == "SO240501" } }
        // The row's position in the received list is not fixed, so the order is looked up by its
        // code.
        val at = rows().indexOfFirst { it.serverOrderCode == "SO240501" }
        cancelWithReason(row(received, at).find(R.id.tvItemCancelOrder), 0)
        waitUntil { order("SO240501").status == 6 }
        assertEquals("工作时间排期已满", order("SO240501").cancelReason)
        // The cancelled order leaves the received list once its refresh answers.
        waitUntil { rows().none { it.serverOrderCode == "SO240501" } }
    }

    @Test
    fun rowsOfEachKindShowTheirOwnOrderInViewsReused() {
        loginAs("13800000001")
        // a bulk-logistics delivery taken too, beside the measure, install and plain delivery orders
        onServer {
            orders.add(State.Order().apply {
                // A type-2 order already held by worker 10001, so it appears only in the received
                // list.
                id = 9100; code = "SO9100"; orderCode = "3240600"; type = 2; status = 3; worker = "10001"; profit = 0.0; time = "2024-07-02 10:00:00"
                customer = "钱女士"; customerPhone = "13911110010"; region = "广州市海珠区"; address = "江南大道2号"
            })
        }
        val toReceive = open(ToReceiveOrderActivity::class.java).toReceiveOrderRV
        // The received list shows the 4 orders the server already had for this worker plus the one
        // just added, 5 in all.
        waitUntil { toReceive.adapter?.itemCount == 6 }
        assertRowsShowTheirOwnOrder(toReceive)
        val received = open(ReceivedOrderActivity::class.java).findViewById<RecyclerView>(R.id.receivedOrderRV)
        waitUntil { received.adapter?.itemCount == 5 }
        assertRowsShowTheirOwnOrder(received)
    }

    /** the worker's orders tab, shown */
    private fun ordersTab(main: MainActivity): ServiceOrderFragment {
        waitUntil { App.workerStatus == 104 }
        tap(main.rbServiceOrder)
        return main.supportFragmentManager.fragments.filterIsInstance<ServiceOrderFragment>().first()
    }

    /** shows the tab at index: the list of its fragment */
    private fun list(orders: ServiceOrderFragment, index: Int, type: Class<out Fragment>): RecyclerView {
        orders.view!!.find<TabLayout>(R.id.tabLayout).getTabAt(index)!!.select()
        return orders.childFragmentManager.fragments.first { type.isInstance(it) }.view!!.find(R.id.orderRecyclerView)
    }

    @Test
    fun tabsShownAgainEmptyTheirListsForAListAnswerWithoutData() {
        val orders = ordersTab(startAs("13800000001") as MainActivity)
        val types = listOf(OrderToReceiveFragment::class.java, OrderReceivedFragment::class.java, OrderSendingFragment::class.java)
        // Each sub-tab is shown in turn and waited on until it has rows. Its RecyclerView is kept
        // so it can be checked again later.
        val lists = types.mapIndexed { index, type -> list(orders, index, type).also { l -> waitUntil { (l.adapter?.itemCount ?: 0) > 0 } } }
        loadsAnswered()
        // From here every order-list request answers without data. Showing each tab again must
        // empty its list.
        answerWith("/worker/worker/listOrderWorker")
        for ((index, type) in types.withIndex()) {
            list(orders, index, type)
            waitUntil { lists[index].adapter!!.itemCount == 0 }
        }
    }

    @Test
    fun tabsShownAgainOrAfterATakeStartFromTheirFirstPage() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        onServer {
            // Fourteen open orders and 17 orders held by worker 10001 are added.
            repeat(14) { i -> orders.add(State.Order().apply { id = 9000L + i; code = "SO9$i"; orderCode = "19$i"; type = 0; status = 2 }) }
            repeat(17) { i -> orders.add(State.Order().apply { id = 9100L + i; code = "SO8$i"; orderCode = "18$i"; worker = "10001"; type = 0; status = 3 }) }
        }
        val main = startAs("13800000001") as MainActivity
        val orders = ordersTab(main)
        val toReceive = list(orders, 0, OrderToReceiveFragment::class.java)
        // 20 open orders give a first page of 15 and reach 20 after one page more.
        waitUntil { toReceive.adapter?.itemCount == 15 }
        // the tab loads its list each time it is shown: every load has answered before asking for more
        loadsAnswered()
        // and its first page asked for twice at once, as when it is shown while start-up's load of it is on its way
        synchronized(server) { repeat(2) { EventBus.getDefault().post(EBOrderFresh("OrderToReceiveFragment")) } }
        loadsAnswered()
        dragToEnd(toReceive)
        waitUntil { toReceive.adapter!!.itemCount == 20 }
        val received = list(orders, 1, OrderReceivedFragment::class.java)
        waitUntil { received.adapter?.itemCount == 15 }
        loadsAnswered()
        dragToEnd(received)
        // The received list holds the server's 4 plus the 17 added, 21 in all: 15 on the first
        // page and 6 more after the drag.
        waitUntil { received.adapter!!.itemCount == 21 }

        list(orders, 0, OrderToReceiveFragment::class.java)
        // Showing a tab again takes it back to its first page of 15.
        waitUntil { toReceive.adapter!!.itemCount == 15 }
        list(orders, 1, OrderReceivedFragment::class.java)
        waitUntil { received.adapter!!.itemCount == 15 }
        loadsAnswered()
        dragToEnd(received)
        waitUntil { received.adapter!!.itemCount == 21 }

        // an order taken on the first tab: the received tab loads its first page again
        list(orders, 0, OrderToReceiveFragment::class.java)
        loadsAnswered()
        tap(row(toReceive, 0).find(R.id.tvItemCheckOrder))
        tapInDialog(R.id.tvConfirm)
        waitForNextIntent(main)
        // After the take on the first tab, the received list loads its first page again, so it
        // shows 15 rows although it now holds 22 orders.
        waitUntil { received.adapter!!.itemCount == 15 }
    }
}
