/*
 * Tests the main screen's tab pager, first-start permission requests and home page, against the
 * server's data for certified worker 13800000001 and uncertified worker 13800000004. Most tests
 * wait for App.workerStatus to reach 104 or 103 before tapping, since tabs answer by
 * certification. Server data is changed inside onServer blocks, then an EventBus event, a
 * pull-down or a tap makes the page reload.
 */
package com.ralvito.jingxuan.services

import android.Manifest
import android.content.pm.PackageManager
import android.os.Process
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.bean.EBMessageCount
import com.ralvito.jingxuan.services.bean.EBRefreshInfo
import com.ralvito.jingxuan.services.ui.activity.MainActivity
import com.ralvito.jingxuan.services.ui.activity.ToReceiveOrderActivity
import com.ralvito.jingxuan.services.ui.fragment.HomePageFragment
import com.ralvito.jingxuan.services.ui.fragment.MessageFragment
import com.ralvito.jingxuan.services.ui.fragment.PersonalCenterFragment
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast

class HomePageTest : OrderJobTest() {

    /** the lines the scrolling feed shows, one round */
    private fun feed(list: RecyclerView): List<String> {
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // The feed scrolls by itself, so rows on screen change over time; each of the first 20
        // positions is bound into a fresh holder of view type 0 and its tvMessage text read.
        return (0 until 20).map { i -> adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, i) }.itemView.find<TextView>(R.id.tvMessage).text.toString() }
    }

    @Test
    fun tabsSwitchPagesTheBadgeShowsUnreadMessagesAndBackTwiceExits() {
        // Tabs map to pages 0 to 3 in this order: home, orders, messages, me.
        val main = startAs("13800000001") as MainActivity
        waitUntil { App.workerStatus == 104 }
        tap(main.rbServiceOrder)
        assertEquals(1, main.viewPager.currentItem)
        tap(main.rbMessage)
        assertEquals(2, main.viewPager.currentItem)
        waitUntil { main.tvMsgCount.visibility == View.VISIBLE }
        tap(main.rbPersonalCenter)
        assertEquals(3, main.viewPager.currentItem)
        tap(main.rbHomePage)
        assertEquals(0, main.viewPager.currentItem)

        // One back press only warns and keeps the activity; a second press finishes it and kills
        // the process.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(main.isFinishing)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun firstStartAsksForStorageThenForTheCamera() {
        val main = startAs("13800000004") as MainActivity
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
        // Storage is granted on the app before the result is handed in, so the permission state
        // matches the result. Only then is the camera asked for next.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        main.onRequestPermissionsResult(8, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun pagesWhoseViewsThePagerDroppedComeBackWithTheirContent() {
        val main = startAs("13800000001") as MainActivity
        waitUntil { App.workerStatus == 104 }
        val fragments = main.supportFragmentManager.fragments
        // the pager keeps one page either side of the shown one: the others' views go, and come back when shown
        main.viewPager.offscreenPageLimit = 1
        // Looked up on each call because the fragment's view is rebuilt when the page returns.
        val messages = { fragments.first { it is MessageFragment }.view!!.find<RecyclerView>(R.id.recyclerView) }
        tap(main.rbMessage)
        waitUntil { messages().childCount == 3 }
        tap(main.rbHomePage)
        // the region screen tells Me to reload while its view is gone
        EventBus.getDefault().post(EBRefreshInfo())
        tap(main.rbMessage)
        waitUntil { messages().childCount == 3 }
        // home's view comes back too
        tap(main.rbHomePage)
        tap(main.rbPersonalCenter)
        val me = fragments.first { it is PersonalCenterFragment }.view!!
        waitUntil { me.find<TextView>(R.id.tvUserName).text.isNotEmpty() }
    }

    @Test
    fun uncertifiedWorkerStaysOnHome() {
        val main = startAs("13800000004") as MainActivity
        waitUntil { App.workerStatus == 103 }
        tap(main.rbServiceOrder)
        assertEquals("认证后可用", ShadowToast.getTextOfLatestToast())
        assertEquals(0, main.viewPager.currentItem)
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomePageFragment>().first().view!!
        // Cleared so the next assertion can only pass on a toast from the take-order button
        // itself.
        ShadowToast.reset()
        tap(home.find(R.id.tvTakeOrder))
        assertEquals("认证后可用", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun homeShowsCountsAndFeedAndStartsAndStopsTakingOrders() {
        val main = startAs("13800000001") as MainActivity
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomePageFragment>().first().view!!
        val toReceive = home.find<TextView>(R.id.tvToReceiveCount)
        val takeOrders = home.find<TextView>(R.id.tvTakeOrder)
        // Waits on the last count; the three after it are then asserted at once.
        waitUntil { home.find<TextView>(R.id.tvConstructionCount).text == "6" }
        assertEquals("6", toReceive.text)
        assertEquals("4", home.find<TextView>(R.id.tvReceivedCount).text)
        assertEquals("3", home.find<TextView>(R.id.tvSendingCount).text)
        assertEquals("停止接单", takeOrders.text)

        // a new order reaches the worker: the push's event reloads the counts
        onServer { orders.first { it.code == "SO240625" }.apply { worker = "10001"; status = 2 } }
        EventBus.getDefault().post(EBMessageCount())
        waitUntil { toReceive.text == "7" }

        // an order is finished elsewhere: pulling the page down shows it in the feed
        val list = home.find<RecyclerView>(R.id.autoRv)
        waitUntil { list.adapter != null }
        // Asserted before the change so the later match can only come from the refresh.
        assertFalse(feed(list).any { "777" in it })
        onServer { orders.first { it.code == "SO240503" }.apply { status = 5; profit = 777.0; finishTime = "2099-01-01 00:00:00" } }
        drag(home.find(R.id.smartRefreshLayout), 400f)
        waitUntil { feed(list).any { "获得777元服务费" in it } }

        tap(home.find(R.id.rlToReceive))
        assertEquals(ToReceiveOrderActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // Stopping sets workState 1 and hides the waiting count; that entry then shows a dialog
        // instead of opening the list. Starting again sets workState 2 and shows the count.
        tap(takeOrders)
        waitUntil { takeOrders.text == "开始接单" }
        assertEquals(1, worker("13800000001").workState)
        assertEquals(View.GONE, toReceive.visibility)
        tap(home.find(R.id.rlToReceive))
        assertEquals("开始接单后可以查看", dialogText(R.id.tvMessage))
        tapInDialog(R.id.tvConfirm)

        tap(takeOrders)
        waitUntil { takeOrders.text == "停止接单" }
        assertEquals(2, worker("13800000001").workState)
        waitUntil { toReceive.visibility == View.VISIBLE }
    }
}
