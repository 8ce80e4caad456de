package com.ralvito.jingxuan.services

import android.view.View
import android.widget.TextView
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.ui.activity.ChangePhone2Activity
import com.ralvito.jingxuan.services.ui.activity.ChangePhoneActivity
import com.ralvito.jingxuan.services.ui.activity.LogInActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import kotlinx.android.synthetic.main.activity_change_phone.edtIDCard
import kotlinx.android.synthetic.main.activity_change_phone.edtName
import kotlinx.android.synthetic.main.activity_change_phone2.*

class ChangePhoneTest : AppTest() {
    private fun toastAfter(action: () -> Unit): String {
        val before = ShadowToast.shownToastCount()
        action()
        waitUntil { ShadowToast.shownToastCount() > before }
        Thread.sleep(1100) // the next tap on the same button counts only a second later
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun identityCheckedThenNewPhoneSavedAndBackToLogin() {
        loginAs("13800000002")
        val check = open(ChangePhoneActivity::class.java)
        val ensure = check.findViewById<View>(R.id.tvEnsure)
        assertEquals("请输入您的真实姓名", toastAfter { ensure.performClick() })
        check.edtName.setText("李强")
        check.edtIDCard.setText("44011119880505221")
        assertEquals("请输入正确的身份证号码", toastAfter { ensure.performClick() })
        check.edtIDCard.setText("440111198805052219")
        assertEquals("姓名或身份证号码不正确", toastAfter { ensure.performClick() })
        check.edtIDCard.setText("440111198805052210")
        ensure.performClick()
        val change = waitForNext(check) as ChangePhone2Activity

        // the picture loads (and once loaded, loads again under a new key); a tap loads another
        val field = ChangePhone2Activity::class.java.getDeclaredField("timestamp").apply { isAccessible = true }
        val key = { field.get(change) as String }
        waitUntil { server.captchaCode(key()) != null }
        change.ivPicCode.performClick()
        val tapped = key()
        waitUntil { server.captchaCode(tapped) != null }
        waitUntil { server.captchaCode(key()) != null }

        change.edtUserNumber.setText("13900009999")
        change.edtPicPwd.setText(server.captchaCode(key()))
        change.tvIdentifyCode.performClick()
        waitUntil { ShadowToast.showedToast("验证码已发送") }
        change.edtUserPwd.setText(server.smsCode("13900009999"))
        change.tvEnsure.performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvMessage) != null }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("修改成功，请重新登录", dialog.findViewById<TextView>(R.id.tvMessage).text.toString())
        assertEquals("13900009999", server.state().workers.first { it.id == "10002" }.phone)

        dialog.findViewById<View>(R.id.tvConfirm).performClick()
        assertEquals("", App.token)
        assertEquals(LogInActivity::class.java.name, shadowOf(change).nextStartedActivity.component!!.className)
    }
}
