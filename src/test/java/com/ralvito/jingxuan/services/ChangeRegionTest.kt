/*
 * Exercises the service-region screen of worker 13800000001 in Guangzhou, where two districts
 * start checked. Rows are found by their region label, and each test first waits for the district
 * list to load. A city chosen on the province picker comes back with result code 1002 and reloads
 * the districts. Every commit leaves the worker in change review.
 */
package com.ralvito.jingxuan.services

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.app.Constant
import com.ralvito.jingxuan.services.ui.activity.ChangeRegionActivity
import com.ralvito.jingxuan.services.ui.activity.ChooseProvinceActivity
import kotlinx.android.synthetic.main.activity_change_region.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ChangeRegionTest : AppTest() {
    /** the list's rows */
    private fun RecyclerView.rows(): List<View> = (0 until (adapter?.itemCount ?: 0)).map { row(this, it) }

    /**
     * Picks the first row whose label matches; a missing name throws, so a renamed district fails
     * loudly here.
     */
    private fun RecyclerView.row(name: String) = rows().first { it.findViewById<TextView>(R.id.tvRegion).text == name }

    private fun openRegion(): ChangeRegionActivity {
        loginAs("13800000001")
        // Set before the screen opens, so it starts as for a certified worker.
        App.workerStatus = Constant.WorkerStatus.checkSuccess
        val region = open(ChangeRegionActivity::class.java, Intent(App.appContext(), ChangeRegionActivity::class.java)
                .putExtra("regionId", "440100").putExtra("regionName", "广州市"))
        // the city's districts, the worker's own ones checked
        waitUntil { region.recyclerViewRegion.rows().count { it.findViewById<CheckBox>(R.id.checkboxRegion).isChecked } == 2 }
        return region
    }

    /**
     * Confirm with nothing picked only toasts; then the first province and its 深圳市 are chosen and
     * confirmed. Choosing the whole new city and committing asks for review, and the server stores
     * city 440300 with allCity set.
     */
    @Test
    fun anotherCityChosenAsAWholeIsSubmittedForReview() {
        val region = openRegion()
        assertEquals("广州市", region.ensureRegion.text.toString())
        region.ensureRegion.performClick()
        // The block runs on the picker the tap started; the region screen is checked again once it
        // has returned.
        pick<ChooseProvinceActivity>(region) { choose ->
            val provinces = choose.findViewById<RecyclerView>(R.id.rvLeftList)
            waitUntil { provinces.adapter?.itemCount == 2 }
            val confirm = choose.findViewById<View>(R.id.toolbarRight)
            confirm.performClick()
            assertEquals("请选择服务区域", ShadowToast.getTextOfLatestToast())
            provinces.rows()[0].performClick()
            val cities = choose.findViewById<RecyclerView>(R.id.rvRightList)
            cities.row("深圳市").findViewById<View>(R.id.tvRegion).performClick()
            tap(confirm)
            assertEquals(1002, shadowOf(choose).resultCode)
        }

        assertEquals("深圳市", region.ensureRegion.text.toString())
        // The new city's three districts replace Guangzhou's, in the server's order.
        waitUntil { region.recyclerViewRegion.rows().map { it.findViewById<TextView>(R.id.tvRegion).text } == listOf("南山区", "福田区", "宝安区") }
        region.checkAllRegion.performClick()
        region.tvCommit.performClick()
        assertEquals("修改后等待人工审核", dialogText(R.id.dialogContent))
        tapInDialog(R.id.tvConfirm)
        waitUntil { region.isFinishing }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        assertEquals("440300", worker("13800000001").cityId)
        assertTrue(worker("13800000001").allCity)
        assertEquals(Constant.WorkerStatus.changeVerify, worker("13800000001").status)
    }

    /**
     * 天河区 can't be unchecked because too few workers serve it. With it kept, 海珠区 makes three and
     * 白云区 would be a fourth, which is refused. The commit stores exactly those three ids, in this
     * order.
     */
    @Test
    fun districtsOfTheCityAtMostThreeAndThinlyServedOnesKept() {
        val region = openRegion()
        val list = region.recyclerViewRegion
        list.row("天河区").performClick()
        assertEquals("该服务区当前服务人数过少，不可修改", dialogText(R.id.tvMessage))
        tapInDialog(R.id.tvConfirm)
        list.row("海珠区").performClick()
        list.row("白云区").performClick()
        assertEquals("最多只能选择三个城区", ShadowToast.getTextOfLatestToast())

        region.tvCommit.performClick()
        waitUntil { region.isFinishing }
        assertEquals(listOf("440106", "440104", "440105"), worker("13800000001").areaIds)
        assertEquals(Constant.WorkerStatus.changeVerify, worker("13800000001").status)
    }

    /**
     * The district tap lands while the whole city is checked. After the city is unchecked again,
     * every row must be enabled, whatever that tap did.
     */
    @Test
    fun districtTappedWhileTheWholeCityIsChosenTakesTapsOnceItIsNot() {
        val region = openRegion()
        region.checkAllRegion.performClick()
        region.recyclerViewRegion.row("海珠区").performClick()
        region.checkAllRegion.performClick()
        assertTrue(region.recyclerViewRegion.rows().all { it.isEnabled })
    }
}
