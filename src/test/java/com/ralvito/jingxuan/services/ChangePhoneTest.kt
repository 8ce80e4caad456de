/*
 * Drives the change-phone flow against the test server. Identity form errors are checked one toast
 * at a time, then the second screen loads a picture captcha under a key kept in its private
 * timestamp field and sends an SMS code only after that captcha is entered. Submitting rebinds the
 * same worker to the new number, clears the token and sends the app back to login.
 */
package com.ralvito.jingxuan.services

import android.view.View
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.ui.activity.ChangePhone2Activity
import com.ralvito.jingxuan.services.ui.activity.ChangePhoneActivity
import com.ralvito.jingxuan.services.ui.activity.LogInActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import kotlinx.android.synthetic.main.activity_change_phone.edtIDCard
import kotlinx.android.synthetic.main.activity_change_phone.edtName
import kotlinx.android.synthetic.main.activity_change_phone2.*

class ChangePhoneTest : AppTest() {
    @Test
    fun identityCheckedThenNewPhoneSavedAndBackToLogin() {
        loginAs("13800000002")
        val check = open(ChangePhoneActivity::class.java)
        val ensure = check.findViewById<View>(R.id.tvEnsure)
        // Each wrong entry is tried in turn: an empty name, then an ID of 17 characters, then 18
        // characters that still don't match the name.
        assertEquals("请输入您的真实姓名", toastAfter { tap(ensure) })
        check.edtName.setText("李强")
        check.edtIDCard.setText("44011119880505221")
        assertEquals("请输入正确的身份证号码", toastAfter { tap(ensure) })
        check.edtIDCard.setText("440111198805052219")
        assertEquals("姓名或身份证号码不正确", toastAfter { tap(ensure) })
        // Only the last character differs from the rejected number, and with it the check passes.
        check.edtIDCard.setText("440111198805052210")
        tap(ensure)
        // The second screen exists only once the check succeeds, so this cast also proves the
        // identity was accepted.
        val change = waitForNext(check) as ChangePhone2Activity

        // the picture loads (and once loaded, loads again under a new key); a tap loads another
        val field = ChangePhone2Activity::class.java.getDeclaredField("timestamp").apply { isAccessible = true }
        // Read fresh on each call, because the screen replaces the key every time it reloads the
        // picture.
        val key = { field.get(change) as String }
        waitUntil { server.captchaCode(key()) != null }
        change.ivPicCode.performClick()
        // Taken right after the tap, so the next two waits see first the tapped load and then the
        // reload that follows it under a newer key.
        val tapped = key()
        waitUntil { server.captchaCode(tapped) != null }
        waitUntil { server.captchaCode(key()) != null }

        change.edtUserNumber.setText("13900009999")
        // Uses the code for the current key; an older key's code would belong to a picture no
        // longer shown.
        change.edtPicPwd.setText(server.captchaCode(key()))
        change.tvIdentifyCode.performClick()
        waitUntil { ShadowToast.showedToast("验证码已发送") }
        change.edtUserPwd.setText(server.smsCode("13900009999"))
        change.tvEnsure.performClick()
        assertEquals("修改成功，请重新登录", dialogText(R.id.tvMessage))
        // The worker keeps id 10002 under the new number, so the phone was changed rather than a
        // new account made.
        assertEquals("10002", worker("13900009999").id)

        tapInDialog(R.id.tvConfirm)
        // Confirming the dialog logs out: the token is empty before login opens.
        assertEquals("", App.token)
        assertEquals(LogInActivity::class.java.name, shadowOf(change).nextStartedActivity.component!!.className)
    }
}
