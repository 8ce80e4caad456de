/*
 * Checks the income screen, the paged bill list, withdrawal with its amount checks, Alipay binding
 * when no account is bound, and adding a bank card. bound writes the withdrawal account straight
 * into App's static fields, so each test chooses its starting account itself. Each test logs in
 * first and then opens screens by intent or by the clicks a worker would make. It checks both what
 * the screen shows and what the test server recorded for that worker.
 */
package com.ralvito.jingxuan.services

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.widget.TextView
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.app.Constant
import com.ralvito.jingxuan.services.ui.activity.AddCardActivity
import com.ralvito.jingxuan.services.ui.activity.BindInfoActivity
import com.ralvito.jingxuan.services.ui.activity.CheckCashActivity
import com.ralvito.jingxuan.services.ui.activity.MoneyDetailActivity
import com.ralvito.jingxuan.services.ui.activity.MoneyDetailListActivity
import kotlinx.android.synthetic.main.activity_bindinfo.*
import kotlinx.android.synthetic.main.activity_check_cash.*
import kotlinx.android.synthetic.main.activity_money.*
import kotlinx.android.synthetic.main.activity_money_list.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class MoneyTest : AppTest() {
    /** the withdrawal account the start-up's worker info leaves in App */
    private fun bound(alipayNickname: String) {
        // The one name serves as both the user id and the nickname.
        App.aliUserid = alipayNickname
        App.aliNickname = alipayNickname
        // An empty name gives UNBIND and any other name gives ALI, so bound("") is the case with
        // no account.
        App.depositWay = if (alipayNickname.isEmpty()) Constant.WithDrawCash.UNBIND else Constant.WithDrawCash.ALI
    }

    @Test
    fun incomeBalanceAndPagedBills() {
        loginAs("13800000001")
        val money = open(MoneyDetailActivity::class.java)
        // The balance is waited for because the screen fills it in once its request answers. The
        // total income is checked only after that.
        waitUntil { money.tvBalance.text == "1280.50" }
        assertEquals("5680.00", money.tvTotalIncome.text.toString())

        money.tvWatchDetail.performClick()
        val bills = next(money) as MoneyDetailListActivity
        // The first page holds two bills. Dragging up by 300 asks for the next page, which brings
        // the total to three.
        waitUntil { bills.recyclerViewMoney.adapter!!.itemCount == 2 }
        drag(bills.smartRefreshMoneyList, -300f)
        waitUntil { bills.recyclerViewMoney.adapter!!.itemCount == 3 }
        val rows = (0 until 3).map { row(bills.recyclerViewMoney, it).findViewById<TextView>(R.id.tvChange).text.toString() }
        // Amounts appear in list order with their sign: incomes as "+" and the withdrawal as "-".
        assertEquals(listOf("+650.00", "-500.00", "+150.00"), rows)
    }

    @Test
    fun withdrawalRefusesEmptyAndTooLargeAmountsThenApplies() {
        loginAs("13800000001")
        bound("张伟")
        val money = open(MoneyDetailActivity::class.java)
        money.tvCheckCash.performClick()
        val cash = next(money) as CheckCashActivity
        assertEquals("张伟", cash.tvCardInfo.text.toString())

        // An empty amount is refused first. Then 2000 is refused because it is more than the
        // 1280.50 balance.
        assertEquals("请输入您的提现金额", toastAfter { tap(cash.tvEnsure) })
        cash.edtMoneyCount.setText("2000")
        assertEquals("提现金额超过可提现余额", toastAfter { tap(cash.tvEnsure) })
        cash.edtMoneyCount.setText("280.5")
        tap(cash.tvEnsure)
        waitUntil { dialogText(R.id.tvMessage).startsWith("申请成功") }
        // 280.5 is accepted, and the server's balance goes from 1280.50 to 1000.0. The comparison
        // allows 0.001 because the balance is a double.
        assertEquals(1000.0, worker("13800000001").balance, 0.001)
        tapInDialog(R.id.tvConfirm)
        assertTrue(cash.isFinishing)
    }

    @Test
    fun withoutAccountWithdrawalSendsToBindingAlipay() {
        loginAs("13800000002")
        bound("")
        // The binding screen is given the worker's phone number through App.
        App.phoneNumber = "13800000002"
        val cash = open(CheckCashActivity::class.java)
        assertEquals("尚未绑定任何提现方式", dialogText(R.id.tvMessage))
        tapInDialog(R.id.tvConfirm)
        val bind = next(cash) as BindInfoActivity
        assertEquals("去绑定", bind.tvBindAlipay.text.toString())

        bind.tvAlipayContainer.performClick()
        // The Alipay SDK's auth runs on the screen's own thread and can't reach Alipay here: its answer
        // (a failure) is let through, then Alipay's answer is handed on as that thread hands it on.
        fun authThreads() = Thread.getAllStackTraces().keys.filter { t -> t.stackTrace.any { it.className.startsWith(BindInfoActivity::class.java.name) } }
        // The wait also ends if the failure toast has already shown, so a very fast failure does
        // not leave the test waiting for a thread that has ended.
        waitUntil { authThreads().isNotEmpty() || ShadowToast.shownToastCount() > 0 }
        // Joining with a 20-second cap lets the SDK's failed attempt post its own answer first.
        // The success message sent next is then the last one handled.
        authThreads().forEach { it.join(20_000) }
        // mHandler is private and is read by reflection. The message uses what 1 and a result map
        // shaped like the SDK's.
        val handler = BindInfoActivity::class.java.getDeclaredField("mHandler").apply { isAccessible = true }.get(bind) as Handler
        handler.sendMessage(Message.obtain(handler, 1, mapOf("resultStatus" to "9000", "memo" to "",
                "result" to "success=true&result_code=200&auth_code=ac0042&user_id=2088")))
        waitUntil { ShadowToast.getTextOfLatestToast() == "绑定支付宝成功" }
        assertEquals(worker("13800000002").aliNickname, bind.tvBindAlipay.text.toString())
        // The result code set by the binding screen is passed back to the withdrawal screen, which
        // then shows the new account's nickname.
        assertEquals(101, shadowOf(bind).resultCode)

        shadowOf(cash).receiveResult(Intent(cash, BindInfoActivity::class.java), 101, null)
        assertEquals(worker("13800000002").aliNickname, cash.tvCardInfo.text.toString())
    }

    @Test
    fun bankCardScreenWorksWhenStarted() {
        loginAs("13800000001")
        // Opening the screen with no extras fails its name check and toasts at once.
        assertEquals("请输入持卡人姓名", toastAfter { open(AddCardActivity::class.java) })

        val card = open(AddCardActivity::class.java, Intent(App.appContext(), AddCardActivity::class.java)
                .putExtra("realName", "张伟").putExtra("bankCardNum", "6222020200112233445")
                .putExtra("bankCardName", "工商银行").putExtra("bankCode", "广州天河支行"))
        waitUntil { card.isFinishing }
        // App keeps only the last four digits (6222020200112233445 gives 3445), while the server
        // keeps the full number.
        assertEquals("3445", App.bankCardNum)
        assertEquals("6222020200112233445", worker("13800000001").card["creditCard"])
    }
}
