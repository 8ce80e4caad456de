/*
 * Runs the splash screen: it fetches domains, checks for an app update, validates the stored
 * token, then loads the worker profile and opens the screen for that worker's status. Each step
 * starts the next from a presenter or view-model callback. Domain change triggers the update
 * check, which either shows an update dialog or checks the token, and a valid token leads to the
 * worker-info request. A shared start time and Handler keep the splash on screen for a minimum
 * time before leaving. Choosing to update downloads the APK through DownloadManager, and a
 * completion broadcast launches the installer.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.SystemClock
import android.support.v4.content.FileProvider
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.app.Constant
import com.ralvito.jingxuan.services.bean.CheckUpdateModel
import com.ralvito.jingxuan.services.bean.PersonalCenterModel
import com.ralvito.jingxuan.services.contract.CheckTokenContract
import com.ralvito.jingxuan.services.contract.CheckUpdateContract
import com.ralvito.jingxuan.services.contract.WorkerInfoContract
import com.ralvito.jingxuan.services.presenter.CheckTokenPresenter
import com.ralvito.jingxuan.services.presenter.CheckUpdatePresenter
import com.ralvito.jingxuan.services.presenter.WorkerInfoPresenter
import com.ralvito.jingxuan.services.ui.fragment.UpdateDialogFragment
import com.ralvito.jingxuan.services.util.DomainNameViewModel
import com.ralvito.jingxuan.services.util.JxPermissionUtil
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.jingxuan.services.util.VersionUtil
import org.jetbrains.anko.startActivity
import java.io.File
import java.io.FileNotFoundException

/**
 * Acts as the view for three presenters, so their success and failure callbacks drive every move
 * off the splash screen.
 */
class WelcomeActivity : AppCompatActivity(), CheckTokenContract.ICheckTokenView, CheckUpdateContract.ICheckUpdateView, WorkerInfoContract.IWorkerInfoView {

    /**
     * Worker info arrived; routing waits until at least 2000 ms have passed since startTime. For
     * example, 700 ms elapsed means routing is posted 1300 ms later.
     */
    override fun requestSuccess(personalCenterModel: PersonalCenterModel.DataBean) {
        val elapsedTime = SystemClock.uptimeMillis() - startTime
        if (elapsedTime < 2000) {
            handler?.postDelayed({
                routeByWorkerStatus(personalCenterModel)
            }, 2000 - elapsedTime)
        } else {
            routeByWorkerStatus(personalCenterModel)
        }
    }

    /**
     * Any worker-info failure is shown to the user and falls back to the login screen.
     */
    override fun requestFail(message: String) {
        ToastUtil.showToast(this, message)
        navigateToLogin()
    }

    override fun context(): Context = this

    /**
     * Each presenter is attached to this activity before use and detached in onDestroy.
     */
    private var checkTokenPresenter: CheckTokenPresenter? = null
    private var workerInfoPresenter: WorkerInfoPresenter? = null
    private var checkUpdatePresenter: CheckUpdateContract.ICheckUpdatePresenter? = null

    /**
     * Set when the update check starts, and used as the base for both minimum splash delays.
     */
    private var startTime = 0L
    private var downloadManager: DownloadManager? = null
    /**
     * The id returned by enqueue, later used to filter the status query to this one download.
     */
    private var downloadId: Long = 0
    /**
     * Guards unregisterReceiver in onDestroy, which throws if the receiver was never registered.
     */
    private var downloadRegistered = false
    private var apkUrl: String = ""

    /**
     * Posts the delayed navigation calls. It is cleared and nulled in onDestroy, so with `?.` no
     * navigation runs after destruction.
     */
    @SuppressLint("HandlerLeak")
    private var handler: Handler? = object : Handler() {

    }

    /**
     * Obtained through ViewModelProviders, so it is scoped to this activity and created on first
     * access.
     */
    private val viewModel: DomainNameViewModel by lazy {
        ViewModelProviders.of(this).get(DomainNameViewModel::class.java)
    }

    /**
     * Details from the latest update response that needs an update.
     */
    private var updateMessage = ""
    private var forcee = -1
    private var version = ""
    private var permissions: ArrayList<String> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_wel)
        /**
         * 1.启动的时候，访问是否有最新域名
         * 2.判断是否需要更新
         *  2.1不需要
         *      检查本地token检查是否有效
         *      有效直接进入首页
         *      无效进入登录页
         *  2.2需要更新
         *      弹窗
         *      2.2.1可以选择下次再说
         *      2.2.2强制更新
         */
        viewModel.fetchDomains()
        // The observer is bound to this activity's lifecycle, so it stops receiving once the
        // activity is destroyed.
        observeDomainChange()
    }

    private fun observeDomainChange() {
        // Every emission of domainChange starts a new update check, which also resets startTime.
        viewModel.domainChange.observe(this, Observer {
            checkUpdate()
        })
    }

    private fun checkUpdate() {
        startTime = SystemClock.uptimeMillis()
        val versionCode = packageManager.getPackageInfo(packageName, 0)
            .versionCode
        // A new presenter is created and attached on each call, and the field keeps only the
        // latest one for detaching.
        checkUpdatePresenter = CheckUpdatePresenter()
        checkUpdatePresenter?.attach(this)
        checkUpdatePresenter?.requestCheckUpdate("2", versionCode.toString() + "")
    }

    override fun onCheckSuccess() {
        workerInfoPresenter = WorkerInfoPresenter()
        workerInfoPresenter?.attach(this)
        workerInfoPresenter?.reloadWorkerInfo()
    }

    override fun onCheckFailed(message: String, code: Int) {
        navigateToLogin()
    }

    /**
     * Keeps the splash visible for at least 1000 ms since startTime. At 400 ms elapsed, login
     * opens 600 ms later; at 1500 ms it opens at once.
     */
    private fun navigateToLogin() {
        val elapsedTime = SystemClock.uptimeMillis() - startTime
        if (elapsedTime < 1000) {
            handler?.postDelayed({
                startActivity<LogInActivity>()
                finish()
            }, 1000 - elapsedTime)
        } else {
            startActivity<LogInActivity>()
            finish()
        }
    }

    override fun onRequestSuccess(t: CheckUpdateModel) {
        handleUpdateResponse(t)
    }


    /**
     * Shows the update dialog only when data exists and the installed version code is below
     * data.appType. A missing or not-newer response goes straight to the token check instead.
     */
    private fun handleUpdateResponse(checkUpdateModel: CheckUpdateModel) {
        val data = checkUpdateModel.data
        if (data != null && VersionUtil.getVersionCode(this) < data.appType) {
            // Only forcee values 0 and 1 open the dialog, and these fields are stored for later
            // use.
            if (data.forcee == 0 || 1 == data.forcee) {
                apkUrl = ToastUtil.formatUrl(data.updateUrl)
                forcee = data.forcee
                updateMessage = data.remarks
                version = data.version
                showUpdateDialog(data.remarks, data.forcee, data.version)
            }
        } else {
            checkToken()
        }
    }

    override fun onRequestFailed(message: String) {
        checkToken()
    }

    /**
     * Maps workerStatus to a destination: visitor screen, main screen, login, or, for any other
     * value, the identity-state screen with that status.
     */
    private fun routeByWorkerStatus(bean: PersonalCenterModel.DataBean) {
        val workerStatus = bean.workerStatus
        // 待预约或者未面试 或者已面试 以及 已经审核通过
        if (workerStatus == Constant.WorkerStatus.waitAppointment
                || workerStatus == Constant.WorkerStatus.waitInterView
                || workerStatus == Constant.WorkerStatus.commitInterView
                || workerStatus == Constant.WorkerStatus.interviewSuccess) {
            //访客模式
            VisitorActivity.startActivity(this, false)
        } else if (workerStatus == Constant.WorkerStatus.waitCheck
                || workerStatus == Constant.WorkerStatus.checkSuccess
                || workerStatus == Constant.WorkerStatus.changeVerify
                || workerStatus == Constant.WorkerStatus.freezed) {
            //进入主页
            startActivity<MainActivity>()
        } else if (workerStatus == Constant.WorkerStatus.blackList) {
            //黑名单
            startActivity<LogInActivity>()
        } else {
            IdentifyStateActivity.startActivity(this, bean.workerStatus)
        }
        // Runs after every branch, so the splash never stays on the back stack.
        finish()
    }

    /**
     * Reuses one presenter across calls, since this runs from several paths (no update, update
     * skipped, update check failure).
     */
    private fun checkToken() {
        if (checkTokenPresenter == null) {
            checkTokenPresenter = CheckTokenPresenter()
        }
        checkTokenPresenter?.attach(this)
        checkTokenPresenter?.start("bearer ${App.token}")
    }

    /**
     * Uses request code 1001; the download starts only from the granted callback, whose result
     * arrives through onRequestPermissionsResult below.
     */
    private fun requestStoragePermission() {
        JxPermissionUtil.requestPermissions(this, 1001,
                arrayOf(),
                true, object : JxPermissionUtil.OnPermissionGrantedListener {
            override fun onPermissionGranted() {
                startDownload()
            }
        })
    }

    //下载最新的APK
    private fun startDownload() {
        ToastUtil.showToast(this, "请在通知栏查看下载进度")
        //Android 自带下载任务管理器
        downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = Uri.parse(apkUrl)
        val request = DownloadManager.Request(uri)
        //漫游状态下不允许下载
        request.setAllowedOverRoaming(false)
        //删除已存在的文件
        try {
            // Removes a file already at the download target so the new download does not collide
            // with it.
            val apkFile = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "")
            if (apkFile.exists()) {
                apkFile.delete()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "")
        //设置文件类型
        val mimeString = "application/vnd.android.package-archive"
        request.setMimeType(mimeString)
        // 在通知栏中显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)

        request.setTitle("")
        request.setDescription("")
        request.setVisibleInDownloadsUi(true)
        //开始下载
        downloadId = downloadManager!!.enqueue(request)

        // Set before registering so onDestroy knows a receiver needs unregistering.
        downloadRegistered = true
        //注册下载监听广播
        registerReceiver(mReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))

    }

    /**
     * Reads the status row for downloadId; only success (install) and failure (toast) are handled,
     * and other statuses do nothing.
     */
    private fun queryDownloadStatus() {
        val query = DownloadManager.Query()
        query.setFilterById(downloadId)
        val cursor = downloadManager!!.query(query)
        if (cursor.moveToFirst()) {
            val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
            when (status) {
                DownloadManager.STATUS_SUCCESSFUL -> {
                    //完成
                    installApk()
                }
                DownloadManager.STATUS_FAILED -> {
                    ToastUtil.showToast(this, "")
                }
            }
        }

        // The cursor is closed whether or not a row was found.
        cursor.close()
    }

    /**
     * Fires for any DOWNLOAD_COMPLETE broadcast; the id-filtered query in queryDownloadStatus
     * decides whether it concerns this download.
     */
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            queryDownloadStatus()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards results so JxPermissionUtil can call the granted listener set in
        // requestStoragePermission.
        JxPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    //下载到本地后执行安装
    private fun installApk() {
        //获取下载文件
        val apkFile = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "")
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        //版本在7.0以上是不能直接通过uri访问的
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val apkUri = FileProvider.getUriForFile(this, "${packageName}.fileprovider", apkFile)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive")
        }
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        //注销广播
        handler?.removeCallbacksAndMessages(null)
        handler = null
        checkTokenPresenter?.detach()
        workerInfoPresenter?.detach()
        checkUpdatePresenter?.detach()
        if (downloadRegistered)
            unregisterReceiver(mReceiver)
    }

    /**
     * Passes level == 1 as the dialog's boolean flag. The click callback then either continues to
     * the token check (back) or starts the permission and download path.
     */
    private fun showUpdateDialog(content: String, level: Int, version: String) {
        val dialog = UpdateDialogFragment()
        dialog.show(supportFragmentManager, content, version, level == 1, object : UpdateDialogFragment.OnDialogClickListener {
            override fun onViewClick(view: View, isBack: Boolean) {
                if (isBack) {
                    checkToken()
                } else {
                    requestStoragePermission()
                }
            }
        })
    }
}
