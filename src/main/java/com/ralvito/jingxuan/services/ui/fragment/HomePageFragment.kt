/*
 * Drives the home screen of the worker app: a greeting header with totals and balance, an
 * order-taking toggle, order-count badges, and an auto-scrolling ticker. The fragment is the view
 * for several presenters, which answer through the callbacks here and redraw from shared `App`
 * state (sign-in flag, worker status, skills). Worker info is fetched at setup, on pull-to-refresh
 * and on an `EBRefresh` event, and `requestSuccess` may leave the screen based on the returned
 * status. Order counts and the unread flag are fetched only while `App.isSignIn` is true, and
 * again whenever an order screen returns. Presenters are created lazily, dropped in
 * `onDestroyView`, and recreated on the next load.
 */
package com.ralvito.jingxuan.services.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.gyf.barlibrary.ImmersionBar
import com.ralvito.jingxuan.guide.utils.bindThrottledClick
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.app.Constant.OrderType
import com.ralvito.jingxuan.services.app.Constant.WorkerStatus
import com.ralvito.jingxuan.services.base.BaseLazyFragment
import com.ralvito.jingxuan.services.bean.EBMessageCount
import com.ralvito.jingxuan.services.bean.EBRefresh
import com.ralvito.jingxuan.services.bean.HomePageMessageModel
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.bean.PersonalCenterModel
import com.ralvito.jingxuan.services.bean.ServiceCountModule
import com.ralvito.jingxuan.services.bean.ThirtyWorkerInfoModel
import com.ralvito.jingxuan.services.bean.UnreadModel
import com.ralvito.jingxuan.services.contract.HomePageMessageContract
import com.ralvito.jingxuan.services.contract.ServiceCountContract
import com.ralvito.jingxuan.services.contract.StartOrStopRecOrderContract
import com.ralvito.jingxuan.services.contract.ThirtyWorkerContract
import com.ralvito.jingxuan.services.contract.UnreadContract
import com.ralvito.jingxuan.services.contract.WorkerInfoContract
import com.ralvito.jingxuan.services.presenter.HomePageMessagePresenter
import com.ralvito.jingxuan.services.presenter.ServiceCountPresenterImpl
import com.ralvito.jingxuan.services.presenter.StartOrStopRecOrderPresenter
import com.ralvito.jingxuan.services.presenter.ThirtyWorkerPresenter
import com.ralvito.jingxuan.services.presenter.UnreadPresenter
import com.ralvito.jingxuan.services.presenter.WorkerInfoPresenter
import com.ralvito.jingxuan.services.ui.activity.ConstructionOrderActivity
import com.ralvito.jingxuan.services.ui.activity.FinishedOrderActivity
import com.ralvito.jingxuan.services.ui.activity.IdentifyStateActivity
import com.ralvito.jingxuan.services.ui.activity.LogInActivity
import com.ralvito.jingxuan.services.ui.activity.ReceivedOrderActivity
import com.ralvito.jingxuan.services.ui.activity.SendingOrderActivity
import com.ralvito.jingxuan.services.ui.activity.ToReceiveOrderActivity
import com.ralvito.jingxuan.services.ui.activity.VisitorActivity
import com.ralvito.jingxuan.services.ui.activity.WebViewActivity
import com.ralvito.jingxuan.services.ui.adapter.AutoPollAdapter
import com.ralvito.jingxuan.services.ui.view.dialog.JXDialog
import com.ralvito.jingxuan.services.ui.view.dialog.callback.DialogClickListener
import com.ralvito.jingxuan.services.util.NumberFormatter
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.smartrefresh.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_home_page.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.support.v4.startActivity

/**
 * Serves as the view for the service-count, thirty-worker, unread and worker-info presenters,
 * while the message and start/stop presenters get anonymous views in their load methods.
 */
class HomePageFragment : BaseLazyFragment(), ServiceCountContract.IServiceCountView, ThirtyWorkerContract.IView,
    UnreadContract.IUnreadView, WorkerInfoContract.IWorkerInfoView {
    /**
     * Presenters ask for a context through this; it is the host activity, so it is null once the
     * fragment is detached.
     */
    override fun context(): Context? = activity
    /**
     * Ticker lines for ordinary workers, replaced by a fresh list on every successful message
     * load.
     */
    private var messageList: MutableList<String>? = null

    /**
     * Ticker lines for workers still awaiting review; this one list is cleared and refilled on
     * each load rather than replaced.
     */
    private var workerMessageList:MutableList<String>? = null

    /**
     * Replaced with a new presenter on every toggle, so only the latest start/stop request is held
     * here.
     */
    private var startOrStopPresenter: StartOrStopRecOrderPresenter? = null

    override fun getLayoutId() = R.layout.fragment_home_page
    private var homePageMessagePresenter: HomePageMessagePresenter? = null

    private var serviceCountPresenter: ServiceCountPresenterImpl? = null

    private var workerInfoPresenter :WorkerInfoPresenter? = null

    private var unreadPresenter : UnreadPresenter? = null

    private var thirtyWorkerPresenter :ThirtyWorkerPresenter? = null

    private var autoPollAdapter :AutoPollAdapter? = null

    /**
     * One request code is shared by every order screen, so `onActivityResult` cannot tell which
     * screen returned and refreshes the same counts for all of them.
     */
    private val requestCode = 1000

    private var isFirst = true
    /**
     * The header is filled from cached `App` values first, then listeners and the EventBus
     * subscription are set up, and the worker-info request redraws the header once it answers.
     */
    override fun initData(bundle: Bundle?) {
        refreshUserInfo()
        // Gives the status bar dark text on a translucent white background and lets the layout fit
        // the system windows.
        ImmersionBar.with(activity!!)
            .statusBarDarkFont(true, 0.2f)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.color_77FFFFFF)
            .init()
        initListeners()
        EventBus.getDefault().register(this)
        loadWorkerInfo()
        autoRv.layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)

    }

    /**
     * Ticker scrolling runs only while the fragment is resumed and is paired with the stop in
     * `onPause`.
     */
    override fun onResume() {
        super.onResume()
        autoRv.startPolling()

    }

    override fun onPause() {
        super.onPause()
        autoRv.stopPolling()

    }

    /**
     * The ticker loads for every worker, but the counts and unread flag load only while taking
     * orders, since their badges are hidden otherwise.
     */
    override fun onLazyLoad() {
        super.onLazyLoad()
        loadOrderMessages(true)
        if (App.isSignIn) {
            loadServiceCount(false)
            loadUnreadCount(false)
        }
    }

    /**
     * Unlike `loadServiceCount`, the view is attached on every call, not only when the presenter
     * is first made.
     */
    fun loadUnreadCount(reload: Boolean) {
        if (unreadPresenter == null) {
            unreadPresenter = UnreadPresenter()
        }
        unreadPresenter?.attach(this)
        unreadPresenter?.loadUnread(reload)
    }

    /**
     * Workers with status `waitCheck` see a welcome ticker of newly joined workers, and every
     * other status sees recent completed orders. The presenter only answers into the view attached
     * to it.
     */
    fun loadOrderMessages(reload: Boolean) {
        if(App.workerStatus == WorkerStatus.waitCheck){
            if (thirtyWorkerPresenter == null) {
                thirtyWorkerPresenter = ThirtyWorkerPresenter()
                thirtyWorkerPresenter?.attach(this)
            }
            thirtyWorkerPresenter?.loadThirtyWorker(reload)
        }else{
            // A new presenter with a new anonymous view is made on each call, so a reload does not
            // reuse the previous instance.
            homePageMessagePresenter = HomePageMessagePresenter()
            homePageMessagePresenter?.attach(object : HomePageMessageContract.IHomePageMessageView{
                override fun getMessageSuccess(data: HomePageMessageModel) {
                    messageList = ArrayList()
                    data.data?.forEach {
                        // A sending order with `isUser == 0` and `cost == 0` gets a line with no
                        // fee; any other record, for example cost 50, gets the line that states
                        // the fee.
                        if (it.type == OrderType.SENDING && it.isUser == 0 && it.cost == 0) {
                            messageList?.add("<font color='#ff9f00'>${it.realName}</font>，完成大宗物流配送服务单")
                        } else {
                            messageList?.add("<font color='#ff9f00'>${it.realName}</font>完成服务单，获得<font color='#ff9f00'>${it.cost}</font>元服务费")
                        }
                    }
                    // Each load builds an adapter on its new list, so a reload shows the new lines.
                    autoPollAdapter = AutoPollAdapter(context, messageList)
                    autoRv.adapter = autoPollAdapter
                }

                override fun getMessageFail(message: String) {
                    ToastUtil.show(this@HomePageFragment,message)
                }

                override fun context(): Context? = activity

            })
            // The `reload` flag is passed through untouched; the lazy load passes true and
            // pull-to-refresh passes false.
            homePageMessagePresenter?.start(reload)
        }

    }

    /**
     * The view is attached only when the presenter is first created, and `reload` is passed
     * through to the presenter's own reload.
     */
    private fun loadServiceCount(reload: Boolean) {
        if (serviceCountPresenter == null) {
            serviceCountPresenter = ServiceCountPresenterImpl()
            serviceCountPresenter?.attach(this)
        }
        serviceCountPresenter?.reload(reload)
    }

    /**
     * Redraws the header from `App` alone, so it shows whatever those fields hold when it runs.
     */
    private fun refreshUserInfo() {
        tvUserName.text = "Hi~${App.userName}"
        tvFinishedTotalCount.text = App.completeOrderCount.toString()
        tvMoney.text = NumberFormatter.formatDecimal(App.balance.toDouble())
        // These three statuses count as verified here and in the click guards. For them the skills
        // row shows and the toggle label and icon follow `App.isSignIn`; any other status shows
        // the authentication icon and hides the skills row.
        if (App.workerStatus == WorkerStatus.checkSuccess
                || App.workerStatus == WorkerStatus.changeVerify
            || App.workerStatus == WorkerStatus.freezed
        ) {
                if (App.isSignIn) {
                    llSkills.visibility = View.VISIBLE
                    tvTakeOrder.text = "停止接单"
                    imgUserStatus.imageResource = R.drawable.icon_receive_ordering
                } else {
                    llSkills.visibility = View.VISIBLE
                    tvTakeOrder.text = "开始接单"
                    imgUserStatus.imageResource = R.drawable.icon_resting
                }
        } else {
            imgUserStatus.imageResource = R.drawable.icon_authentication
            llSkills.visibility = View.GONE
        }

        // Each skill badge is shown when `App.skills` contains the keyword, through `contains` on
        // `App.skills`.
        if (App.skills.contains("配送")) {
            tvSkillsPost.visibility = View.VISIBLE
        } else {
            tvSkillsPost.visibility = View.GONE
        }
        if (App.skills.contains("安装")) {
            tvSkillsInstall.visibility = View.VISIBLE
        } else {
            tvSkillsInstall.visibility = View.GONE
        }
        if (App.skills.contains("测量")) {
            tvSkillsMessure.visibility = View.VISIBLE
        } else {
            tvSkillsMessure.visibility = View.GONE
        }
    }

    /**
     * Each order entry repeats the same guard: if the status is not one of the three verified
     * ones, the user only sees a toast.
     */
    private fun initListeners() {
        tvTakeOrder.bindThrottledClick {
            // A frozen worker is sent to the status screen before the general check runs, so
            // tapping the toggle never changes the order-taking state for a frozen worker.
            if(App.workerStatus == WorkerStatus.freezed){
                IdentifyStateActivity.startActivity(context()!!, WorkerStatus.freezed)
            } else if (App.workerStatus != WorkerStatus.checkSuccess
                && App.workerStatus != WorkerStatus.changeVerify&& App.workerStatus != WorkerStatus.freezed) {
                ToastUtil.show(this,"认证后可用")
            } else {
                // The action follows the current sign-in flag: not taking orders starts taking
                // them, and already taking orders stops.
                if (!App.isSignIn) {
                    // 开始接单
                    startTakingOrders()
                } else {
                    // 停止接单
                    stopTakingOrders()
                }
            }
        }
        rlToReceive.bindThrottledClick {
            if (App.workerStatus != WorkerStatus.checkSuccess
                && App.workerStatus != WorkerStatus.changeVerify&& App.workerStatus != WorkerStatus.freezed) {
                ToastUtil.show(this,"认证后可用")
            } else if (!App.isSignIn) {
                // Pending orders open only while the worker is taking orders; otherwise a dialog
                // explains why.
                showMsgDialog("开始接单后可以查看")
            } else {
                // Opened for a result so that `onActivityResult` can refresh the counts when the
                // user comes back.
                startActivityForResult(Intent(activity, ToReceiveOrderActivity::class.java),orderRequestCode())
            }
        }

        rlReceived.bindThrottledClick {
            if (App.workerStatus != WorkerStatus.checkSuccess
                && App.workerStatus != WorkerStatus.changeVerify&& App.workerStatus != WorkerStatus.freezed) {
                ToastUtil.show(this,"认证后可用")
            } else {
                startActivityForResult(Intent(activity, ReceivedOrderActivity::class.java),orderRequestCode())
            }
        }
        rlFinished.bindThrottledClick {
            if (App.workerStatus != WorkerStatus.checkSuccess
                && App.workerStatus != WorkerStatus.changeVerify&& App.workerStatus != WorkerStatus.freezed) {
                ToastUtil.show(this,"认证后可用")
            } else {
                startActivityForResult(Intent(activity, FinishedOrderActivity::class.java),orderRequestCode())
            }
        }
        rlSending.bindThrottledClick {
            if (App.workerStatus != WorkerStatus.checkSuccess
                && App.workerStatus != WorkerStatus.changeVerify&& App.workerStatus != WorkerStatus.freezed) {
                ToastUtil.show(this,"认证后可用")
            } else if (App.skills.contains("配送")) {
                startActivityForResult(Intent(activity, SendingOrderActivity::class.java),orderRequestCode())
            } else {
                val dialog = JXDialog.CommonBuilder(activity)
                    .setContentView(R.layout.dialog_common_ensure)
                    .setText(R.id.tvMessage, "尚未认证配送技能")
                    .setCancelable(false)
                    .setDefaultAnim()
                    .show()
                dialog.setOnClickListener(R.id.tvConfirm, object : DialogClickListener {
                    override fun onDialogClick(view: View?): Boolean {
                        dialog.dismiss()
                        return true
                    }
                })
            }
        }
        rlConstruction.bindThrottledClick {
            if (App.workerStatus != WorkerStatus.checkSuccess
                && App.workerStatus != WorkerStatus.changeVerify&& App.workerStatus != WorkerStatus.freezed) {
                ToastUtil.show(this,"认证后可用")
            } else {
                // Either the installation or the measuring keyword is enough to open construction
                // orders.
                if (App.skills.contains("安装") || App.skills.contains("测量")) {
                    startActivityForResult(Intent(activity, ConstructionOrderActivity::class.java),orderRequestCode())
                } else {
                    val dialog = JXDialog.CommonBuilder(activity)
                        .setContentView(R.layout.dialog_common_ensure)
                        .setText(R.id.tvMessage, "尚未认证安装、测量技能")
                        .setCancelable(false)
                        .setDefaultAnim()
                        .show()
                    dialog.setOnClickListener(R.id.tvConfirm, object : DialogClickListener {
                        override fun onDialogClick(view: View?): Boolean {
                            dialog.dismiss()
                            return true
                        }
                    })
                }
            }
        }
        // Pull-to-refresh reloads everything, but only the worker-info callbacks
        // (`requestSuccess`/`requestFail`) end the refresh animation. Counts and the unread flag
        // are requested here even when not taking orders, and their callbacks hide the badges in
        // that case.
        smartRefreshLayout.setOnRefreshListener(OnRefreshListener {
            loadWorkerInfo()
            loadOrderMessages(false)
            loadUnreadCount(false)
            loadServiceCount(false)
        })

        tvInviteWorker.bindThrottledClick {
            WebViewActivity.start(context(), "邀请工友", "https://workers.example/#/invitation")
        }
    }

     /**
      * Also triggered by `EBRefresh`; its answer arrives in `requestSuccess` or `requestFail`.
      */
     fun loadWorkerInfo() {
        if (workerInfoPresenter == null) {
            workerInfoPresenter = WorkerInfoPresenter()
        }
        workerInfoPresenter?.attach(this)
        workerInfoPresenter?.reloadWorkerInfo()
    }

    /**
     * Tapping outside closes this dialog, unlike the skill dialogs, which are non-cancelable.
     */
    private fun showMsgDialog(msg: String) {
        var dialog = JXDialog.CommonBuilder(activity!!).setContentView(R.layout.dialog_common_ensure)
            .setCancelableOutside(true).setText(R.id.tvConfirm, "确定").setText(R.id.tvMessage, msg)
            .setDefaultAnim().show()
        dialog.setOnClickListener(R.id.tvConfirm, object : DialogClickListener {
            override fun onDialogClick(view: View?): Boolean {
                dialog.dismiss()
                return true
            }
        })
    }

    private fun stopTakingOrders() {
        toggleReceiving(false)
    }

    private fun startTakingOrders() {
        toggleReceiving(true)
    }

    /**
     * `isStart` picks the request sent and the UI drawn on success; the sign-in flag itself is
     * flipped, not set from `isStart`.
     */
    private fun toggleReceiving(isStart: Boolean) {
        startOrStopPresenter = StartOrStopRecOrderPresenter()
        startOrStopPresenter?.attach(object : StartOrStopRecOrderContract.View{
            override fun context(): Context? {
                return context
            }

            override fun operateSuccess(data: NullDataModel) {
                // Flipped only after the server confirms, so a failed request leaves
                // `App.isSignIn` and the toggle unchanged.
                App.isSignIn = !App.isSignIn
                if (isStart) {
                    tvTakeOrder.text = "停止接单"
                    imgUserStatus.setImageResource(R.drawable.icon_receiving)

                    //加载一次工单数量
                    loadServiceCount(false)
                    loadUnreadCount(false)

                } else {
                    tvTakeOrder.text = "开始接单"
                    imgUserStatus.setImageResource(R.drawable.icon_resting)
                    // On stopping, every count badge and the pending flag are hidden at once
                    // instead of waiting for a reload.
                    tvToReceiveCount.visibility = View.GONE
                    tvReceivedCount.visibility = View.GONE
                    tvSendingCount.visibility = View.GONE
                    tvConstructionCount.visibility = View.GONE
                    tvHasToReceive.visibility = View.GONE

                }
            }

            override fun operateFail(message: String) {
                ToastUtil.show(this@HomePageFragment,message)
            }

        })
        startOrStopPresenter?.start(isStart)
    }

    /**
     * The header is redrawn first, then the returned status decides whether the user stays.
     * Interview-stage statuses go to the visitor screen, `blackList` goes to login, and any status
     * not listed goes to the identity-status screen; in each of these cases the host activity is
     * finished.
     */
    override fun requestSuccess(t: PersonalCenterModel.DataBean) {
        refreshUserInfo()
        when(t.workerStatus){
            WorkerStatus.waitAppointment,WorkerStatus.waitInterView,WorkerStatus.commitInterView,WorkerStatus.interviewSuccess->{
                VisitorActivity.startActivity(context!!,false)
                activity?.finish()
            }
            // `waitCheck` and the three verified statuses stay on this screen with nothing more to
            // do.
            WorkerStatus.waitCheck,WorkerStatus.checkSuccess,WorkerStatus.changeVerify,WorkerStatus.freezed->{
            }
            WorkerStatus.blackList -> {
                startActivity<LogInActivity>()
                activity?.finish()
            }
            else -> {
                IdentifyStateActivity.startActivity(context!!,t.workerStatus)
                activity?.finish()
            }
        }
        // Called whether the screen is left or kept, so a pull-to-refresh spinner always ends
        // after worker info loads.
        smartRefreshLayout.finishRefresh()
    }
    override fun requestFail(message: String) {
        smartRefreshLayout.finishRefresh()
        ToastUtil.show(this,message)
    }

    /**
     * The pending-order flag shows only while taking orders and when the server reports at least
     * one pending order. A null `data` hides it.
     */
    override fun getSuccess(unreadModel: UnreadModel) {
        if (App.isSignIn) {
            if (unreadModel.data != null && unreadModel.data.pendorder > 0) {
                tvHasToReceive.visibility = View.VISIBLE
            } else {
                tvHasToReceive.visibility = View.GONE
            }
        } else {
            tvHasToReceive.visibility = View.GONE
        }
    }

    override fun getFail(message: String) {
        ToastUtil.show(this,message)
    }

    /**
     * Each badge shows its number only when it is non-zero, for example `pendorder = 3` shows "3"
     * and `pendorder = 0` hides it. Not taking orders, or a null `data`, hides all four badges.
     */
    override fun loadSuccess(serviceCountModule: ServiceCountModule) {
        if (App.isSignIn&&serviceCountModule.data!=null) {
            if (serviceCountModule.data.receiptorder == 0) {
                tvReceivedCount.visibility = View.GONE
            } else {
                tvReceivedCount.visibility = View.VISIBLE
                tvReceivedCount.text = "${serviceCountModule.data.receiptorder}"
            }
            if (serviceCountModule.data.pendorder == 0) {
                tvToReceiveCount.visibility = View.GONE
            } else {
                tvToReceiveCount.visibility = View.VISIBLE
                tvToReceiveCount.text = serviceCountModule.data.pendorder.toString()
            }
            if (serviceCountModule.data.construction == 0) {
                tvConstructionCount.visibility = View.GONE
            } else {
                tvConstructionCount.visibility = View.VISIBLE
                tvConstructionCount.text =
                    serviceCountModule.data.construction.toString()
            }
            if (serviceCountModule.data.distribution == 0) {
                tvSendingCount.visibility = View.GONE
            } else {
                tvSendingCount.visibility = View.VISIBLE
                tvSendingCount.text = serviceCountModule.data.distribution.toString()
            }
        } else {
            tvReceivedCount.visibility = View.GONE
            tvToReceiveCount.visibility = View.GONE
            tvConstructionCount.visibility = View.GONE
            tvSendingCount.visibility = View.GONE
        }
    }

    override fun loadFail(message: String) {
        ToastUtil.show(this,message)
    }

    /**
     * A new-order event changes the pending badge only when it is hidden: it is shown with its
     * previous text plus one, or 1 if the text is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEvent(ebMessageCount: EBMessageCount){
        if (tvToReceiveCount.visibility != View.VISIBLE) {
            tvToReceiveCount.visibility = View.VISIBLE
            val string = tvToReceiveCount.text.toString()
            // For example, a hidden badge still holding "3" from an earlier load becomes "4", and
            // an empty one becomes "1".
            val countV = if (string.isEmpty()) 1 else string.toInt() + 1
            tvToReceiveCount.text = countV.toString()
        }

        if (tvHasToReceive.visibility != View.VISIBLE) {
            tvHasToReceive.visibility = View.VISIBLE
        }
        // The presenter may not exist yet if counts were never loaded, so it is created and
        // attached here before counts are requested again.
        if (serviceCountPresenter == null) {
            serviceCountPresenter = ServiceCountPresenterImpl()
            serviceCountPresenter?.attach(this)
        }
        serviceCountPresenter?.onStart()
    }
    
    /**
     * An `EBRefresh` from elsewhere in the app reloads worker info, which in turn redraws the
     * header and may leave the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEvent(refreshBean: EBRefresh){
        loadWorkerInfo()
    }

    /**
     * Each name from the response becomes one welcome line in the shared list, replacing the
     * previous lines.
     */
    override fun onRequestSuccess(t: ThirtyWorkerInfoModel) {
        // The list is created on first use and kept in the field, so later loads refill the same
        // instance.
        val list = workerMessageList ?: ArrayList<String>().also { workerMessageList = it }
        list.clear()
        t.data.forEach {
            list.add("欢迎<font color='#ff9f00'>${it}师傅</font>成功入住示例平台师傅")
        }
        // An existing adapter is kept as it is, and the new lines are taken from the list it holds
        // when it draws again.
        if (autoPollAdapter== null) {
            autoPollAdapter = AutoPollAdapter(context, workerMessageList)
        }
        autoRv.adapter = autoPollAdapter
    }

    override fun onRequestFailed(message: String) {
        ToastUtil.show(this,message)
    }

    /**
     * Any return from an order screen refreshes counts and the unread flag, whatever the result
     * code, as long as the shared request code matches.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            loadServiceCount(false)
            loadUnreadCount(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Presenters are detached and their references dropped when the fragment's view goes, as each
     * answers into the view; the next load makes them again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        startOrStopPresenter?.detach()
        startOrStopPresenter = null
        homePageMessagePresenter?.detach()
        homePageMessagePresenter = null
        workerInfoPresenter?.detach()
        workerInfoPresenter = null
        serviceCountPresenter?.detach()
        serviceCountPresenter =null
        unreadPresenter?.detach()
        unreadPresenter = null
        thirtyWorkerPresenter?.detach()
        thirtyWorkerPresenter = null
        EventBus.getDefault().unregister(this)

    }
    /**
     * Gives the order screens their shared request code, the same value that `onActivityResult`
     * matches.
     */
    fun orderRequestCode():Int{
        return requestCode
    }
}
