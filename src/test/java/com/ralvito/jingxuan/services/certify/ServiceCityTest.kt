/*
 * Tests the city choice on the subscribe screen: picking a city in SelectCityActivity, showing or
 * hiding that city's partner company, and going on to the identity form. pickCity taps the city
 * field and works the picker through pick. Each test then waits for the partner details before
 * checking both the screen and the worker record.
 */
package com.ralvito.jingxuan.services.certify

import android.view.View
import com.ralvito.jingxuan.guide.utils.preferences.JXGuideSP
import com.ralvito.jingxuan.services.AppTest
import com.ralvito.jingxuan.services.ui.activity.IdentifyActivity
import com.ralvito.jingxuan.services.ui.activity.SelectCityActivity
import com.ralvito.jingxuan.services.ui.activity.SubscribeActivity
import kotlinx.android.synthetic.main.activity_select_city.*
import kotlinx.android.synthetic.main.activity_subscribe.*
import org.junit.Assert.assertEquals
import org.junit.Test

class ServiceCityTest : AppTest() {
    /** picks the city at position in the city list and hands its result back to the subscribe screen */
    private fun pickCity(subscribe: SubscribeActivity, position: Int) {
        tap(subscribe.tvSelectCity)
        pick<SelectCityActivity>(subscribe) { select ->
            waitUntil { select.rvCity.adapter != null }
            row(select.rvCity, position).performClick()
        }
    }

    @Test
    fun pickedCityShowsPartnerAndGoesOnToIdentityForm() {
        loginAs("13900000009")
        val subscribe = open(SubscribeActivity::class.java)
        subscribe.tvNext.performClick()
        // Next without a city is refused.
        assertEquals("请选择服务城市", toast())
        pickCity(subscribe, 0)
        waitUntil { subscribe.tvCompanyName.text.isNotEmpty() }
        assertEquals("广州安居家居服务有限公司", subscribe.tvCompanyName.text.toString())
        assertEquals("广州市", subscribe.tvSelectCity.text.toString())
        assertEquals("黄经理", subscribe.tvContactName.text.toString())
        // The city id reaches the record as soon as it is picked, before Next.
        assertEquals("440100", worker("13900000009").cityId)
        tap(subscribe.tvNext)
        assertEquals(IdentifyActivity::class.java, waitForNext(subscribe).javaClass)
        // Next stores the partner's company id on the record and the city id in JXGuideSP under
        // service_city_id.
        assertEquals("C01", worker("13900000009").companyId)
        assertEquals("440100", JXGuideSP.getString("service_city_id"))
        // the saved city's partner shows again on the next visit
        val again = open(SubscribeActivity::class.java)
        waitUntil { again.tvCompanyName.text.toString() == "广州安居家居服务有限公司" }
    }

    @Test
    fun cityWithoutPartnerHidesCompany() {
        loginAs("13900000009")
        val subscribe = open(SubscribeActivity::class.java)
        // after a city with a partner, whose partner is not kept for this one
        pickCity(subscribe, 0)
        waitUntil { subscribe.tvCompanyName.text.isNotEmpty() }
        // Position 1 has no partner: the toast is awaited, the bottom panel is gone and the record
        // holds the new city id.
        pickCity(subscribe, 1)
        waitUntil { toast() == "该城市暂无合作公司" }
        assertEquals(View.GONE, subscribe.constraintLayoutBot.visibility)
        assertEquals("440300", worker("13900000009").cityId)
        // Next is refused with the same message as with no city, and no company id is stored.
        tap(subscribe.tvNext)
        assertEquals("请选择服务城市", toast())
        assertEquals(null, worker("13900000009").companyId)
    }
}
