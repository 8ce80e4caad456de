/*
 * Shows the worker's list of orders waiting to be accepted and pages through it with
 * pull-to-refresh and load-more. From this list the worker can open an order's detail, accept an
 * order after a confirm dialog, or cancel one with a reason. Four presenters, each attached to
 * this activity, report back through the view-contract overrides below. The shared `position`
 * field records the row last tapped, and every later success, failure or EventBus handler acts on
 * that row. Each successful list load advances `page` and then requests the worker's service
 * status; EventBus registration in initData and unregistration in onDestroy bracket the screen's
 * life.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.ralvito.jingxuan.guide.listener.OnItemClickListener
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.app.Constant
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity
import com.ralvito.jingxuan.services.bean.ChangeServiceStatusModule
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
import com.ralvito.jingxuan.services.ui.adapter.ToReceiverOrderAdapter
import com.ralvito.jingxuan.services.ui.fragment.CancleReasonDialogFragment
import com.ralvito.jingxuan.services.ui.view.dialog.JXDialog
import com.ralvito.jingxuan.services.ui.view.dialog.callback.DialogClickListener
import com.ralvito.jingxuan.services.ui.view.recyclerview.RecycleViewDivider
import com.ralvito.jingxuan.services.util.DensityUtil
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.smartrefresh.api.RefreshLayout
import com.ralvito.smartrefresh.listener.OnLoadMoreListener
import com.ralvito.smartrefresh.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_to_receive_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements one view contract per presenter, and each presenter's results arrive through the
 * matching overrides further down.
 */
class ToReceiveOrderActivity : ToolBarBaseActivity(),
    CancelOrderContract.IOrderOperatorView, //工人取消订单
    ChangeServiceStatusContract.IChangeServiceStatusView,//工人改变接单状态
    OrderContract.IOrderView,//待接单列表获取
    TakeOrderContract.ITakeOrderView//工人抢单
{
    //待接单列表
    private var receiveOrderPresenter: OrderPresenter? = null
    //适配器
    private var adapter: ToReceiverOrderAdapter? = null
    //接单
    private var takeOrderPresenter: TakeOrderPresenter? = null
    //工人取消订单
    private var cancelOrderPresenter: CancelOrderPresenter? = null
    //改变工人接单状态
    private var changeStatusPresenter: ChangeServiceStatusPresenter? = null
    //当前操作条目索引
    private var position = -1
    // Next page to request, starting at 1. It is reset to 1 on refresh and incremented after every
    // successful load, so load-more always asks for the page after the last one received.
    private var page = 1
    // True for the initial load and for pull-to-refresh, false for load-more. The list callbacks
    // use it to choose between finishRefresh and finishLoadMore, and pass it to the adapter's
    // refresh together with the items.
    private var isRefresh = true
    // Handed to setResult when the screen is left with the back key.
    private val resultCode = 1001
    /**
     *@description 初始化
     */
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // The layout must be inflated before the synthetic views below (toReceiveOrderRV,
        // emptyView, refreshLayout) are touched.
        inflateContent(R.layout.activity_to_receive_order)
        // Registered before any cancel dialog can be shown, so the CancleEvent it posts has a
        // subscriber here.
        EventBus.getDefault().register(this)
        setToolbarTitle("待接单")
        initLeftClick()
        toReceiveOrderRV.setEmptyView(emptyView)
        initRefreshLayout()
        // The presenter is attached before start so that its callbacks have a view to reach. The
        // initial load passes true as the last argument, while both listeners below pass false,
        // each with a page size of "15".
        receiveOrderPresenter = OrderPresenter()
        receiveOrderPresenter?.attach(this)
        receiveOrderPresenter?.start(
            Constant.OrderTabState.TO_RECEIVE.toString(),//待接单列表
            page.toString(),
            "15",
            true
        )
    }

    private fun initRefreshLayout() {
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // setNoMoreData(false) re-enables load-more after an earlier response reported
                // isMore == 0.
                page = 1
                refreshLayout.setNoMoreData(false)
                isRefresh = true
                receiveOrderPresenter?.start(
                    Constant.OrderTabState.TO_RECEIVE.toString(),//待接单列表
                    page.toString(),
                    "15",
                    false
                )
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // page is not changed here because reqestOrderInfoSuccess already advanced it. For
                // example, after the first load succeeds page is 2, so load-more requests page 2.
                isRefresh = false
                receiveOrderPresenter?.start(
                    Constant.OrderTabState.TO_RECEIVE.toString(),//待接单列表
                    page.toString(),
                    "15",
                    false
                )
            }
        })
    }

    // Called once, right after the adapter is created on the first successful load. Whole-row taps
    // open a detail screen by order type, and button taps either cancel or accept the order.
    private fun initAdapterListeners() {
        adapter?.setOnclickListener(object : OnItemClickListener {
            override fun onclick(view: View, index: Int) {
                // Kept so the detail screen and any later take-order result can refer to this row.
                position = index
                // Rows whose type matches none of the three branches do nothing when tapped.
                when (adapter!!.data[index].type) {
                //测量
                    Constant.OrderType.MEASURE -> {
                        val serverCode = adapter!!.data[index].serverOrderCode
                        MeasureOrderDetailActivity.startActivity(
                            this@ToReceiveOrderActivity,
                            serverCode,
                            ""
                        )
                    }
                //安装
                    Constant.OrderType.INSTALL -> {
                        val serverCode = adapter!!.data[index].serverOrderCode
                        InstallOrderDetailActivity.startActivity(
                            this@ToReceiveOrderActivity,
                            serverCode,
                            ""
                        )
                    }
                //配送
                    Constant.OrderType.SENDING -> {
                        // Only delivery orders also pass the orderCode to their detail screen.
                        val serverCode = adapter!!.data[index].serverOrderCode
                        val orderCode = adapter!!.data[index].orderCode
                        SendingOrderDetailActvity.startActivity(
                            this@ToReceiveOrderActivity,
                            serverCode,
                            orderCode,
                            ""
                        )
                    }
                }
            }
        })
        adapter?.setOnItemClickedListener(object:ToReceiverOrderAdapter.OnItemClickedListener{
            override fun onItemClicked(view: View, index: Int) {
                // Every later callback (cancel result, take result, EventBus events) works on this
                // index.
                position = index
                when(view.id){
                    R.id.tvItemCancelOrder -> {//取消
                        showCancelReasonDialog()
                    }
                    // A frozen worker is sent to the identify screen instead of getting the accept
                    // dialog.
                    R.id.tvItemCheckOrder ->//接单
                        if (App.workerStatus == Constant.WorkerStatus.freezed) {
                            IdentifyStateActivity.startActivity(
                                this@ToReceiveOrderActivity.context(), Constant.WorkerStatus
                                    .freezed
                            )
                        } else {
                            showConfirmDialog()
                        }
                }
            }
        })
    }
    // Shows a confirm/cancel dialog. On confirm it accepts the order at the stored position by
    // sending workerId, serverOrderCode and "3", and the result comes back in takeOrderSuccess or
    // takeOrderFail.
    private fun showConfirmDialog() {
        var dialog = JXDialog.CommonBuilder(this)
            .setContentView(R.layout.dialog_exit)
            .setCancelableOutside(true)
            .setText(R.id.tvCancel, "取消")
            .setText(R.id.tvConfirm, "确定")//确定按钮
            .setText(R.id.dialogContent, "确认接单")
            .show()
        dialog.setOnClickListener(R.id.tvCancel, object : DialogClickListener {
            override fun onDialogClick(view: View?): Boolean {
                dialog.dismiss()
                return true
            }
        })
        dialog.setOnClickListener(R.id.tvConfirm, object : DialogClickListener {
            override fun onDialogClick(view: View?): Boolean {
                // Created and attached on the first confirm only, then reused for every later
                // accept.
                if (takeOrderPresenter == null) {
                    takeOrderPresenter = TakeOrderPresenter()
                    takeOrderPresenter?.attach(this@ToReceiveOrderActivity)
                }
                takeOrderPresenter
                    ?.start(
                        adapter!!.data[position].workerId.toString(),
                        adapter!!.data[position].serverOrderCode,
                        "3"
                    )
                // The dialog closes straight away without waiting for the network result.
                dialog.dismiss()
                return true
            }
        })
    }

    /**
     *@description 弹出取消订单理由dialog
     */
    private fun showCancelReasonDialog() {
        val cancelDialogFragment = CancleReasonDialogFragment()
        // The class name is the tag that onCancleOrder compares against, so only cancels started
        // from this screen are acted on here.
        cancelDialogFragment.className = javaClass.name
        cancelDialogFragment.show(supportFragmentManager, "cancleReasonDialogFragment")
    }

    //请求接单状态
    private fun requestServiceStatus(status: String) {
        // Created lazily and attached once; this method is called after every successful list
        // load.
        if (changeStatusPresenter == null) {
            changeStatusPresenter = ChangeServiceStatusPresenter()
            changeStatusPresenter?.attach(this)
        }
        changeStatusPresenter?.start(status)
    }
    /**
     *@description 请求订单列表成功
     *@param data
     */
    override fun reqestOrderInfoSuccess(data: ReceiveOrderModel) {
        // Stops whichever indicator started this request.
        if (isRefresh) {
            refreshLayout.finishRefresh()
        } else {
            refreshLayout.finishLoadMore()
        }
        // Sets the empty-state image and text for a plain empty list. noNetwork replaces them, and
        // the next successful load puts them back.
        emptyView.setImageAndText(
            R.drawable.icon_has_no_service, "暂无服务单"
        )
        // If data.data is null the adapter is left untouched, yet the code below still increments
        // page and requests the service status.
        data.data?.run {
            // The list is set up on the first non-null response: it gets a 13dp divider, a
            // vertical layout manager and the listeners. Row taps are therefore only possible
            // after one successful load.
            if (adapter == null) {
                adapter = ToReceiverOrderAdapter(ArrayList())
                toReceiveOrderRV.addItemDecoration(
                    RecycleViewDivider(
                        LinearLayoutManager.VERTICAL,
                        DensityUtil.dip2px(this@ToReceiveOrderActivity, 13f),
                        ContextCompat.getColor(this@ToReceiveOrderActivity, R.color.color_f5f3f2)
                    )
                )
                toReceiveOrderRV.setLayoutManager(
                    LinearLayoutManager(
                        this@ToReceiveOrderActivity,
                        LinearLayoutManager.VERTICAL,
                        false
                    )
                )
                toReceiveOrderRV.adapter = adapter
                initAdapterListeners()
            }
            // When the response reports isMore as 0, setNoMoreData(true) and
            // finishLoadMoreWithNoMoreData() are applied; a pull to refresh calls
            // setNoMoreData(false) again.
            if (isMore == 0) {
                refreshLayout.setNoMoreData(true)
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
            // The items and isRefresh are handed to the adapter together, so a refresh and a
            // load-more can update the list differently.
            adapter?.refresh(items, isRefresh)
        }
        // page is incremented on every success. For example, after pages 1 and 2 have loaded, page
        // is 3.
        page ++
        requestServiceStatus(Constant.ServiceStatus.waitReciev.toString())
    }

    /**
     *@description 请求订单列表失败
     *@param message
     */
    override fun reqestOrderInfoFail(message: String) {
        // The indicator finishes with a failure flag, and page is unchanged, so a retry asks for
        // the same page.
        if (isRefresh) {
            refreshLayout.finishRefresh(false)
        } else {
            refreshLayout.finishLoadMore(false)
        }
        ToastUtil.showToast(this, message)
    }

    // Same indicator handling as reqestOrderInfoFail, but without a toast.
    override fun onfali() {
        if (isRefresh) {
            refreshLayout.finishRefresh(false)
        } else {
            refreshLayout.finishLoadMore(false)
        }
    }

    override fun noNetwork() {
        // Swaps the empty state to the no-network image so an empty list shows why it is empty.
        emptyView.setImageAndText(R.drawable.icon_network, "无网络服务")
        if (isRefresh) {
            refreshLayout.finishRefresh(false)
        } else {
            refreshLayout.finishLoadMore(false)
        }
    }

    /**
     *@description 接单成功
     *@param data
     */
    override fun takeOrderSuccess(data: NullDataModel) {
        // The row at position is read before removeItem below, since after removal that index
        // refers to a different row.
        if (ToastUtil.isNotEmpty(adapter!!.data)) {
            // The row at position is the one the worker confirmed in showConfirmDialog.
            val type = adapter!!.data[position].type
            //配送
            if (type == Constant.OrderType.SENDING) {
                val serverCode = adapter!!.data[position].serverOrderCode
                val orderCode = adapter!!.data[position].orderCode
                SendingOrderDetailActvity.startActivity(this, serverCode, orderCode, "")
            }//安装
            else if (type == Constant.OrderType.INSTALL) {
                val serverCode = adapter!!.data[position].serverOrderCode
                InstallOrderDetailActivity.startActivity(this, serverCode, "")
            }//测量
            else if (type == Constant.OrderType.MEASURE) {
                val serverCode = adapter!!.data[position].serverOrderCode
                MeasureOrderDetailActivity.startActivity(this, serverCode, "")
            }
        }
        // The accepted row is removed even when the adapter data was empty and no detail screen
        // opened. EBTakeOrderSuccess then goes out to any other subscribers.
        adapter?.removeItem(position)
        EventBus.getDefault().post(EBTakeOrderSuccess())
    }

    /**
     *@description 接单错误信息
     *@param message
     */
    override fun takeOrderFail(message: String, errorCode: Int) {
        // For error code 10094 the message appears in a non-cancelable dialog, and the row is
        // removed only when its confirm button is pressed.
        if (errorCode == 10094) {//这里提示的时候穿过来的错误码通用这个
            JXDialog.CommonBuilder(this)
                .setContentView(R.layout.dialog_common_ensure)
                .setText(R.id.tvMessage, message)
                .setCancelable(false)
                .setDefaultAnim()
                .setOnClickListener(R.id.tvConfirm, object : DialogClickListener {
                    override fun onDialogClick(view: View?): Boolean {
                        adapter?.removeItem(position)
                        return true
                    }
                })
                .show()
        } else {
            // For any other code only a toast is shown, and the row stays in the list.
            ToastUtil.showToast(this, message)
        }
    }

    /**
     *@description 取消成功
     */
    override fun cancelOrderSuccess() {
        // Removes the row that was tapped when the cancel dialog was opened.
        adapter?.removeItem(position)
    }

    /**
     *@description 取消失败
     */
    override fun cancelOrderFail(message: String, errorCode: Int) {
        // Handled the same way as takeOrderFail: code 10094 removes the row after the dialog is
        // confirmed, and other codes only show a toast.
        if (errorCode == 10094) {//这里提示的时候穿过来的错误码通用这个
            JXDialog.CommonBuilder(this)
                .setContentView(R.layout.dialog_common_ensure)
                .setText(R.id.tvMessage, message)
                .setCancelable(false)
                .setDefaultAnim()
                .setOnClickListener(R.id.tvConfirm, object : DialogClickListener {
                    override fun onDialogClick(view: View?): Boolean {
                        adapter?.removeItem(position)
                        return true
                    }
                })
                .show()
        } else {
            ToastUtil.showToast(this, message)
        }
    }

    /**
     *@description 接单状态
     */
    override fun changeSuccess(changeServiceStatusModule: ChangeServiceStatusModule) {
    }

    override fun changeFail(message: String) {
        // A failed service-status request only shows a toast; the order list is left as it is.
        ToastUtil.showToast(this, message)
    }

    override fun context(): Context {
        // Returns the activity itself; it is also used above as the context for starting the
        // identify screen.
        return this
    }

    /**
     * 销毁方法
     */
    override fun onDestroy() {
        super.onDestroy()
        // Each presenter is detached and cleared so no callback reaches this activity after
        // destruction.
        if (receiveOrderPresenter != null) {
            receiveOrderPresenter!!.detach()
            receiveOrderPresenter = null
        }
        if (takeOrderPresenter != null) {
            takeOrderPresenter!!.detach()
            takeOrderPresenter = null
        }
        if (cancelOrderPresenter != null) {
            cancelOrderPresenter!!.detach()
            cancelOrderPresenter = null
        }
        if (changeStatusPresenter != null) {
            changeStatusPresenter!!.detach()
            changeStatusPresenter = null
        }
        // Unregistering stops cancel and refresh events from reaching the destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    /**
     *@description 选择取消理由后，取消订单
     *@param cancleEvent CancleReasonDialogFragment.CancleEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCancleOrder(cancleEvent: CancleReasonDialogFragment.CancleEvent) {
        // Only cancel events tagged with this class's name are handled, matching the name set on
        // the dialog in showCancelReasonDialog, so cancel dialogs opened from other screens do not
        // trigger a cancel here.
        if (cancleEvent.className == javaClass.name) {
            // Created lazily, but unlike the other presenters it is attached again on every cancel
            // event.
            if (cancelOrderPresenter == null) {
                cancelOrderPresenter = CancelOrderPresenter()
            }
            cancelOrderPresenter?.attach(this)
            // Uses the row stored when the cancel button was tapped, together with the reason
            // chosen in the dialog.
            cancelOrderPresenter?.start(
                adapter!!.data[position].workerId.toString(),
                adapter!!.data[position].serverOrderCode,
                cancleEvent.reason
            )
        }
    }

    /**
     *@description 待接单列表刷新，移除当前条目
     *@param ebRefreshWaitReceiveList EBRefreshWaitReceiveList
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(ebRefreshWaitReceiveList: EBRefreshWaitReceiveList) {
        // Removes the row at the last tapped position, not one identified by the event.
        adapter?.removeItem(position)
    }

    override fun onBackPressed() {
        // The result is set before super finishes the activity, so the caller receives it.
        setResult(resultCode)
        super.onBackPressed()
    }
}
