/*
 * Shows a paged list of received service orders, opens their detail screens and lets the user
 * cancel one. OrderPresenter loads pages on first display, pull-down refresh and load-more, and
 * reports back through the reqestOrderInfo callbacks. The fields pageIndex, isRefresh and
 * selectedPosition carry state between a request and its callback. EventBus is registered in
 * onCreate and unregistered in onDestroy, and its events either reload page 1 or carry on a
 * cancellation started from the reason dialog.
 */
package com.ralvito.jingxuan.services.ui.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.ralvito.jingxuan.guide.listener.OnItemClickListener
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.Constant
import com.ralvito.jingxuan.services.base.BaseLazyFragment
import com.ralvito.jingxuan.services.bean.EBOrderFresh
import com.ralvito.jingxuan.services.bean.EBTakeOrderSuccess
import com.ralvito.jingxuan.services.bean.ReceiveOrderModel
import com.ralvito.jingxuan.services.contract.CancelOrderContract
import com.ralvito.jingxuan.services.contract.OrderContract
import com.ralvito.jingxuan.services.presenter.CancelOrderPresenter
import com.ralvito.jingxuan.services.presenter.OrderPresenter
import com.ralvito.jingxuan.services.ui.activity.InstallOrderDetailActivity
import com.ralvito.jingxuan.services.ui.activity.MeasureOrderDetailActivity
import com.ralvito.jingxuan.services.ui.activity.SendingOrderDetailActvity
import com.ralvito.jingxuan.services.ui.adapter.ReceivedOrderAdapter
import com.ralvito.jingxuan.services.ui.view.dialog.JXDialog
import com.ralvito.jingxuan.services.ui.view.dialog.callback.DialogClickListener
import com.ralvito.jingxuan.services.ui.view.recyclerview.RecycleViewDivider
import com.ralvito.jingxuan.services.util.DensityUtil
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.smartrefresh.listener.OnLoadMoreListener
import com.ralvito.smartrefresh.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_order_received.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the view for both the order list presenter and the cancel presenter, so their results
 * arrive in the overridden callbacks below.
 */
class OrderReceivedFragment : BaseLazyFragment(), CancelOrderContract.IOrderOperatorView, OrderContract.IOrderView {
    private var presenter: OrderPresenter? = null
    private var adapter: ReceivedOrderAdapter? = null
    private var cancelPresenter: CancelOrderPresenter? = null
    /**
     * Next page to request: reset to 1 before each page-1 load, and advanced only in
     * reqestOrderInfoSuccess, so a failed load-more asks for the same page again.
     */
    private var pageIndex = 1
    /**
     * True when the pending request loads page 1 and false for load-more; every result callback
     * reads it to decide whether to finish the refresh or the load-more indicator.
     */
    private var isRefresh = true
    /**
     * Adapter index of the row whose cancel button was tapped; it stays -1 until
     * showCancelReasonDialog runs, and onCancleOrder and the cancel results read it.
     */
    private var selectedPosition = -1

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Registered in onCreate rather than with the view, so events can arrive while no view
        // exists; the handlers check view for that case.
        EventBus.getDefault().register(this)
    }

    override fun getLayoutId(): Int = R.layout.fragment_order_received

    override fun initData(bundle: Bundle?) {
        orderRecyclerView.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        orderRecyclerView.addItemDecoration(RecycleViewDivider(LinearLayoutManager.VERTICAL, DensityUtil.dp2px(activity!!, 13f), ContextCompat.getColor(activity!!, R.color.color_f5f3f2)))
        // The adapter and presenter outlive view recreation; the null checks keep the loaded data
        // and set the item listeners only once when initData runs again for a new view.
        if (adapter == null) {
            adapter = ReceivedOrderAdapter(arrayListOf())
            setupItemListeners()
        }
        orderRecyclerView.adapter = adapter
        orderRecyclerView.emptyView = emptyView
        initRefreshListeners()
        if (presenter == null) {
            presenter = OrderPresenter().apply { attach(this@OrderReceivedFragment) }
        }
    }

    override fun onLazyLoad() {
        pageIndex = 1
        isRefresh = true
        refreshLayout.setNoMoreData(false)
        // Page-1 load for first display; it passes true as the last argument, while the pull-down
        // and load-more paths pass false.
        presenter?.start(Constant.OrderTabState.RECEIVED.toString(), pageIndex.toString(), "15", true)
    }

    private fun initRefreshListeners() {
        // Pull-down resets paging and clears the no-more-data state so load-more works again after
        // the list had been exhausted.
        refreshLayout.setOnRefreshListener(OnRefreshListener {
            pageIndex = 1
            refreshLayout.setNoMoreData(false)
            isRefresh = true
            presenter?.start(Constant.OrderTabState.RECEIVED.toString(), pageIndex.toString(), "15", false)
        })
        refreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            // Load-more requests the current pageIndex unchanged; the success callback advances
            // it.
            isRefresh = false
            presenter?.start(Constant.OrderTabState.RECEIVED.toString(), pageIndex.toString(), "15", false)
        })
    }

    private fun setupItemListeners() {
        adapter?.setListener(object : ReceivedOrderAdapter.OnItemClickedListener {
            override fun onItemClicked(view: View, position: Int) {
                when (view.id) {
                    R.id.tvItemCancelOrder -> showCancelReasonDialog(position)
                }
            }
        })

        adapter?.setOnclickListener(object : OnItemClickListener {
            override fun onclick(view: View, position: Int) {
                // Opens the detail screen that matches the order type; a type other than these
                // three does nothing, and only sending orders also pass orderCode.
                when (adapter!!.data[position].type) {
                    Constant.OrderType.MEASURE -> MeasureOrderDetailActivity.startActivity(context!!, adapter!!.data[position].serverOrderCode, "OrderReceivedFragment")
                    Constant.OrderType.INSTALL -> InstallOrderDetailActivity.startActivity(context!!, adapter!!.data[position].serverOrderCode, "OrderReceivedFragment")
                    Constant.OrderType.SENDING -> SendingOrderDetailActvity.startActivity(context!!, adapter!!.data[position].serverOrderCode, adapter!!.data[position].orderCode, "OrderReceivedFragment")
                }
            }
        })
    }

    private fun showCancelReasonDialog(position: Int) {
        // Stored before the dialog is shown, because the chosen reason comes back later as an
        // EventBus event rather than a return value.
        selectedPosition = position
        CancleReasonDialogFragment().apply {
            // onCancleOrder only acts on cancel events whose className equals this class's name.
            this.className = this@OrderReceivedFragment::class.java.name
            show(this@OrderReceivedFragment.childFragmentManager, "cancleReasonDialogFragment")
        }
    }

    @Throws(IllegalAccessException::class, InstantiationException::class)
    override fun reqestOrderInfoSuccess(data: ReceiveOrderModel) {
        // Sets the empty view back to the no-orders state, which noNetwork may have replaced with
        // the network image.
        emptyView.setImageAndText(R.drawable.icon_has_no_service, "暂无服务单")
        if (isRefresh)
            refreshLayout.finishRefresh()
        else
            refreshLayout.finishLoadMore()
        // An empty bean stands in for a missing one when reading the "more" flag
        val entity = data.data ?: ReceiveOrderModel.DataBean::class.java.newInstance()
        // A zero flag means the server has no further pages, so load-more is switched off until
        // the next page-1 load.
        if (entity.isMore == 0) {
            refreshLayout.setNoMoreData(true)
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
        adapter?.refresh(entity.items, isRefresh)

        // Every successful load moves to the next page, e.g. a refresh of page 1 leaves pageIndex
        // at 2 (however often page 1 was asked for at once), so the next load-more asks for page 2.
        // A pull-down refresh sets it back to 1.
        pageIndex = if (isRefresh) 2 else pageIndex + 1
    }

    override fun reqestOrderInfoFail(message: String) {
        if (isRefresh)
            refreshLayout.finishRefresh(false)
        else
            refreshLayout.finishLoadMore(false)

        // Unlike onfali, this failure path also shows the server message.
        ToastUtil.showToast(this, message)
    }

    override fun onfali() {
        if (isRefresh)
            refreshLayout.finishRefresh(false)
        else
            refreshLayout.finishLoadMore(false)
    }

    override fun noNetwork() {
        // Only this failure path changes the empty view; the next successful load changes it back.
        emptyView.setImageAndText(R.drawable.icon_network, "无网络服务")
        if (isRefresh)
            refreshLayout.finishRefresh(false)
        else
            refreshLayout.finishLoadMore(false)
    }

    override fun cancelOrderSuccess() {
        // Removes the row recorded when the cancel dialog was opened.
        adapter?.removeItem(selectedPosition)
    }

    override fun cancelOrderFail(message: String, code: Int) {
        // 10094: the order has already been cancelled
        if (code == 10094)
            // Here too the row at selectedPosition is removed, but only after the user confirms
            // the non-cancelable dialog.
            JXDialog.CommonBuilder(activity)
                    .setContentView(R.layout.dialog_common_ensure)
                    .setText(R.id.tvMessage, "服务单已取消")
                    .setCancelable(false)
                    .setDefaultAnim()
                    .setOnClickListener(R.id.tvConfirm, object : DialogClickListener {
                        override fun onDialogClick(view: View): Boolean {
                            adapter?.removeItem(selectedPosition)
                            return true
                        }
                    }).show()
        else
            ToastUtil.showToast(this, message)
    }

    /**
     * Hands the host activity to the presenters; it is null while the fragment is detached.
     */
    override fun context(): Context? {
        return activity
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Detaching in onDestroy, paired with the attach in initData, stops the list presenter
        // from calling back into a destroyed fragment.
        presenter?.detach()
    }

    /**
     * Because the subscription is sticky, an event posted before registration is still delivered
     * when this fragment registers. It reloads from page 1 while the view exists; otherwise the
     * tab loads page 1 when it is next shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onTakeOrderSuccess(ebTakeOrderSuccess: EBTakeOrderSuccess) {
        if (view != null) onLazyLoad()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(refreshEvent: EBOrderFresh) {
        // Reloads only for events naming this fragment and only while its view exists; onLazyLoad
        // resets paging itself.
        if (refreshEvent.fragmentName == "OrderReceivedFragment" && view != null) {
            pageIndex = 1
            onLazyLoad()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCancleOrder(cancleEvent: CancleReasonDialogFragment.CancleEvent) {
        if (cancleEvent.className == this::class.java.name) {
            // The cancel presenter is created on the first cancellation and attached to this
            // fragment on every event.
            if (null == cancelPresenter) cancelPresenter = CancelOrderPresenter()
            cancelPresenter?.attach(this)
            // Takes workerId and serverOrderCode from the row that selectedPosition recorded when
            // the dialog was opened, so this needs showCancelReasonDialog to have run for the
            // current list.
            cancelPresenter?.start((adapter!!.data[selectedPosition].workerId).toString(), adapter!!.data[selectedPosition].serverOrderCode, cancleEvent.reason)
        }
    }
}
