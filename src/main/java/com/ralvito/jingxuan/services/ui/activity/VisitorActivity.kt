/*
 * Serves as the landing screen for visitors and for signed-in workers who are not sent on to the
 * main screen, showing a scrolling list of worker names and one action button. initData reads the
 * isVisitor extra, builds the views, registers with EventBus and asks ThirtyWorkerPresenter for
 * the names, which onRequestSuccess feeds to the auto-polling list. The action button and welcome
 * image either open SubscribeActivity or ask WorkerInfoPresenter for the worker record, and
 * requestSuccess routes by its status. Most branches read the shared App.workerStatus; logout or a
 * LoginOutDate event ends the session and returns to login.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.content.Context
import android.os.Bundle
import android.os.Process
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.View
import com.ralvito.jingxuan.guide.service.PushUnSetAliasService
import com.ralvito.jingxuan.guide.utils.bindThrottledClick
import com.ralvito.jingxuan.guide.utils.preferences.SharedPrefs
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.app.Constant
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity
import com.ralvito.jingxuan.services.bean.LoginOutDate
import com.ralvito.jingxuan.services.bean.PersonalCenterModel
import com.ralvito.jingxuan.services.bean.ThirtyWorkerInfoModel
import com.ralvito.jingxuan.services.contract.ThirtyWorkerContract
import com.ralvito.jingxuan.services.contract.WorkerInfoContract
import com.ralvito.jingxuan.services.presenter.ThirtyWorkerPresenter
import com.ralvito.jingxuan.services.presenter.WorkerInfoPresenter
import com.ralvito.jingxuan.services.ui.adapter.AutoPollAdapter
import com.ralvito.jingxuan.services.ui.view.dialog.JXDialog
import com.ralvito.jingxuan.services.ui.view.dialog.callback.DialogClickListener
import com.ralvito.jingxuan.services.util.ToastUtil
import kotlinx.android.synthetic.main.activity_base_toolbar.*
import kotlinx.android.synthetic.main.activity_visitor.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class VisitorActivity : ToolBarBaseActivity(), ThirtyWorkerContract.IView,
        WorkerInfoContract.IWorkerInfoView {
    companion object {
        // Number of logout events handled; the login screen is opened only for the first one
        var loginOutDateCount = 0

        /**
         * Passes isVisitor as an extra that initData reads; callers that omit it get the visitor
         * layout because the read defaults to true.
         */
        fun startActivity(context: Context, isVisitor: Boolean) {
            context.startActivity<VisitorActivity>("isVisitor" to isVisitor)
        }
    }

    /**
     * True for a guest: the login link replaces the action button, and tapping the welcome image
     * only finishes.
     */
    private var isVisitor = false
    /**
     * Created on the first list response and reused; it is cleared before each refill so repeated
     * responses never stack names.
     */
    private var workerNames: MutableList<String>? = null
    private var thirtyWorkerPresenter: ThirtyWorkerPresenter? = null
    private var workerInfoPresenter: WorkerInfoPresenter? = null
    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show the hint.
     */
    private var lastBackPressTime: Long = 0
    override fun context(): Context {
        return this
    }

    override fun initData(savedInstanceState: Bundle?) {
        isVisitor = intent.getBooleanExtra("isVisitor", true)
        initViews()
        //注册EventBus
        EventBus.getDefault().register(this)
        thirtyWorkerPresenter = ThirtyWorkerPresenter()
        thirtyWorkerPresenter?.attach(this)
        // The names arrive later in onRequestSuccess, or an error text in onRequestFailed.
        thirtyWorkerPresenter?.reload()
        // Must follow initViews, because the listeners bind to views that exist only after
        // inflateContent.
        initListeners()
    }

    private fun initViews() {
        inflateContent(R.layout.activity_visitor)
        this.setToolbarTitle("预约")
        toolbar.visibility = View.GONE
        toolbarBack.visibility = View.GONE
        // The same rules run again in onStart, so a status or name changed on another screen shows
        // when this one returns.
        if (isVisitor) {
            tvVisitorLogin.visibility = View.VISIBLE
            tvVisitorInterview.visibility = View.GONE
        } else {
            if (App.workerStatus == Constant.WorkerStatus.waitAppointment)
                tvVisitorInterview.text = "预约面试"
            else {
                tvUserName.text = "Hi～" + App.userName
                tvVisitorInterview.text = "查看结果"
            }
            tvVisitorLogin.visibility = View.INVISIBLE
            tvVisitorInterview.visibility = View.VISIBLE
        }
        autoRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    private fun initListeners() {
        // With waitAppointment the worker books an interview; any other status fetches the worker
        // record, and requestSuccess picks the next screen.
        tvVisitorInterview.bindThrottledClick {
            if (App.workerStatus == Constant.WorkerStatus.waitAppointment)
                startActivity<SubscribeActivity>()
            else
                loadWorkerInfo()
        }
        // Only closes this screen; no login screen is started here.
        tvVisitorLogin.bindThrottledClick {
            finish()
        }
        ivWelcome.bindThrottledClick {
            if (isVisitor) finish()
            else {
                if (App.workerStatus == Constant.WorkerStatus.waitAppointment)
                    startActivity<SubscribeActivity>()
                else
                    loadWorkerInfo()
            }
        }
        // None of the three bottom tabs navigates; each shows a toast whose text depends on
        // whether an interview is still to be booked.
        rbServiceOrder.bindThrottledClick {
            if (App.workerStatus == Constant.WorkerStatus.waitAppointment)
                ToastUtil.showToast(this, "请先预约面试")
            else
                ToastUtil.showToast(this, "认证后开启服务单")
        }
        rbMessage.bindThrottledClick {
            if (App.workerStatus == Constant.WorkerStatus.waitAppointment)
                ToastUtil.showToast(this, "请先预约面试")
            else
                ToastUtil.showToast(this, "认证后开启消息")
        }
        rbPersonalCenter.bindThrottledClick {
            if (App.workerStatus == Constant.WorkerStatus.waitAppointment)
                ToastUtil.showToast(this, "请先预约面试")
            else
                ToastUtil.showToast(this, "认证后开启个人中心")
        }
        // Only the dialog's confirm button goes on to logout.
        tvLogOut.bindThrottledClick {
            showExitDialog("")
        }
        tvInviteWorker.bindThrottledClick {
            WebViewActivity.start(context(), "邀请工友", "https://worker.example/#/invitation")
        }
    }

    /**
     * The presenter is built once, but attach runs on every call, before reloadWorkerInfo, so this
     * view is attached when the result comes back.
     */
    private fun loadWorkerInfo() {
        if (workerInfoPresenter == null) {
            workerInfoPresenter = WorkerInfoPresenter()
        }
        workerInfoPresenter?.attach(this)
        workerInfoPresenter?.reloadWorkerInfo()
    }

    /**
     * Each response replaces the adapter; for t.data of two names the list shows two HTML-styled
     * welcome lines, and an empty t.data leaves it blank.
     */
    override fun onRequestSuccess(t: ThirtyWorkerInfoModel) {
        if (workerNames == null)
            workerNames = ArrayList()
        workerNames?.clear()
        for (user in t.data) {
            workerNames?.add("欢迎<font color='#ff9f00'>" + user + "师傅</font>成功入住示例家居师傅")
        }
        val adapter = AutoPollAdapter(this, workerNames)
        autoRv.adapter = adapter
    }

    override fun onRequestFailed(message: String) {
        ToastUtil.showToast(this, message)
    }

    /**
     * Uses the freshly loaded status rather than App.workerStatus: waitAppointment only relabels
     * the button, the four review-related statuses open MainActivity, blackList goes to login, and
     * each finishes this screen except the first and last cases.
     */
    override fun requestSuccess(t: PersonalCenterModel.DataBean) {
        val workerStatus = t.workerStatus
        if (workerStatus == Constant.WorkerStatus.waitAppointment)
            tvVisitorInterview.text = "预约面试"
        else if (workerStatus == Constant.WorkerStatus.waitCheck ||
                workerStatus == Constant.WorkerStatus.checkSuccess ||
                workerStatus == Constant.WorkerStatus.changeVerify ||
                workerStatus == Constant.WorkerStatus.freezed) {
            startActivity<MainActivity>()
            finish()
        } else if (workerStatus == Constant.WorkerStatus.blackList) {//黑名单
            startActivity<LogInActivity>()
            finish()
        } else {
            // Any status not matched above opens IdentifyStateActivity with that status, leaving
            // this screen open beneath it.
            IdentifyStateActivity.startActivity(this, t.workerStatus)
        }
    }

    override fun requestFail(message: String) {
        ToastUtil.showToast(this, message)
    }

    private fun showExitDialog(content: String) {
        val dialog = JXDialog.CommonBuilder(this)
                .setContentView(R.layout.dialog_exit)
                .setCancelableOutside(true)
                .setText(R.id.tvCancel, "取消")
                .setText(R.id.tvConfirm, "确定")
                .setText(R.id.dialogContent, ToastUtil.textOrDefault(content, "是否确认退出？"))
                .setDefaultAnim()
                .show()
        // Both buttons return true from their listener; confirm calls logout first.
        dialog.setOnClickListener(R.id.tvCancel, DialogClickListener {
            true
        })
        dialog.setOnClickListener(R.id.tvConfirm, DialogClickListener {
            logout()
            true
        })
    }

    /**
     * Session fields and saved preferences are cleared before any screen closes; every tracked
     * activity is finished and then the list emptied, the push alias is dropped, and login opens
     * before this screen finishes.
     */
    private fun logout() {
        App.token = ""
        App.userId = ""
        App.urgentLinkPerson = ""
        App.aliUserid = ""
        App.aliNickname = ""
        App.urgentLinkPhone = ""
        SharedPrefs.clear()
        for (activity in App.activities)
            activity.finish()
        App.activities.clear()
        PushUnSetAliasService.startService(this)
        startActivity<LogInActivity>()
        finish()
    }

    override fun onStart() {
        super.onStart()
        // Polling runs only while the screen is visible and is stopped again in onStop.
        autoRv.startPolling()
        if (isVisitor) {
            tvVisitorLogin.visibility = View.VISIBLE
            tvVisitorInterview.visibility = View.GONE
        } else {
            if (App.workerStatus == Constant.WorkerStatus.waitAppointment)
                tvVisitorInterview.text = "预约面试"
            else {
                tvUserName.text = "Hi～" + App.userName
                tvVisitorInterview.text = "查看结果"
            }
            tvVisitorLogin.visibility = View.INVISIBLE
            tvVisitorInterview.visibility = View.VISIBLE
        }
    }

    /**
     * Only an event arriving while the counter is 0 or less opens login and may show a toast
     * chosen by event.code; codes other than the four listed show none. Every event raises the
     * counter and finishes this screen, so after two back-to-back events the counter is 2 and the
     * second one only finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginOutDate) {
        if (loginOutDateCount <= 0) {
            PushUnSetAliasService.startService(this)
            startActivity<LogInActivity>()
            if (event.code == 9527)
                ToastUtil.showToast(this, "用户信息已过期，请重新登录")
            else if (event.code == 780)
                ToastUtil.showToast(this, "当前用户已在其他设备登录，请重新登录")
            else if (event.code == 775)
                ToastUtil.showToast(this, "无效用户信息，请重新登录")
            else if (event.code == 10011)
                ToastUtil.showToast(this, "当前账户被加入黑名单")
        }
        loginOutDateCount += 1
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //连续点击返回键退出程序
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two presses count as a double press when no more than 1500 ms apart.
            val currentTime = System.currentTimeMillis()
            // Example: a press at 10000 ms after one at 5000 ms differs by 5000, shows the hint
            // and stores 10000; a press at 11000 ms then differs by 1000 and exits.
            if (currentTime - lastBackPressTime > 1500) {
                ToastUtil.showToast(this, "再按一次退出程序")
                lastBackPressTime = currentTime
                return true
            } else {
                for (activity in App.activities)
                    activity.finish()
                // Killing the process ends the app on a quick second press, so super.onKeyDown
                // does not take effect for it.
                Process.killProcess(Process.myPid())
            }
        }
        // Keys other than back reach the default handling unchanged.
        return super.onKeyDown(keyCode, event)
    }

    override fun onStop() {
        super.onStop()
        autoRv.stopPolling()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initData so events stop reaching a destroyed screen; both
        // presenters are then detached, the second only if it was ever created.
        EventBus.getDefault().unregister(this)
        autoRv?.removeAllViews()
        thirtyWorkerPresenter?.detach()
        workerInfoPresenter?.detach()
    }
}
