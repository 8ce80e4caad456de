/*
 * Shows a single status panel for the worker state passed in the "stateCode" extra, and wires that
 * panel's buttons to the next screens or to a service phone call. initData reads the code,
 * registers on EventBus, switches panels, attaches listeners and, for the check-failed,
 * interview-failed and frozen states, asks a lazily attached FailedReasonPresenter to reload. The
 * presenter answers through loadFailedReasonSuccess or loadFailedReasonFail. The success callback
 * fills that state's RecyclerView through one lazily built adapter. onDestroy undoes the presenter
 * attach and the EventBus registration, and a LoginOutDate event sends the user to login only on
 * the first event counted by the companion.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.ralvito.jingxuan.guide.service.PushUnSetAliasService
import com.ralvito.jingxuan.guide.utils.throttledClick
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.app.Constant
import com.ralvito.jingxuan.services.base.BaseActivity
import com.ralvito.jingxuan.services.bean.LoginOutDate
import com.ralvito.jingxuan.services.bean.WorkerStateModel
import com.ralvito.jingxuan.services.contract.FailedReasonContract
import com.ralvito.jingxuan.services.presenter.FailedReasonPresenter
import com.ralvito.jingxuan.services.ui.adapter.FailedRasonAdapter
import com.ralvito.jingxuan.services.ui.view.dialog.ProtocolDialog
import com.ralvito.jingxuan.services.util.callPhone
import com.ralvito.jingxuan.services.util.hasContent
import com.ralvito.jingxuan.services.util.loadText
import com.ralvito.jingxuan.services.util.setViewsVisibility
import com.ralvito.jingxuan.services.util.showToast
import kotlinx.android.synthetic.main.activity_identify_state.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class IdentifyStateActivity : BaseActivity(), FailedReasonContract.IFailedReasonView {
    override fun context(): Context = this
    override fun getContentLayout(): Any = R.layout.activity_identify_state
    override fun initData(savedInstanceState: Bundle?) {
        // Defaults to -1 when the extra is absent; if no WorkerStatus constant matches, no branch
        // in updateStateViews runs and the panels keep their inflated visibility.
        stateCode = intent.getIntExtra("stateCode", -1)
        // Must stay paired with the unregister in onDestroy, or EventBus keeps delivering
        // LoginOutDate events to a destroyed activity.
        EventBus.getDefault().register(this)
        updateStateViews()
        initListener()

        // Only these three states have a reasons list to fill, so other states never create a
        // presenter.
        if (stateCode == Constant.WorkerStatus.checkFailed 
            || stateCode == Constant.WorkerStatus.interViewFailed 
            || stateCode == Constant.WorkerStatus.freezed
        ) {
            loadFailedReason()
        }
    }

    private var presenter: FailedReasonPresenter? = null

    /**
     * The presenter is built and attached once; later calls reuse it and only trigger another
     * reload.
     */
    private fun loadFailedReason() {
        if (presenter == null) {
            presenter = FailedReasonPresenter().apply {
                attach(this@IdentifyStateActivity)
            }
        }
        // The reload result comes back asynchronously through loadFailedReasonSuccess or
        // loadFailedReasonFail.
        presenter?.reload()
    }

    private fun initListener() {
        tvIdentify1.throttledClick {
            // The protocol text comes from a file named in AppConfig; the upload screen opens only
            // when the user agrees in the dialog.
            ProtocolDialog(this, loadText(this, AppConfig.protocolFileName),
                    object : ProtocolDialog.OnAgreeProtocol {
                        override fun onAgree() {
                            startActivity<UpLoadUserInfoActivity>()
                        }
                    }
            ).show()
        }

        tvKnow.throttledClick {
            VisitorActivity.startActivity(this, false)
        }

        tvChange.throttledClick {
            startActivity<UpLoadUserInfoActivity>()
        }

        tvChangeIdentification.throttledClick {
            startActivity<SubscribeActivity>()
        }

        tvKnowCheck.throttledClick {
            // Finishing here removes the status screen, so back from MainActivity does not return
            // to it.
            startActivity<MainActivity>()
            finish()
        }

        tvPhoneNum1.throttledClick {
            callPhone(this, AppConfig.servicePhone)
        }

        tvPhoneNum2.throttledClick {
            callPhone(this, AppConfig.servicePhone)
        }

        tvContactFrozen.throttledClick {
            callPhone(this, AppConfig.servicePhone)
        }

        ibFrozenBack.throttledClick {
            finish()
        }
    }

    private var stateCode: Int = 0
    /**
     * Each branch hides the other five panels and shows one, so a matched state leaves exactly one
     * panel visible.
     */
    private fun updateStateViews() {

        when {
            stateCode == Constant.WorkerStatus.checkFailed -> {//审核失败
                setViewsVisibility(this, View.GONE,
                        constraintLayout, constraintLayoutCommit, clInterViewFailed,
                        constraintLayoutCheck, clInterViewFrozen)
                clCheckFailed.visibility = View.VISIBLE
            }
            stateCode == Constant.WorkerStatus.waitInterView 
                    || stateCode == Constant.WorkerStatus.commitInterView -> {//等待面试
                setViewsVisibility(this, View.GONE, constraintLayout, clCheckFailed,
                        clInterViewFailed, constraintLayoutCheck, clInterViewFrozen)
                constraintLayoutCommit.visibility = View.VISIBLE
            }
            stateCode == Constant.WorkerStatus.interviewSuccess -> {//面试通过
                constraintLayout.visibility = View.VISIBLE
                setViewsVisibility(this, View.GONE,
                        clCheckFailed, clInterViewFailed, constraintLayoutCheck, constraintLayoutCommit,
                        clInterViewFrozen)
            }
            stateCode == Constant.WorkerStatus.interViewFailed -> {//面试不通过
                clInterViewFailed.visibility = View.VISIBLE
                setViewsVisibility(this, View.GONE,
                        clCheckFailed, constraintLayout, constraintLayoutCheck, constraintLayoutCommit,
                        clInterViewFrozen)
            }
            stateCode == Constant.WorkerStatus.waitCheck -> {//等待后台查看
                setViewsVisibility(this, View.GONE,
                        clCheckFailed, constraintLayout, constraintLayoutCommit, clInterViewFailed,
                        clInterViewFrozen)
                constraintLayoutCheck.visibility = View.VISIBLE
            }
            stateCode == Constant.WorkerStatus.freezed -> {//已冻结
                setViewsVisibility(this, View.GONE,
                        clCheckFailed, constraintLayout, constraintLayoutCommit, clInterViewFailed,
                        constraintLayoutCheck)
                clInterViewFrozen.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Each branch sets its list's layout manager and binds the shared adapter; the adapter is
     * refreshed only when the reason list has content, so an empty result leaves whatever it held
     * before.
     */
    override fun loadFailedReasonSuccess(data: WorkerStateModel) {
        when {
            stateCode == Constant.WorkerStatus.checkFailed -> {//审核失败
                rvCheckFailed.layoutManager = LinearLayoutManager(this)
                rvCheckFailed.adapter = adapter
                if (hasContent(data.data.reason))
                    adapter.refresh(data.data.reason, true)
            }
            stateCode == Constant.WorkerStatus.interViewFailed -> {//面试不通过
                rvInterviewFailed.layoutManager = LinearLayoutManager(this)
                rvInterviewFailed.adapter = adapter
                if (hasContent(data.data.reason))
                    adapter.refresh(data.data.reason, true)
            }
            stateCode == Constant.WorkerStatus.freezed -> {//已冻结
                rvInterviewFrozen.layoutManager = LinearLayoutManager(this)
                rvInterviewFrozen.adapter = adapter
                if (hasContent(data.data.reason))
                    adapter.refresh(data.data.reason, true)
            }
        }

    }

    /**
     * Failures are only shown as a toast; no retry is scheduled.
     */
    override fun loadFailedReasonFail(message: String) {
        showToast(this, message)
    }

    /**
     * Undoes both registrations made by initData and loadFailedReason.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter?.detach()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because it starts activities and shows toasts. The counter is
     * static, so with two open instances the first to receive the event starts the push alias
     * service and opens login, raising the count from 0 to 1, while the second only finishes. An
     * unlisted code opens login without a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginOutDate) {
        // 只在第一次收到登录失效事件时跳转登录页
        if (loginOutDateCount <= 0) {
            PushUnSetAliasService.startService(this)
            startActivity<LogInActivity>()
            if (event.code == 9527)
                showToast(this, "用户信息已过期，请重新登录")
            else if (event.code == 780)
                showToast(this, "当前用户已在其他设备登录，请重新登录")
            else if (event.code == 775)
                showToast(this, "无效用户信息，请重新登录")
            else if (event.code == 10011)
                showToast(this, "当前账户被加入黑名单")
        }
        loginOutDateCount++
        finish()
    }

    /**
     * Backing field for adapter; stays null until a success callback first reads adapter.
     */
    private var failedReasonAdapter: FailedRasonAdapter? = null

    /**
     * Creates the adapter on first read with an empty list; the same instance is then bound to
     * whichever list the state uses.
     */
    private val adapter: FailedRasonAdapter
        get() {
            if (failedReasonAdapter == null) {
                failedReasonAdapter = FailedRasonAdapter(ArrayList())
            }
            return failedReasonAdapter!!
        }

    companion object {
        /**
         * Process-wide count of handled LoginOutDate events; nothing in this class resets it, so
         * once it is above zero later events only close the screen.
         */
        var loginOutDateCount: Int = 0

        /**
         * The state code travels as the "stateCode" extra that initData reads.
         */
        fun startActivity(context: Context, stateCode: Int) {
            context.startActivity<IdentifyStateActivity>("stateCode" to stateCode)
        }
    }
}
