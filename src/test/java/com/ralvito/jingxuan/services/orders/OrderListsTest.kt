/*
 * Checks the worker's order lists end to end: each test changes the server's state through
 * onServer, logs in, opens a list screen or a tab of the service-order page, waits for the adapter
 * to reach an expected row count, then taps rows and checks what they show or which detail screen
 * they start. The helpers view, count, main and tab are shared by the tests, and tab needs the
 * MainActivity that main returns. Later tests cover loading more pages and reloading the first
 * page, tabs whose views the pager dropped while reload events arrived, paged service records with
 * a refused load, and the order list's title for each state extra.
 */
package com.ralvito.jingxuan.services.orders

import android.app.Activity
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.TextView
import com.ralvito.jingxuan.services.OrderJobTest
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.bean.EBOrderFresh
import com.ralvito.jingxuan.services.bean.EBTakeOrderSuccess
import com.ralvito.jingxuan.services.ui.activity.ConstructionOrderActivity
import com.ralvito.jingxuan.services.ui.activity.FinishedOrderActivity
import com.ralvito.jingxuan.services.ui.activity.FinishedOrderActivity2
import com.ralvito.jingxuan.services.ui.activity.InstallOrderDetailActivity
import com.ralvito.jingxuan.services.ui.activity.MainActivity
import com.ralvito.jingxuan.services.ui.activity.MeasureOrderDetailActivity
import com.ralvito.jingxuan.services.ui.activity.OrderListActivity
import com.ralvito.jingxuan.services.ui.activity.SendingOrderDetailActvity
import com.ralvito.jingxuan.services.ui.activity.ServiceRecordActivity
import com.ralvito.jingxuan.services.ui.fragment.OrderConstructionFragment
import com.ralvito.jingxuan.services.ui.fragment.OrderFinishedFragment
import com.ralvito.jingxuan.services.ui.fragment.OrderReceivedFragment
import com.ralvito.jingxuan.services.ui.fragment.OrderSendingFragment
import com.ralvito.jingxuan.services.ui.fragment.OrderToReceiveFragment
import com.ralvito.jingxuan.services.ui.fragment.ServiceOrderFragment
import kotlinx.android.synthetic.main.activity_construction_order.*
import kotlinx.android.synthetic.main.activity_finished_order.*
import kotlinx.android.synthetic.main.activity_service_record.*
import kotlinx.android.synthetic.main.item_order_list.view.*
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import server.State

/** Orders under construction and finished (screens and tabs), the tabs' views coming back, service records, the order list's title. */
class OrderListsTest : OrderJobTest() {

    /** taps the row's "查看" and returns the detail screen it starts: its class and order code */
    private fun view(screen: Activity, list: RecyclerView, position: Int): Pair<String, String?> {
        // The tap must start the activity synchronously, because the next line reads the started
        // intent straight away.
        tap(row(list, position).tvItemCheckOrder)
        // Robolectric's nextStartedActivity removes the intent it returns, so each call sees only
        // the screen started after the previous read, and it returns null when nothing was
        // started.
        val intent = shadowOf(screen).nextStartedActivity ?: throw AssertionError("nothing opened")
        // The extra is null when the started screen was given no order code.
        return intent.component!!.className to intent.getStringExtra("serverOrderCode")
    }

    /**
     * Gives -1 while no adapter is set, so a wait for a row count of zero or more cannot pass
     * before the list has an adapter.
     */
    private fun count(list: RecyclerView) = list.adapter?.itemCount ?: -1

    private fun main(): MainActivity {
        val main = startAs("13800000001") as MainActivity
        // Waits for this exact App.workerStatus value before any tab is used.
        waitUntil { App.workerStatus == 104 }
        return main
    }

    private fun <T : Fragment> tab(main: MainActivity, index: Int, type: Class<T>): T {
        // Clicking the service-order button first makes sure the ServiceOrderFragment has been
        // added, which the lookup below needs; without it, first throws NoSuchElementException.
        main.findViewById<View>(R.id.rbServiceOrder).performClick()
        val orders = main.supportFragmentManager.fragments.first { it is ServiceOrderFragment }
        // Tab indices run from 0 to 4 in the order to receive, received, sending, construction,
        // finished, as the types list in the pager test shows.
        orders.view!!.findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)!!.select()
        // Matches the child fragment by class, so each tab's fragment type must occur only once
        // among the pager's children.
        return type.cast(orders.childFragmentManager.fragments.first { type.isInstance(it) })
    }

    @Test
    fun constructionListOpensEachOrderByItsType() {
        loginAs("13800000001")
        val screen = open(ConstructionOrderActivity::class.java)
        // Rows of different order types open different screens: row 0 opens the measure detail for
        // SO240503 and row 3 opens the install detail for SO240610.
        waitUntil { count(screen.constructionOrderRV) == 6 }
        assertEquals(MeasureOrderDetailActivity::class.java.name to "SO240503", view(screen, screen.constructionOrderRV, 0))
        assertEquals(InstallOrderDetailActivity::class.java.name to "SO240610", view(screen, screen.constructionOrderRV, 3))
    }

    @Test
    fun finishedListsFromHomeAndMeOpenTheOrderTapped() {
        val main = main()
        tap(main.findViewById(R.id.rlFinished))
        val home = waitForNext(main) as FinishedOrderActivity
        waitUntil { count(home.finishedOrderRV) == 4 }
        // Row 3 is the bulk-logistics order, and it opens the sending detail screen, not an
        // install or measure one.
        val delivery = row(home.finishedOrderRV, 3)
        assertEquals("大宗物流", delivery.tv01.text.toString())
        assertEquals(SendingOrderDetailActvity::class.java.name to "SO240723", view(home, home.finishedOrderRV, 3))

        // The same finished orders are reached a second way, through the personal centre, and that
        // path opens FinishedOrderActivity2.
        main.findViewById<View>(R.id.rbPersonalCenter).performClick()
        tap(main.findViewById(R.id.constraintLayoutOrder))
        val me = waitForNext(main) as FinishedOrderActivity2
        waitUntil { count(me.finishedOrderRV) == 4 }
        assertEquals("已完成", row(me.finishedOrderRV, 0).findViewById<TextView>(R.id.tvStatus).text.toString())
        assertEquals(InstallOrderDetailActivity::class.java.name to "SO240613", view(me, me.finishedOrderRV, 1))
    }

    @Test
    fun finishedRowsOfEachKindShowTheirOwnOrderInViewsReused() {
        // a plain delivery finished too, beside the measure, install and bulk-logistics ones
        onServer { orders.first { it.code == "SO240722" }.status = 5 }
        loginAs("13800000001")
        // Both screens are opened before either one is waited on, and each must reach 5 rows
        // because SO240722 was added to the finished orders.
        for (screen in listOf(open(FinishedOrderActivity::class.java), open(FinishedOrderActivity2::class.java))) {
            val list = screen.findViewById<RecyclerView>(R.id.finishedOrderRV)
            waitUntil { count(list) == 5 }
            assertRowsShowTheirOwnOrder(list)
        }
    }

    @Test
    fun orderTabsOpenTheOrderTapped() {
        val main = main()
        // Pages 2, 3 and 4 are the sending, construction and finished tabs, and they are paired
        // one for one with the expected triples below.
        val tabs = listOf(tab(main, 2, OrderSendingFragment::class.java), tab(main, 3, OrderConstructionFragment::class.java),
                tab(main, 4, OrderFinishedFragment::class.java))
        // Each triple holds the row count to wait for, the detail screen row 0 must open, and the
        // "from" extra, which names the tab's fragment class.
        val expected = listOf(Triple(3, SendingOrderDetailActvity::class.java, "OrderSendingFragment"),
                Triple(6, MeasureOrderDetailActivity::class.java, "OrderConstructionFragment"),
                Triple(4, MeasureOrderDetailActivity::class.java, "OrderFinishedFragment"))
        for ((fragment, want) in tabs.zip(expected)) {
            val list = fragment.view!!.findViewById<RecyclerView>(R.id.orderRecyclerView)
            waitUntil { count(list) == want.first }
            tap(row(list, 0).tvItemCheckOrder)
            // The intent is read from the main activity, because the tab fragments start their
            // screens through it.
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(want.second.name, intent.component!!.className)
            assertEquals(want.third, intent.getStringExtra("from"))
        }
    }

    @Test
    fun deliveringTabLoadsMorePagesAndReloadsAFreshFirstPage() {
        onServer {
            // Adds 17 sending orders for worker 10001 with codes SO91 to SO917, so the tab holds
            // 20 in all, since it showed 3 before.
            for (i in 1..17) orders.add(State.Order().apply { code = "SO9$i"; orderCode = "19$i"; worker = "10001"; type = 2; status = 28 })
        }
        val main = main()
        val list = tab(main, 2, OrderSendingFragment::class.java).view!!.findViewById<RecyclerView>(R.id.orderRecyclerView)
        // The first page holds 15 rows, and dragging to the end loads the remaining 5.
        waitUntil { count(list) == 15 }
        dragToEnd(list)
        waitUntil { count(list) == 20 }
        // another tab, then back: the list starts again from its first page
        tab(main, 3, OrderConstructionFragment::class.java)
        tab(main, 2, OrderSendingFragment::class.java)
        // The same list object is checked again, so the tab's view must survive the switch to the
        // neighbouring tab, while its rows go back to 15.
        waitUntil { count(list) == 15 }
    }

    @Test
    fun tabsWhoseViewsThePagerDroppedShowTheirListsAgain() {
        // The fragment's parent is the ServiceOrderFragment, which owns the ViewPager and the tab
        // fragments.
        val orders = tab(main(), 0, OrderToReceiveFragment::class.java).parentFragment!!
        val pager = orders.view!!.findViewById<ViewPager>(R.id.viewPager)
        val types = listOf(OrderToReceiveFragment::class.java, OrderReceivedFragment::class.java, OrderSendingFragment::class.java,
                OrderConstructionFragment::class.java, OrderFinishedFragment::class.java)
        loadsAnswered()
        // the pager keeps one page either side of the shown one: the others' views go, and come back when shown
        pager.offscreenPageLimit = 1
        // meanwhile detail screens close and an order is taken, asking tabs without a view to reload
        listOf("OrderSendingFragment", "OrderConstructionFragment", "OrderFinishedFragment").forEach { EventBus.getDefault().post(EBOrderFresh(it)) }
        // With a limit of 1, showing page 4 keeps views only for pages 3 and 4, so pages 0 to 2
        // lose theirs before the events posted next reach them.
        pager.setCurrentItem(4, false)
        loadsAnswered()
        listOf("OrderToReceiveFragment", "OrderReceivedFragment").forEach { EventBus.getDefault().post(EBOrderFresh(it)) }
        EventBus.getDefault().post(EBTakeOrderSuccess())
        loadsAnswered()

        // Index i is the tab and the value is its expected row count: 6, 4, 3, 6 and 4.
        for ((index, count) in listOf(6, 4, 3, 6, 4).withIndex()) {
            pager.setCurrentItem(index, false)
            // The view is looked up only after its page is shown, because the one it had before
            // was dropped and a new one built.
            val list = orders.childFragmentManager.fragments.first { types[index].isInstance(it) }.view!!.findViewById<RecyclerView>(R.id.orderRecyclerView)
            waitUntil { count(list) == count }
        }
        // and no tab failed on an event (the event bus would have logged it)
        assertEquals(emptyList<String>(), ShadowLog.getLogsForTag("EventBus").filter { it.type == Log.ERROR }.map { it.msg })
    }

    @Test
    fun serviceRecordsArePagedNewestFirst() {
        // All 23 records share one time, so the first row showing 记录23, the record added last,
        // shows that the newest come first by the order they were added.
        onServer { for (i in 1..23) workers[0].records.add(State.Rec().apply { remark = "记录$i"; time = "2024-06-01 10:00:00" }) }
        loginAs("13800000001")
        val screen = open(ServiceRecordActivity::class.java)
        // The first page holds 20 rows.
        waitUntil { count(screen.recordRecyclerView) == 20 }
        assertEquals("记录23", row(screen.recordRecyclerView, 0).findViewById<TextView>(R.id.tvTitle).text.toString())
        // a load-more the server refuses ends, and the same page is asked for again
        answerWith("/worker/worker/listWorkerStatus", """{"errorCode":1,"message":"服务器繁忙"}""")
        // The toast shows the server's own message.
        assertEquals("服务器繁忙", toastAfter { dragToEnd(screen.recordRecyclerView) })
        answerWith("/worker/worker/listWorkerStatus", null)
        dragToEnd(screen.recordRecyclerView)
        // The list ends at 25 rows; reaching that total means the refused load added no rows and
        // the retry asked again for the page that had failed.
        waitUntil { count(screen.recordRecyclerView) == 25 }
    }

    @Test
    fun orderListTitleFollowsTheState() {
        val titles = mapOf(2 to "待接单", 3 to "已接单", 51 to "配送中", 52 to "施工中", 53 to "已完成")
        for ((state, title) in titles) {
            // Each state gets a new screen, and its title is read right after it opens.
            val screen = open(OrderListActivity::class.java, Intent(app, OrderListActivity::class.java).putExtra("state", state))
            assertEquals(title, screen.findViewById<TextView>(R.id.toolbarTitle).text.toString())
        }
    }
}
