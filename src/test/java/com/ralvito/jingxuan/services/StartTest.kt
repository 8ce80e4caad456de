/*
 * Checks the start-up path from WelcomeActivity: which screen it hands over to for each saved
 * login state, how it replaces the server domains the app last knew, and the update dialog for
 * optional and forced updates. updateOffered raises the server's version under its lock, opens
 * Welcome and waits for the dialog's view. It returns both, so each test can act on the dialog.
 * The forced-update test follows the download through the download manager to the install intent.
 */
package com.ralvito.jingxuan.services

import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Environment
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.ui.activity.IdentifyStateActivity
import com.ralvito.jingxuan.services.ui.activity.LogInActivity
import com.ralvito.jingxuan.services.ui.activity.MainActivity
import com.ralvito.jingxuan.services.ui.activity.VisitorActivity
import com.ralvito.jingxuan.services.ui.activity.WelcomeActivity
import com.ralvito.jingxuan.services.ui.fragment.UpdateDialogFragment
import kotlinx.android.synthetic.main.dialog_update.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

class StartTest : AppTest() {
    @Test
    fun withoutSavedLoginTheStartReachesLogin() {
        val welcome = open(WelcomeActivity::class.java)
        // With no saved login, start-up ends on the login screen.
        assertEquals(LogInActivity::class.java, waitForNext(welcome).javaClass)
    }

    @Test
    fun savedLoginOfCertifiedWorkerReachesMain() {
        loginAs("13800000001")
        val welcome = open(WelcomeActivity::class.java)
        assertEquals(MainActivity::class.java, waitForNext(welcome).javaClass)
    }

    @Test
    fun startTakesTheServersDomainsThenRoutesByStatus() {
        loginAs("13800000001")
        // Expiring the saved login makes the first round fall back to the login screen, even
        // though the worker is certified.
        server.expireLogins("13800000001")
        // Each phone is a saved login in a different state, and its pair names the screen Welcome
        // must open. The first phone reuses the expired login from above, so it skips loginAs.
        for ((phone, screen) in listOf("13800000001" to LogInActivity::class.java, "13800000003" to VisitorActivity::class.java,
                "13800000005" to IdentifyStateActivity::class.java, "13800000008" to LogInActivity::class.java)) {
            // the domains the app last knew lead nowhere: the start asks the domain info for the server's
            App.changeDomainName("http://127.0.0.1:9/", "http://127.0.0.1:9/", "http://127.0.0.1:9/", "http://127.0.0.1:9/img/")
            if (phone != "13800000001") loginAs(phone)
            // Clearing intents left from earlier rounds means waitForNext sees only this round's
            // screen.
            shadowOf(app).clearNextStartedActivities()
            // The phone is the assertion message, so a failure names its round.
            assertEquals(phone, screen, waitForNext(open(WelcomeActivity::class.java)).javaClass)
            // The identify-code URL points at the stub server again, which shows that the
            // unreachable domains were replaced.
            assertEquals(server.baseUrl() + "imageCode/getImageCode/", App.base_url_identify_code)
        }
    }

    @Test
    fun domainInfoWithoutImageUrlKeepsTheImageDomain() {
        val base = server.baseUrl()
        // The domain info answer lists api, upload and validate but no image URL, so the image
        // domain the app already has must stay.
        server.answer("/" + server.infoUrl().removePrefix(base), """{"api":"$base","upload":"$base","validate":"$base"}""")
        waitForNext(open(WelcomeActivity::class.java))
        assertEquals(server.imgUrl(), App.imgUrl)
    }

    private fun updateOffered(forced: Boolean): Pair<WelcomeActivity, UpdateDialogFragment> {
        // The version fields change together under the server's lock, so a request in between does
        // not see only some of them.
        synchronized(server) {
            server.state().version.code = 2
            server.state().version.name = "1.0.1"
            // Setting minCode to the new code makes the update forced; without it, only code and
            // name change and the update stays optional.
            if (forced) server.state().version.minCode = 2
        }
        val welcome = open(WelcomeActivity::class.java)
        var dialog: UpdateDialogFragment? = null
        // The dialog fragment can be attached before its view exists, so the wait checks both; the
        // assignment inside the lambda hands the dialog out.
        waitUntil { dialog = welcome.supportFragmentManager.fragments.filterIsInstance<UpdateDialogFragment>().firstOrNull(); dialog?.view != null }
        assertEquals("v1.0.1", dialog!!.view!!.tvVersion.text.toString())
        return welcome to dialog!!
    }

    @Test
    fun optionalUpdateCanBeSkipped() {
        val (welcome, dialog) = updateOffered(false)
        // A tap on the dialog's root dismisses an optional update, and start-up then goes on to
        // login.
        dialog.view!!.welRoot.performClick()
        assertEquals(LogInActivity::class.java, waitForNext(welcome).javaClass)
    }

    @Test
    fun forcedUpdateCannotBeSkippedAndIsDownloadedAndInstalled() {
        // as on a phone, the public folders (Download) lie in external storage, which the installer is shared from
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        val (welcome, dialog) = updateOffered(true)
        dialog.view!!.welRoot.performClick()
        // For a forced update, the same tap leaves the dialog showing and starts no screen.
        assertTrue(dialog.dialog!!.isShowing)
        assertNull(shadowOf(welcome).peekNextStartedActivity())
        dialog.view!!.tvEnsure.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "请在通知栏查看下载进度" }
        // the download, as the phone's download manager holds it
        val downloads = app.getSystemService(DownloadManager::class.java)
        val row = downloads.query(DownloadManager.Query())
        assertTrue(row.moveToFirst())
        val id = row.getLong(row.getColumnIndex(DownloadManager.COLUMN_ID))
        assertEquals(server.baseUrl() + "download/worker-1.0.0.apk", row.getString(row.getColumnIndex(DownloadManager.COLUMN_URI)))
        // The local URI is turned back into a file path so that it can be compared with the
        // Download folder.
        val apk = File(Uri.parse(row.getString(row.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).path!!)
        // the code's file name is blank (""), so the download goes to the Download folder's own path
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), apk)
        // it completes, and the app hands the file to the installer
        shadowOf(shadowOf(downloads).getRequest(id)).status = DownloadManager.STATUS_SUCCESSFUL
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        var install: Intent? = null
        // The completion broadcast starts the installer from Welcome; the wait polls Welcome's
        // started intents until one appears.
        waitUntil { install = shadowOf(welcome).nextStartedActivity; install != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // Only the last path segment is compared, because the install data is a different URI for
        // the same file.
        assertEquals(apk.name, install!!.data!!.lastPathSegment)
    }
}
