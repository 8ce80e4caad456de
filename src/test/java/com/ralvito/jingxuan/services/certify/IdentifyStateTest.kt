/*
 * Checks what the certification state screen shows for each status code it is opened with, and
 * where its buttons lead. stateOf signs in as a phone and launches the screen with the code in the
 * stateCode extra. panels() turns the six panels into a visible/hidden list in a fixed order, so
 * each test can assert that exactly one index is visible. Lists backed by answers are awaited, and
 * started activities are read from the screen's Robolectric shadow.
 */
package com.ralvito.jingxuan.services.certify

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.ralvito.jingxuan.services.AppTest
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.ui.activity.IdentifyStateActivity
import com.ralvito.jingxuan.services.ui.activity.MainActivity
import com.ralvito.jingxuan.services.ui.activity.SubscribeActivity
import com.ralvito.jingxuan.services.ui.activity.UpLoadUserInfoActivity
import com.ralvito.jingxuan.services.ui.activity.VisitorActivity
import kotlinx.android.synthetic.main.activity_identify_state.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class IdentifyStateTest : AppTest() {
    private fun stateOf(phone: String, status: Int): IdentifyStateActivity {
        loginAs(phone)
        return open(IdentifyStateActivity::class.java,
                Intent(app, IdentifyStateActivity::class.java).putExtra("stateCode", status))
    }

    /**
     * Index order matters: 0 constraintLayout, 1 commit, 2 interview failed, 3 check, 4 frozen, 5
     * check failed.
     */
    private fun IdentifyStateActivity.panels() = listOf(constraintLayout, constraintLayoutCommit, clInterViewFailed,
            constraintLayoutCheck, clInterViewFrozen, clCheckFailed).map { it.visibility == View.VISIBLE }

    @Test
    fun eachRefusedStatusShowsItsPanelWithTheServersReasons() {
        // Each triple is phone, status code and expected visible index: 102 shows index 2, 105
        // index 5, 106 index 4.
        for ((phone, status, shown) in listOf(Triple("13800000005", 102, 2), Triple("13800000006", 105, 5), Triple("13800000007", 106, 4))) {
            val screen = stateOf(phone, status)
            // For shown = 2 this is false, false, true, false, false, false.
            assertEquals((0..5).map { it == shown }, screen.panels())
            // Each refused panel has its own reasons list.
            val list = when (status) {
                102 -> screen.rvInterviewFailed
                105 -> screen.rvCheckFailed
                else -> screen.rvInterviewFrozen
            }
            waitUntil { list.adapter?.itemCount ?: 0 > 0 }
            // Reads each row's reason text in adapter order; it must equal the worker's reasons in
            // the same order.
            val reasons = (0 until list.adapter!!.itemCount).map { row(list, it).findViewById<TextView>(R.id.tvFailedReason).text.toString() }
            assertEquals(worker(phone).reasons, reasons)
        }
    }

    @Test
    fun passedInterviewGoesOnOnlyAfterProtocolIsAgreed() {
        val screen = stateOf("13800000003", 108)
        // 108 shows panel 0.
        assertEquals((0..5).map { it == 0 }, screen.panels())
        screen.tvIdentify1.performClick()
        // Tapping the identify button first opens a protocol dialog with content.
        assertTrue(dialogText(R.id.tvProtocolContent).isNotEmpty())
        tapInDialog(R.id.tvDisagree)
        assertTrue(!ShadowDialog.getLatestDialog().isShowing)
        // peekNextStartedActivity does not consume the queue; null means disagreeing started
        // nothing.
        assertNull(shadowOf(screen).peekNextStartedActivity())
        tap(screen.tvIdentify1)
        // Only after agreeing does the contact form open.
        tapInDialog(R.id.tvAgree)
        assertEquals(UpLoadUserInfoActivity::class.java, next(screen).javaClass)
    }

    @Test
    fun buttonsOfTheOtherStatusesLeadToTheirNextStep() {
        val booked = stateOf("13900000009", 109)
        // 109 shows panel 1, whose three buttons are tried in turn.
        assertEquals((0..5).map { it == 1 }, booked.panels())
        booked.tvKnow.performClick()
        assertEquals(VisitorActivity::class.java, next(booked).javaClass)
        booked.tvChangeIdentification.performClick()
        assertEquals(SubscribeActivity::class.java, next(booked).javaClass)
        booked.tvPhoneNum1.performClick()
        // The phone-number button dials instead of opening one of the app's screens.
        assertEquals(Intent.ACTION_DIAL, shadowOf(booked).nextStartedActivity.action)

        val failed = stateOf("13800000006", 105)
        failed.tvChange.performClick()
        // From the check-failed panel the change button goes back to the contact form.
        assertEquals(UpLoadUserInfoActivity::class.java, next(failed).javaClass)

        val inReview = stateOf("13800000004", 103)
        // 103 shows panel 3.
        assertEquals((0..5).map { it == 3 }, inReview.panels())
        inReview.tvKnowCheck.performClick()
        assertEquals(MainActivity::class.java, next(inReview).javaClass)
        // Going on to the main screen also finishes the state screen.
        assertTrue(inReview.isFinishing)
    }
}
