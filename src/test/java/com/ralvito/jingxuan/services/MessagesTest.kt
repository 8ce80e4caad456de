/*
 * Drives the main screen's message tab and the message list that each type opens, and reads what
 * every row shows from its visible text views. texts and rows flatten a row's visible, non-empty
 * TextView texts into one space-joined string, and dots reads each row's unread marker. The test
 * can then compare whole rows with expected strings. The single test follows one path: the types
 * with their counts and the badge, one type opened, a refresh, a long-press delete, and finally
 * the other types read until the badge is gone.
 */
package com.ralvito.jingxuan.services

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvito.jingxuan.services.ui.activity.MainActivity
import com.ralvito.jingxuan.services.ui.activity.MessageListActivity
import com.ralvito.jingxuan.services.ui.fragment.MessageFragment
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_message_list.*
import kotlinx.android.synthetic.main.message_list_layout.view.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class MessagesTest : AppTest() {

    /** the texts a row shows, in order */
    private fun texts(view: View): List<String> = when {
        // A hidden view and everything under it add nothing. A gone count label therefore drops
        // out of the row string instead of leaving an empty piece.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        // Children are read depth-first in layout order, so a row reads as title, preview, then
        // count.
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Only the children laid out right now are read, so this gives the visible rows, not the
     * adapter's item count.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString(" ") }

    private fun dots(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it).tvMessageDot.visibility == View.VISIBLE }

    @Test
    fun typesListReadDeleteAndTheBadge() {
        val main = startAs("13800000001") as MainActivity
        main.rbMessage.performClick()
        val types = main.supportFragmentManager.fragments.filterIsInstance<MessageFragment>()[0].view!!.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { types.childCount == 3 }
        // The trailing "1" on each row is that type's count label. It leaves the string once the
        // type is read, as the check on the first row shows later.
        assertEquals(listOf("服务单提醒 您有新的服务单待接单 1", "资金提醒 提现500.0元已到账 1", "系统通知 平台服务规范已更新，请查看 1"), rows(types))
        assertEquals(View.VISIBLE, main.tvMsgCount.visibility)

        types.getChildAt(0).performClick()
        val orders = waitForNext(main) as MessageListActivity
        waitUntil { orders.rcvMessage.childCount == 2 }
        assertEquals(listOf("服务单状态提醒 2024-05-12 08:00:00 您有新的服务单待接单", "服务单状态提醒 2024-05-08 18:20:00 服务单SO24050805已完成"), rows(orders.rcvMessage))
        assertEquals(listOf(true, false), dots(orders.rcvMessage))
        // listing them read them: a pull to refresh shows no unread dot
        drag(orders.swpMessageList, 600f)
        waitUntil { dots(orders.rcvMessage) == listOf(false, false) }

        orders.rcvMessage.getChildAt(1).performLongClick()
        assertEquals("是否删除此消息？", dialogText(R.id.dialogContent))
        tapInDialog(R.id.tvConfirm)
        waitUntil { orders.rcvMessage.childCount == 1 }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        // Only the first of the two order reminders is left on the server, so the long-pressed
        // second row was the one deleted.
        assertEquals(listOf("您有新的服务单待接单"), worker("13800000001").messages.filter { it.propelType == 310 }.map { it.propelRemarks })

        // back on the tab the read type has no count; the badge stays until the other types are read too
        orders.finish()
        // Back on the tab, the list refreshes and the first type has lost its count, while the
        // main screen's badge is still visible.
        waitUntil { rows(types)[0] == "服务单提醒 您有新的服务单待接单" }
        assertEquals(View.VISIBLE, main.tvMsgCount.visibility)
        for (row in 1..2) {
            types.getChildAt(row).performClick()
            val list = waitForNext(main) as MessageListActivity
            waitUntil { list.rcvMessage.childCount > 0 }
            list.finish()
        }
        // The badge hides only after each of the three types has been opened once.
        waitUntil { main.tvMsgCount.visibility == View.GONE }
        assertEquals(listOf("服务单提醒 您有新的服务单待接单", "资金提醒 提现500.0元已到账", "系统通知 平台服务规范已更新，请查看"), rows(types))
    }
}
