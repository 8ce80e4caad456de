/*
 * Shows the service orders waiting to be accepted and lets the worker open, accept or cancel each
 * one. Orders are loaded page by page through OrderPresenter, with pull-to-refresh and load-more.
 * Each successful load fills the adapter, moves pageNumber on, and then reports a service status
 * through ChangeServiceStatusPresenter. Accepting goes through a confirm dialog and
 * TakeOrderPresenter. Cancelling goes through CancleReasonDialogFragment, whose choice comes back
 * as an EventBus event, so both flows rely on selectedPosition being set before their presenter
 * callbacks read it.
 */
package com.ralvito.jingxuan.services.ui.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.gyf.barlibrary.ImmersionBar
import com.ralvito.jingxuan.guide.listener.OnItemClickListener
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.app.Constant
import com.ralvito.jingxuan.services.base.BaseLazyFragment
import com.ralvito.jingxuan.services.bean.ChangeServiceStatusModule
import com.ralvito.jingxuan.services.bean.EBOrderFresh
import com.ralvito.jingxuan.services.bean.EBRefreshWaitReceiveList
import com.ralvito.jingxuan.services.bean.EBTakeOrderSuccess
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.bean.ReceiveOrderModel
import com.ralvito.jingxuan.services.contract.CancelOrderContract
import com.ralvito.jingxuan.services.contract.ChangeServiceStatusContract
import com.ralvito.jingxuan.services.contract.OrderContract
import com.ralvito.jingxuan.services.contract.TakeOrderContract
import com.ralvito.jingxuan.services.presenter.CancelOrderPresenter
import com.ralvito.jingxuan.services.presenter.ChangeServiceStatusPresenter
import com.ralvito.jingxuan.services.presenter.OrderPresenter
import com.ralvito.jingxuan.services.presenter.TakeOrderPresenter
import com.ralvito.jingxuan.services.ui.activity.IdentifyStateActivity
import com.ralvito.jingxuan.services.ui.activity.InstallOrderDetailActivity
import com.ralvito.jingxuan.services.ui.activity.MeasureOrderDetailActivity
import com.ralvito.jingxuan.services.ui.activity.SendingOrderDetailActvity
import com.ralvito.jingxuan.services.ui.adapter.ToReceiverOrderAdapter
import com.ralvito.jingxuan.services.ui.view.dialog.JXDialog
import com.ralvito.jingxuan.services.ui.view.dialog.callback.DialogClickListener
import com.ralvito.jingxuan.services.ui.view.recyclerview.RecycleViewDivider
import com.ralvito.jingxuan.services.util.DensityUtil
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.smartrefresh.api.RefreshLayout
import com.ralvito.smartrefresh.listener.OnLoadMoreListener
import com.ralvito.smartrefresh.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_order_to_receive.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements four view contracts, so each presenter reports back into this one fragment instance,
 * and several callbacks share the fields below.
 */
class OrderToReceiveFragment : BaseLazyFragment(), CancelOrderContract.IOrderOperatorView, ChangeServiceStatusContract.IChangeServiceStatusView, OrderContract.IOrderView, TakeOrderContract.ITakeOrderView {


    private var orderPresenter: OrderPresenter? = null
    private var adapter: ToReceiverOrderAdapter? = null
    private var takeOrderPresenter: TakeOrderPresenter? = null
    private var cancelOrderPresenter: CancelOrderPresenter? = null
    private var serviceStatusPresenter: ChangeServiceStatusPresenter? = null
    /**
     * Index into adapter.data of the row being accepted or cancelled. takeOrderSuccess, both fail
     * dialogs and onCancleOrder read it after a network round trip, so it must be set before those
     * requests start.
     */
    private var selectedPosition: Int = -1// 选中的item
    /**
     * Page to ask for next. A refresh sets it to 1, and reqestOrderInfoSuccess advances it after
     * every successful response.
     */
    private var pageNumber = 1// 页码
    /**
     * True when the pending request is for the first page and false for load-more. Each callback
     * uses it to choose between finishRefresh and finishLoadMore, and it is also passed to
     * adapter.refresh.
     */
    private var refreshing = true//是否刷新
    /**
     * 绑定layout
     **/
    override fun getLayoutId(): Int = R.layout.fragment_order_to_receive
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so CancleEvent and EBOrderFresh still
        // arrive while the view is torn down and rebuilt.
        EventBus.getDefault().register(this)
    }

    /**
     *  初始化控件
     * */
    override fun initData(savedInstanceState: Bundle?) {
        // Sets a dark status-bar font over a fixed colour, with the layout fitted below the status
        // bar.
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .fullScreen(false)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_c4c4c2)
                .init()
        orderRecyclerView.setLayoutManager(LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false))
        // The divider is 13dp tall, converted to pixels for the current screen.
        orderRecyclerView.addItemDecoration(RecycleViewDivider(LinearLayoutManager.VERTICAL, DensityUtil.dp2px(activity!!, 13f), ContextCompat.getColor(activity!!, R.color.color_f5f3f2)))

        // The adapter and its item listeners are set up once, so calling initData again does not
        // add the listeners twice.
        if (null == adapter) {
            adapter = ToReceiverOrderAdapter(arrayListOf())
            initItemListeners()
        }
        orderRecyclerView.adapter = adapter!!
        orderRecyclerView.emptyView = emptyView
        initRefreshListeners()
        if (null == orderPresenter) {
            orderPresenter = OrderPresenter()
        }
        // The presenter is reused but attached on every initData.
        orderPresenter?.attach(this)
    }

    /**
     * 加载数据
     * */
    override fun onLazyLoad() {
        // A lazy load always starts again from the first page, whatever load-more had reached.
        pageNumber = 1
        refreshing = true

        // Clears any no-more-data state left by an earlier last page, so load-more works again.
        refreshLayout.setNoMoreData(false)// 恢复上拉状态
        // Page size is sent as the string "15". This call differs from the pull-to-refresh request
        // only in its final flag, true here.
        orderPresenter?.start(Constant.OrderTabState.TO_RECEIVE.toString(), pageNumber.toString(), "15", true)
    }

    private fun initRefreshListeners() {

        // 刷新监听器
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Pull-to-refresh does the same reset as onLazyLoad but passes false as the last
                // argument.
                pageNumber = 1
                refreshLayout.setNoMoreData(false)// 恢复上拉状态
                refreshing = true
                orderPresenter?.start(Constant.OrderTabState.TO_RECEIVE.toString(), pageNumber.toString(), "15", false)
            }
        })

        // 加载更多
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // Load-more keeps pageNumber, which the last success already moved past the page
                // it received. For example, after page 2 arrives, pageNumber is 3 and this call
                // requests page 3.
                refreshing = false
                orderPresenter?.start(Constant.OrderTabState.TO_RECEIVE.toString(), pageNumber.toString(), "15", false)
            }
        })
    }

    private fun initItemListeners() {
        adapter?.setOnclickListener(object : OnItemClickListener {
            override fun onclick(view: View, position: Int) {
                // Chooses the detail screen by order type. A type outside these three cases does
                // nothing, and only sending orders also pass orderCode.
                when (adapter!!.data[position].type) {
                    Constant.OrderType.MEASURE -> MeasureOrderDetailActivity.startActivity(activity!!, adapter!!.data[position].serverOrderCode, "OrderToReceiveFragment")
                    Constant.OrderType.INSTALL -> InstallOrderDetailActivity.startActivity(activity!!, adapter!!.data[position].serverOrderCode, "OrderToReceiveFragment")
                    Constant.OrderType.SENDING -> SendingOrderDetailActvity.startActivity(activity!!, adapter!!.data[position].serverOrderCode, adapter!!.data[position].orderCode, "OrderToReceiveFragment")
                }
            }

        })
        adapter?.setOnItemClickedListener(object : ToReceiverOrderAdapter.OnItemClickedListener {
            override fun onItemClicked(v: View, position: Int) {
                // Handles the two buttons inside a row: cancel opens the reason dialog, and accept
                // first checks the worker's status.
                when (v.id) {
                    R.id.tvItemCancelOrder -> {
                        showCancelReasonDialog(position)
                    }
                    R.id.tvItemCheckOrder -> {
                        // A frozen worker is sent to IdentifyStateActivity instead of being
                        // allowed to accept.
                        if (App.workerStatus == Constant.WorkerStatus.freezed) {
                            IdentifyStateActivity.startActivity(context!!, Constant.WorkerStatus.freezed)
                        } else {
                            showConfirmDialog(position)
                        }
                    }
                }

            }

        })
    }

    /**
     * 显示确认接单dialog
     * */
    private fun showConfirmDialog(position: Int) {
        // Stored now because takeOrderSuccess has no position of its own and needs to find this
        // row after the request returns.
        this.selectedPosition = position
        var dialog = JXDialog.CommonBuilder(activity!!)
                .setContentView(R.layout.dialog_exit)
                .setCancelableOutside(true)
                .setText(R.id.tvCancel, "取消")
                .setText(R.id.tvConfirm, "确定")
                .setText(R.id.dialogContent, "确认接单")
                .show()
        dialog.setOnClickListener(R.id.tvCancel, object : DialogClickListener {
            override fun onDialogClick(view: View): Boolean {
                dialog.dismiss()
                return true
            }
        })
        dialog.setOnClickListener(R.id.tvConfirm, object : DialogClickListener {
            override fun onDialogClick(view: View): Boolean {
                dialog.dismiss()
                // TakeOrderPresenter is created and attached on the first confirm only, then
                // reused for later accepts.
                if (null == this@OrderToReceiveFragment.takeOrderPresenter) {
                    this@OrderToReceiveFragment.takeOrderPresenter = TakeOrderPresenter()
                    takeOrderPresenter?.attach(this@OrderToReceiveFragment)
                }
                // Sends the row's workerId and serverOrderCode with RECEIVED as the target state,
                // using the position captured by this closure.
                this@OrderToReceiveFragment.takeOrderPresenter?.start(adapter!!.data[position].workerId.toString(), adapter!!.data[position].serverOrderCode,Constant.OrderTabState.RECEIVED.toString())
                return true
            }
        })
    }

    /**
     * 显示取消原因dialog
     * */
    private fun showCancelReasonDialog(position: Int) {
        // Stored because the chosen reason comes back later through onCancleOrder, whose event
        // carries no position.
        this.selectedPosition = position
        var cancleReasonDialogFragment = CancleReasonDialogFragment()
        // Tags the dialog with this class name, so onCancleOrder can tell this fragment's event
        // from events raised for other fragments that use the same dialog.
        cancleReasonDialogFragment.className = this.javaClass.name
        cancleReasonDialogFragment.show(childFragmentManager, "cancleReasonDialogFragment")
    }

    /**
     * 处理服务器返回数据的回调
     * @param data 订单数据
     * */
    override fun reqestOrderInfoSuccess(data: ReceiveOrderModel) {
        // Restores the normal empty image and text, replacing the no-network state that noNetwork
        // may have set.
        emptyView.setImageAndText(R.drawable.icon_has_no_service, "暂无服务单")
        if (refreshing) {
            refreshLayout.finishRefresh()// 结束刷新
        } else {
            refreshLayout.finishLoadMore()// 结束加载更多
        }
        val dataBean = data.data
        // 数据为空时用默认实例判断是否还有更多
        if ((dataBean ?: ReceiveOrderModel.DataBean::class.java.newInstance()).isMore == 0) {
            // isMore equal to 0 marks the last page. The footer stays in the no-more state until
            // onRefresh or onLazyLoad clears it.
            refreshLayout.setNoMoreData(true)// 禁用上拉加载更多功能
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
        // Items may be null here when the response has no data.
        adapter?.refresh(dataBean?.items, refreshing)
        // Example: the first load sends page 1 and leaves pageNumber at 2 (however often page 1 was
        // asked for at once, as when the tab is shown while its first load is on its way), so the
        // next load-more asks for page 2.
        this.pageNumber = if (refreshing) 2 else this.pageNumber + 1
        // Runs after every successful load. changeSuccess ignores the result, so only a failure is
        // visible, as a toast.
        requestServiceStatus(Constant.ServiceStatus.waitReciev.toString())
    }

    override fun reqestOrderInfoFail(message: String) {
        if (refreshing) {
            // Passing false finishes the animation as a failed refresh; the load-more branch works
            // the same way.
            refreshLayout.finishRefresh(false)// 结束刷新
        } else {
            refreshLayout.finishLoadMore(false)// 结束加载更多
        }
        // This is the only list-load failure path that shows the server message to the user.
        ToastUtil.showToast(this, message)
    }

    /**
     * Stops the refresh or load-more animation without any message or change to the empty view.
     */
    override fun onfali() {
        if (refreshing) {
            refreshLayout.finishRefresh(false)// 结束刷新
        } else {
            refreshLayout.finishLoadMore(false)// 结束加载更多

        }
    }

    override fun noNetwork() {
        // Swaps the empty view to the no-network image, which reqestOrderInfoSuccess resets on the
        // next success.
        emptyView.setImageAndText(R.drawable.icon_network, "无网络服务")
        if (refreshing) {
            refreshLayout.finishRefresh(false)// 结束刷新
        } else {
            refreshLayout.finishLoadMore(false)// 结束加载更多
        }
    }

    override fun takeOrderSuccess(data: NullDataModel) {
        // Opens the accepted order's detail screen only when the adapter holds data, using the row
        // saved in showConfirmDialog.
        if (ToastUtil.hasData(adapter!!.data)) {
            var orderType = adapter!!.data[selectedPosition].type
            when (orderType) {
                Constant.OrderType.SENDING -> {// 发货单
                    SendingOrderDetailActvity.startActivity(activity!!, adapter!!.data[selectedPosition].serverOrderCode, adapter!!.data[selectedPosition].orderCode, "OrderToReceiveFragment")
                }
                Constant.OrderType.INSTALL -> {// 安装
                    InstallOrderDetailActivity.startActivity(activity!!, adapter!!.data[selectedPosition].serverOrderCode, "OrderToReceiveFragment")
                }
                Constant.OrderType.MEASURE -> {// 测量单
                    MeasureOrderDetailActivity.startActivity(activity!!, adapter!!.data[selectedPosition].serverOrderCode, "OrderToReceiveFragment")
                }
            }
        }
        // The accepted row is removed from this list whether or not a detail screen was opened.
        adapter?.removeItem(selectedPosition)
        // Posted sticky, so a subscriber that registers after this point still receives the latest
        // EBTakeOrderSuccess.
        EventBus.getDefault().postSticky(EBTakeOrderSuccess())
    }

    override fun takeOrderFail(message: String, code: Int) {
        // Code 10094 shows a dialog that cannot be cancelled, and its confirm button removes the
        // row. Any other code only shows a toast.
        if (code == 10094) {

            JXDialog.CommonBuilder(activity).setContentView(R.layout.dialog_common_ensure)
                    .setText(
                            R.id.tvMessage, message)
                    .setCancelable(false)
                    .setDefaultAnim()
                    .setOnClickListener(R.id.tvConfirm, object : DialogClickListener {
                        override fun onDialogClick(view: View): Boolean {
                            adapter?.removeItem(selectedPosition)
                            return true
                        }
                    })
                    .show()

        } else {// 其他错误提示
            ToastUtil.showToast(this, message)
        }

    }

    override fun cancelOrderSuccess() {
        // Removes the cancelled row, then posts a plain (non-sticky) EBRefreshWaitReceiveList that
        // only current subscribers receive.
        adapter?.removeItem(selectedPosition)
        EventBus.getDefault().post(EBRefreshWaitReceiveList())
    }

    override fun cancelOrderFail(message: String, code: Int) {
        // Same handling as takeOrderFail: 10094 shows a dialog that removes the row on confirm,
        // and other codes show a toast.
        if (code == 10094) {

            JXDialog.CommonBuilder(activity).setContentView(R.layout.dialog_common_ensure)
                    .setText(
                            R.id.tvMessage, message)
                    .setCancelable(false)
                    .setDefaultAnim()
                    .setOnClickListener(R.id.tvConfirm, object : DialogClickListener {
                        override fun onDialogClick(view: View): Boolean {
                            adapter?.removeItem(selectedPosition)
                            return true
                        }
                    })
                    .show()
        } else {// 其他错误提示
            ToastUtil.showToast(this, message)
        }
    }

    /**
     * Runs on the main thread because it may touch the adapter and start presenter callbacks that
     * update the UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCancleOrder(cancleEvent: CancleReasonDialogFragment.CancleEvent) {
        // Only events whose className matches this fragment are handled; events for other
        // fragments are ignored.
        if (cancleEvent.className == this.javaClass.name) {//判断当前类与passname 是否相同,如果相同则说明是本类事件
            if (null == cancelOrderPresenter) {
                cancelOrderPresenter = CancelOrderPresenter()
            }
            // Unlike the take-order presenter, this one is attached again on every cancel event.
            cancelOrderPresenter?.attach(this)
            // Uses the row saved by showCancelReasonDialog together with the reason chosen in the
            // dialog.
            cancelOrderPresenter?.start(adapter!!.data[selectedPosition].workerId.toString(), adapter!!.data[selectedPosition].serverOrderCode, cancleEvent.reason)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(refreshEvent: EBOrderFresh) {
        // The view check skips the reload once the view is gone, because onLazyLoad uses
        // refreshLayout.
        if (refreshEvent.fragmentName == "OrderToReceiveFragment" && view != null) {
            pageNumber = 1
            onLazyLoad()
        }
    }

    /**
     * Presenters get the host activity as their context, which is null while the fragment is
     * detached.
     */
    override fun context(): Context? {
        return activity
    }

    override fun onDestroy() {
        super.onDestroy()
        // All four presenters are detached here, but only serviceStatusPresenter is set back to
        // null.
        orderPresenter?.detach()
        takeOrderPresenter?.detach()
        cancelOrderPresenter?.detach()
        serviceStatusPresenter?.detach()
        serviceStatusPresenter = null
        EventBus.getDefault().unregister(this)
    }

    private fun requestServiceStatus(status: String) {
        // Created and attached lazily the first time a load succeeds, then reused for later loads.
        if (null == serviceStatusPresenter) {
            serviceStatusPresenter = ChangeServiceStatusPresenter()
            serviceStatusPresenter?.attach(this)
        }
        // 申报状态
        serviceStatusPresenter?.start(status)
    }

    override fun changeSuccess(changeServiceStatusModule: ChangeServiceStatusModule) {

    }

    override fun changeFail(message: String) {
        ToastUtil.showToast(this, message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
