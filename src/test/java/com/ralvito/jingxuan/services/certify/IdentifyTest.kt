/*
 * Drives the identity form that a new worker fills after choosing a city: name, ID number, years
 * of work, a vehicle picked on the delivery screen, install skills picked on the skill screen, and
 * free text. identify() signs in, sets the city on the record, passes the welcome screen and opens
 * the form. Pickers are driven inside pick, whose block works the child screen before its result
 * returns to the form. Tests then check the record the submission leaves and, for the refusals,
 * the toast each missing or invalid field produces in turn.
 */
package com.ralvito.jingxuan.services.certify

import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.View
import com.ralvito.jingxuan.services.AppTest
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.ui.activity.IdentifyActivity
import com.ralvito.jingxuan.services.ui.activity.IdentifyStateActivity
import com.ralvito.jingxuan.services.ui.activity.SendStockSelectActivity
import com.ralvito.jingxuan.services.ui.activity.SkillClassificationActivity
import com.ralvito.jingxuan.services.ui.activity.WelcomeActivity
import kotlinx.android.synthetic.main.activity_base_toolbar.*
import kotlinx.android.synthetic.main.activity_identify.*
import kotlinx.android.synthetic.main.activity_send_stock_select.*
import kotlinx.android.synthetic.main.activity_skill_class.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class IdentifyTest : AppTest() {
    /**
     * New worker whose record is at status 100 until the form is submitted.
     */
    private val phone = "13900000009"

    /** a new worker who has chosen the city starts the app (which loads the profile) and opens the form */
    private fun identify(): IdentifyActivity {
        // the first login makes the new worker
        loginAs(phone)
        // The city is put on the record before the welcome screen runs, so the profile it loads
        // already has it.
        worker(phone).cityId = "440100"
        // waitForNext holds until the welcome screen moves on.
        waitForNext(open(WelcomeActivity::class.java))
        return open(IdentifyActivity::class.java)
    }

    /** taps the row at position of the bottom list the vehicle screen shows */
    private fun chooseFromBottomList(screen: SendStockSelectActivity, position: Int) {
        // Idling the main looper runs the pending fragment transaction, so the sheet is attached
        // and its view exists; otherwise the !! below would throw.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val sheet = screen.supportFragmentManager.findFragmentByTag("SendStockSelectActivity") as DialogFragment
        row(sheet.view!!.findViewById<RecyclerView>(R.id.recyclerView), position).performClick()
        // Idles again so that work posted by the row click runs before the caller reads the
        // screen.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun filledFormWithDeliveryAndInstallSkillsIsSubmitted() {
        val form = identify()
        form.edtName.setText("孙立")
        form.edtIDCard.setText("44010619900101123x")
        form.constraintLayoutWorkerYear.performClick()
        // tvThree in the work-years dialog gives the text asserted next.
        tapInDialog(R.id.tvThree)
        assertEquals("3-5年", form.tvWorkYearDetail.text.toString())

        form.tvSend.performClick()
        pick<SendStockSelectActivity>(form) { car ->
            car.tvStockType.performClick()
            // Position 2 of the type list, then position 25 of the list behind tvSel, give the
            // first two entries of delivery asserted below.
            chooseFromBottomList(car, 2)
            car.tvSel.performClick()
            chooseFromBottomList(car, 25)
            // The plate is typed in lower case and the field shows it upper-cased; that form is
            // what reaches delivery.
            car.tvStockNumDetail.setText("b12345")
            assertEquals("B12345", car.tvStockNumDetail.text.toString())
            car.tvCommit.performClick()
        }
        assertEquals("提交成功", toast())
        assertEquals(listOf("小型货车", "粤", "B12345"), worker(phone).delivery)
        assertEquals(View.VISIBLE, form.ivCheckSend.visibility)

        form.tvInstall.performClick()
        pick<SkillClassificationActivity>(form) { skills ->
            waitUntil { skills.rvRightList.adapter != null }
            // Right row 0 in the first left category, then left row 1 and its right row 1: one
            // skill from each category.
            row(skills.rvRightList, 0).performClick()
            row(skills.rvLeftList, 1).performClick()
            // The first category's counter reads 1 for the one skill chosen there.
            assertEquals("1", row(skills.rvLeftList, 0).findViewById<android.widget.TextView>(R.id.tvSkillCount).text.toString())
            row(skills.rvRightList, 1).performClick()
            skills.toolbarRight.performClick()
        }
        // Skills are stored in the order they were picked.
        assertEquals(listOf("布艺窗帘", "床"), worker(phone).setUp)
        assertEquals(View.VISIBLE, form.ivCheckInstall.visibility)

        form.etOtherSkills.setText("擅长安装窗帘")
        // The counter shows typed characters against the limit: six characters entered give 6/60.
        assertEquals("6/60", form.tvEdtSize.text.toString())
        form.tvSub.performClick()
        val state = waitForNext(form)
        assertEquals(IdentifyStateActivity::class.java, state.javaClass)
        // A complete form ends at the state screen with 109, which matches the record.
        assertEquals(109, state.intent.getIntExtra("stateCode", 0))
        worker(phone).let {
            assertEquals(109, it.status)
            assertEquals("孙立", it.realName)
            // The lower-case x of the typed ID number is stored upper-cased.
            assertEquals("44010619900101123X", it.idNo)
            assertEquals("3-5年", it.workYear)
        }
    }

    @Test
    fun emptyOrInvalidFieldsAreRefusedWithTheirMessages() {
        val form = identify()
        // Each tap below fills only the field named by the previous toast, which shows the order
        // of checks: name, work years, ID number, skill description.
        form.tvSub.performClick()
        assertEquals("请输入您的真实姓名", toast())
        form.edtName.setText("孙立")
        tap(form.tvSub)
        assertEquals("请选择您的工作年限", toast())
        form.constraintLayoutWorkerYear.performClick()
        tapInDialog(R.id.tvTen)
        tap(form.tvSub)
        assertEquals("请输入您的身份证号码", toast())
        // Ten digits pass the empty check here; their format is refused only after the skill text
        // is filled.
        form.edtIDCard.setText("4401061990")
        tap(form.tvSub)
        assertEquals("请输入您的技能描述", toast())
        form.etOtherSkills.setText("窗帘")
        tap(form.tvSub)
        // That refusal is awaited, not read at once, and the record stays at status 100.
        waitUntil { toast() == "请输入正确的身份证号码" }
        assertEquals(100, worker(phone).status)
    }

    @Test
    fun pickersRefuseMissingChoices() {
        val form = identify()
        form.tvSend.performClick()
        val car = next(form) as SendStockSelectActivity
        car.tvStockType.performClick()
        // A type is chosen but no plate, so committing is refused.
        chooseFromBottomList(car, 0)
        car.tvCommit.performClick()
        assertEquals("请选择车辆牌照", toast())
        // The form's measure button is tapped while the vehicle screen is still open; next returns
        // the skill screen it starts.
        form.tvMeasure.performClick()
        val skills = next(form) as SkillClassificationActivity
        waitUntil { skills.rvRightList.adapter != null }
        // Confirming with no skill chosen is refused.
        skills.toolbarRight.performClick()
        assertEquals("请选择您的技能", toast())
    }
}
