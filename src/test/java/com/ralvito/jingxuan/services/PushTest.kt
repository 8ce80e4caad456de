/*
 * Checks push handling end to end under Robolectric: JPush custom-message broadcasts, the
 * notifications they raise, where a tap on one leads, and the services that set and clear the push
 * alias at login and logout. The helpers stand in for Android's own delivery. push sends the
 * broadcast, idles the main looper so the receiver runs, then runs the service the receiver
 * started. tap fires the notification's PendingIntent and reads what got started. Every service
 * built through runService is kept and destroyed after each test, and the RxJava hook one test
 * installs is reset at the same point.
 */
package com.ralvito.jingxuan.services

import android.app.Activity
import android.app.Service
import android.net.ConnectivityManager
import cn.jpush.android.api.JPushInterface
import com.ralvito.jingxuan.guide.service.PushSetAliasService
import com.ralvito.jingxuan.guide.service.PushUnSetAliasService
import com.ralvito.jingxuan.services.ui.activity.LogInActivity
import com.ralvito.jingxuan.services.ui.activity.SettingActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.activity_setting.*
import org.junit.After
import org.junit.Assert.assertTrue
import org.robolectric.android.controller.ServiceController
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import com.ralvito.jingxuan.guide.service.MessageHandleService
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.ui.activity.MainActivity
import com.ralvito.jingxuan.services.ui.activity.MoneyDetailActivity
import com.ralvito.jingxuan.services.ui.activity.ToReceiveOrderActivity
import com.ralvito.jingxuan.services.ui.fragment.HomePageFragment
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.fragment_home_page.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.net.HttpURLConnection
import java.net.URL

class PushTest : AppTest() {
    /**
     * A getter, so each use asks the app again; push and its callers read the same manager's
     * shadow through it.
     */
    private val notifications get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** runs a started service as Android would, until the test is over */
    private fun <T : Service> runService(type: Class<T>, intent: Intent?): T =
            Robolectric.buildService(type, intent).also { services.add(it) }.create().startCommand(0, 1).get()

    private val services = ArrayList<ServiceController<out Service>>()

    @After
    fun stopServices() {
        services.forEach { it.destroy() }
        // Undoes setNewThreadSchedulerHandler from the retry test, which would otherwise keep
        // later tests' new-thread work on the trampoline.
        RxJavaPlugins.reset()
    }

    /** a custom message broadcast as the JPush service sends it; the service the app starts runs as Android would */
    private fun push(message: String): Notification? {
        // Clearing first lets singleOrNull below see only what this message raised. It yields null
        // both when nothing was posted and when more than one notification was.
        notifications.cancelAll()
        // The intent is addressed by the app's package as its category and carries the message
        // text, with an empty JSON object as the extras.
        app.sendBroadcast(Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory(app.packageName)
                .putExtra("cn.jpush.android.MESSAGE", message).putExtra("cn.jpush.android.EXTRA", "{}"))
        // Broadcasts are delivered on the main looper, so it must be idled before the started
        // service can be looked up.
        shadowOf(Looper.getMainLooper()).idle()
        // The service is run here even when the message is bad, so the service's own handling is
        // what leaves no notification in that case.
        runService(MessageHandleService::class.java, shadowOf(app).nextStartedService)
        return shadowOf(notifications).allNotifications.singleOrNull()
    }

    /** a tap sends the notification's PendingIntent; gives back what the app then starts from the screen or context */
    private fun tap(notification: Notification, from: Context = app): Intent {
        notification.contentIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        // Which shadow is read depends on from: an activity passed in is asked for its started
        // intent, otherwise the application's list is used.
        return if (from is Activity) shadowOf(from).nextStartedActivity else shadowOf(app).nextStartedActivity
    }

    /**
     * An explicit intent names its class. An implicit one, such as a deep-link url, is resolved
     * through the package manager to the activity that handles it.
     */
    private fun screen(intent: Intent) = (intent.component ?: intent.resolveActivity(app.packageManager)).className

    @Test
    fun customMessageShowsNotificationAndItsTapOpensTheUrl() {
        // a resting worker, so no order waits to be taken yet
        startPush()
        val main = startAs("13800000002") as MainActivity
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomePageFragment>()[0]
        // The pending-orders marker starts hidden for this worker, so the VISIBLE check after the
        // push proves that the message turned it on.
        assertEquals(View.GONE, home.tvHasToReceive.visibility)
        val notification = push("""{"titleMessage":"您有新的服务单待接单","url":"jxworker://services.jingxuan/waitReceiveOrder"}""")!!
        assertEquals("您有新的服务单待接单", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The log must contain an entry whose tag ends in retrofiturlmanager and whose message
        // mentions the push receiver.
        assertTrue(ShadowLog.getLogs().any { it.tag.endsWith("retrofiturlmanager") && "push receiver" in it.msg })
        assertEquals(View.VISIBLE, main.tvMsgCount.visibility)
        assertEquals(View.VISIBLE, home.tvHasToReceive.visibility)
        // the main screen is in front: Floo opens the url from it
        assertEquals(ToReceiveOrderActivity::class.java.name, screen(tap(notification, main)))
    }

    @Test
    fun tapsWithNoScreenStartMainInANewTaskOnTheUrlsTab() {
        loginAs("13800000001")
        startPush()
        val started = tap(push("""{"titleMessage":"服务费200.0元已到账","url":"jxworker://services.jingxuan/moneyDetails"}""")!!)
        // Masking isolates NEW_TASK from any other flags. Android requires it when an activity is
        // started from the application context, as here with no screen open.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        // MainActivity follows the url with Floo as it opens
        val main = open(MainActivity::class.java, started)
        assertEquals(MoneyDetailActivity::class.java.name, screen(shadowOf(main).nextStartedActivity))
        // homepage must open tab 0 and message tab 2. Each round pushes and taps anew, so every
        // MainActivity here comes from its own notification.
        for ((url, tab) in listOf("homepage" to 0, "message" to 2)) {
            val tabs = open(MainActivity::class.java, tap(push("""{"titleMessage":"x","url":"jxworker://services.jingxuan/$url"}""")!!))
            assertEquals(tab, tabs.viewPager.currentItem)
        }
    }

    @Test
    fun aMessageThatIsNoJsonShowsNothing() {
        startPush()
        // Plain text and an empty string are both not JSON, so no notification is posted and
        // singleOrNull returns null.
        assertNull(push("新消息"))
        assertNull(push(""))
    }

    @Test
    fun loginSetsTheAliasAndLogoutEndsTheLoginAndClearsIt() {
        startPush()
        val login = open(LogInActivity::class.java)
        requestSms(login, "13800000002")
        // Once a code is requested, the request link stops being clickable; this is how the test
        // sees that the request went through.
        assertFalse(login.tvIdentifyCode.isClickable)
        login.edtUserPwd.setText(server.smsCode("13800000002"))
        login.btnLogin.performClick()
        // The alias service is queued only after the login completes, so the test waits for it
        // before running it by hand.
        waitUntil { shadowOf(app).peekNextStartedService() != null }
        val set = runService(PushSetAliasService::class.java, shadowOf(app).nextStartedService)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("10002", JPushInterface.getAlias())
        assertEquals(true, PushSetAliasService.hasAlias())
        // The service stops itself after a successful set instead of staying alive.
        assertTrue(shadowOf(set).isStoppedBySelf)

        // logout from the settings ends the login on the server too, and clears the alias
        val token = App.token
        val setting = open(SettingActivity::class.java)
        setting.tvExit.performClick()
        assertEquals("是否确认退出？", dialogText(R.id.dialogContent))
        tapInDialog(R.id.tvConfirm)
        assertEquals("", App.token)
        assertEquals(LogInActivity::class.java.name, shadowOf(setting).nextStartedActivity.component!!.className)
        // A direct HTTP call with the old bearer token shows that the server dropped the login
        // too, not only the app: the reply carries the asserted errorCode instead of data.
        val check = URL(server.baseUrl() + "user/workerCer/showSkill").openConnection() as HttpURLConnection
        check.setRequestProperty("Authorization", "Bearer $token")
        assertTrue(check.inputStream.reader().readText().contains("\"errorCode\":9527"))
        // Logout queues PushUnSetAliasService; it is taken from the same started-service queue and
        // run by hand.
        val unset = shadowOf(app).nextStartedService
        assertEquals(PushUnSetAliasService::class.java.name, unset.component!!.className)
        val clear = runService(PushUnSetAliasService::class.java, unset)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", JPushInterface.getAlias())
        assertEquals(false, PushSetAliasService.hasAlias())
        assertTrue(shadowOf(clear).isStoppedBySelf)
    }

    @Test
    fun aFailedSetOrClearIsRetriedAMinuteLater() {
        // Sending new-thread work to the trampoline runs the services' retry scheduling on the
        // calling thread, so the delayed retry moves in step with the test's clock.
        RxJavaPlugins.setNewThreadSchedulerHandler { Schedulers.trampoline() }
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Kept so that the network can be restored after it is dropped.
        val online = connectivity.activeNetworkInfo
        val network = shadowOf(connectivity)
        // Set before startPush so that start-up has a user id whose alias it sets; the second
        // round then clears that alias.
        App.userId = "10001" // a saved login: start-up sets its alias
        // Each pair starts one service and names the alias expected after the retry: 10001 for the
        // set round, an empty alias for the clear round.
        for ((start, alias) in listOf<Pair<() -> Service, String>>(
                { runService(PushSetAliasService::class.java, startPush()) } to "10001",
                { PushUnSetAliasService.startService(app); runService(PushUnSetAliasService::class.java, shadowOf(app).nextStartedService) } to "")) {
            val service = start()
            // the network drops before JPush answers: 6002, and the service waits a minute
            val before = JPushInterface.getAlias()
            network.setActiveNetworkInfo(null)
            shadowOf(Looper.getMainLooper()).idle()
            // With no network the call fails and nothing changes, so the alias still equals its
            // value from before the drop.
            assertEquals(before, JPushInterface.getAlias())
            network.setActiveNetworkInfo(online)
            // The service tries again only after the minute has passed, now online, and then
            // reaches the expected alias.
            clickClock.advanceTimeBy(60, TimeUnit.SECONDS)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(alias, JPushInterface.getAlias())
            assertEquals(alias.isNotEmpty(), PushSetAliasService.hasAlias())
            // The service stops itself once the retried call succeeds.
            assertTrue(shadowOf(service).isStoppedBySelf)
        }
    }
}
