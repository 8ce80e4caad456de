/*
 * Drives the worker's profile tab inside MainActivity under Robolectric and checks what it shows
 * and where its taps lead. The test logs in, sets App's global worker fields that the profile
 * reads, switches to the tab, and waits for the user name before asserting the profile's text and
 * tag rows. It then clicks each link view in turn and pulls the next started activity after each
 * click, so the intents line up with the views. Last, it follows the skill screen and the
 * withdrawal-way screen, whose choice flows back into the profile.
 */
package com.ralvito.jingxuan.services

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.app.Constant
import com.ralvito.jingxuan.services.ui.activity.CalendarActivity
import com.ralvito.jingxuan.services.ui.activity.ChangePhoneActivity
import com.ralvito.jingxuan.services.ui.activity.ChangeRegionActivity
import com.ralvito.jingxuan.services.ui.activity.ChangeSkillActivity
import com.ralvito.jingxuan.services.ui.activity.DepositActivity
import com.ralvito.jingxuan.services.ui.activity.FinishedOrderActivity2
import com.ralvito.jingxuan.services.ui.activity.MainActivity
import com.ralvito.jingxuan.services.ui.activity.MoneyDetailActivity
import com.ralvito.jingxuan.services.ui.activity.SendStockSelectActivity
import com.ralvito.jingxuan.services.ui.activity.SettingActivity
import com.ralvito.jingxuan.services.ui.fragment.PersonalCenterFragment
import kotlinx.android.synthetic.main.activity_change_skill.*
import kotlinx.android.synthetic.main.activity_deposit.*
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.fragment_personal_center.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class PersonalCenterTest : AppTest() {
    /**
     * Reads each child of a tag row as text, in child order. Every child is cast to TextView, so a
     * row holding any other view type throws ClassCastException instead of being skipped.
     */
    private fun tags(group: ViewGroup) = (0 until group.childCount).map { (group.getChildAt(it) as TextView).text.toString() }

    @Test
    fun meShowsProfileSkillsOrdersAndOpensItsScreens() {
        loginAs("13800000001")
        // as the start-up's worker info leaves them
        App.workerStatus = Constant.WorkerStatus.checkSuccess
        App.aliUserid = "2088000000000001"
        App.aliNickname = "张伟"
        // Alipay is the starting withdrawal way; the last block checks that the deposit screen
        // shows it checked and then switches it to WeChat.
        App.depositWay = Constant.WithDrawCash.ALI
        val main = open(MainActivity::class.java)
        main.rbPersonalCenter.performClick()
        // first throws NoSuchElementException if the tab click did not add the profile fragment,
        // so a wiring change fails here rather than later on a null view.
        val me = main.supportFragmentManager.fragments.first { it is PersonalCenterFragment }
        val page = me.view!!
        // The profile fills in only after its data arrives, so every assertion below relies on
        // this wait and would otherwise race it.
        waitUntil { page.tvUserName.text.isNotEmpty() }

        assertEquals("No.10001", page.tvUserNum.text.toString())
        // Rows are compared as ordered lists, so a reordered tag fails the test just as a missing
        // one does.
        assertEquals(listOf("厢式货车", "粤", "A12345"), tags(page.tclSendType))
        assertEquals(listOf("布艺窗帘", "衣柜"), tags(page.tclInstallType))
        assertEquals(listOf("布艺窗帘"), tags(page.tclMeasureType))
        assertEquals("广州市", page.tvProvince.text.toString())
        assertEquals(listOf("天河区", "越秀区"), tags(page.tclRegion))
        assertEquals("修改", page.tvChangeRegion.text.toString())
        assertEquals("4", page.tvServiceOrder.text.toString())
        assertEquals("5680.00", page.tvServiceText.text.toString())
        assertEquals("13800000001", page.tvPhoneNum.text.toString())
        assertEquals("支付宝(张伟)", page.tvBankCardNum.text.toString())
        page.tvEditSend.performClick()
        // After the delivery edit link is clicked, the row's maxLines must be 0.
        assertEquals(0, page.tclSendType.maxLines)

        // Each pair ties a view to the activity its click should start. The order matters: index
        // 2, the region link, is read back below for its regionId extra.
        val links = listOf<Pair<View, Class<*>>>(page.ivSetting to SettingActivity::class.java, page.tvDay to CalendarActivity::class.java,
                page.tvChangeRegion to ChangeRegionActivity::class.java, page.constraintLayoutBindPhone to ChangePhoneActivity::class.java,
                page.constraintLayoutMoney to MoneyDetailActivity::class.java, page.constraintLayoutOrder to FinishedOrderActivity2::class.java)
        // Robolectric queues started intents and nextStartedActivity takes the oldest, so reading
        // it right after each click gives one intent per view. A click that starts nothing yields
        // null, and the component!! below then throws.
        val started = links.map { (view, _) -> view.performClick(); shadowOf(main).nextStartedActivity }
        assertEquals(links.map { it.second.name }, started.map { it.component!!.className })
        assertEquals("440100", started[2].getStringExtra("regionId"))

        // skills: to the delivery skill screen
        page.tvChangeSkill.performClick()
        // The cast throws ClassCastException if the skill link starts any screen other than
        // ChangeSkillActivity.
        val skill = next(main) as ChangeSkillActivity
        skill.tvEditSend.performClick()
        assertEquals(SendStockSelectActivity::class.java.name, shadowOf(skill).nextStartedActivity.component!!.className)

        // the withdrawal way: WeChat chosen instead of Alipay
        page.constraintLayoutCash.performClick()
        // The deposit screen must show Alipay checked, matching App.depositWay set above. Choosing
        // WeChat writes App.depositWay at once and closes the screen.
        pick<DepositActivity>(main) { deposit ->
            assertTrue(deposit.rbDepositAli.isChecked)
            deposit.rbDepositWeChat.performClick()
            assertEquals(Constant.WithDrawCash.WECHAT, App.depositWay)
            assertTrue(deposit.isFinishing)
        }
        // Back on the profile, the withdrawal row shows only the way's label, without the
        // bracketed part the Alipay way had.
        assertEquals("微信", page.tvBankCardNum.text.toString())
    }
}
