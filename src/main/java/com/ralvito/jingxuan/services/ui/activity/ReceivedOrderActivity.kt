/*
 * Lists orders in the RECEIVED state in pages of 15, and lets the worker cancel an order or open
 * its detail screen. OrderPresenter loads the page given by pageIndex and answers through
 * reqestOrderInfoSuccess or one of the failure callbacks. isRefresh tells each callback which
 * refresh-layout animation to end. To cancel, a row click stores selectedPosition and opens a
 * reason dialog, whose CancleEvent arrives over EventBus in onCancleOrder. That method calls
 * CancelOrderPresenter, and cancelOrderSuccess removes the row at selectedPosition, so this field
 * must still point at the clicked row when the callbacks arrive.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.ralvito.jingxuan.guide.listener.OnItemClickListener
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.Constant
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity
import com.ralvito.jingxuan.services.bean.EBRefreshReceivedList
import com.ralvito.jingxuan.services.bean.ReceiveOrderModel
import com.ralvito.jingxuan.services.contract.CancelOrderContract
import com.ralvito.jingxuan.services.contract.OrderContract
import com.ralvito.jingxuan.services.presenter.CancelOrderPresenter
import com.ralvito.jingxuan.services.presenter.OrderPresenter
import com.ralvito.jingxuan.services.ui.adapter.ReceivedOrderAdapter
import com.ralvito.jingxuan.services.ui.fragment.CancleReasonDialogFragment
import com.ralvito.jingxuan.services.ui.view.dialog.JXDialog
import com.ralvito.jingxuan.services.ui.view.dialog.callback.DialogClickListener
import com.ralvito.jingxuan.services.ui.view.recyclerview.RecycleViewDivider
import com.ralvito.jingxuan.services.util.DensityUtil
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.smartrefresh.api.RefreshLayout
import com.ralvito.smartrefresh.listener.OnLoadMoreListener
import com.ralvito.smartrefresh.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_received_order.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReceivedOrderActivity : ToolBarBaseActivity(), CancelOrderContract.IOrderOperatorView, OrderContract.IOrderView {

    private var orderPresenter: OrderPresenter? = null//订单列表
    private var adapter: ReceivedOrderAdapter? = null
    private var cancelPresenter: CancelOrderPresenter? = null
    /**
     * The next page to request: it starts at 1, is reset to 1 on pull-to-refresh, and goes up
     * after each successful response.
     */
    private var pageIndex: Int = 1
    /**
     * True when the pending request replaces the list and false when it appends. It selects
     * finishRefresh or finishLoadMore and is passed to adapter.refresh.
     */
    private var isRefresh = true

    /**
     * Stays -1 until a row is clicked; both click listeners set it, and the cancel flow and
     * EBRefreshReceivedList remove the row it names.
     */
    private var selectedPosition: Int = -1//选中的position

    private val backResultCode : Int = 1002

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
// 0=测量服务单、1=安装服务单、2=配送服务单
        inflateContent(R.layout.activity_received_order)
        // Registration comes before the first request, so events posted from the cancel dialog are
        // received; onDestroy unregisters.
        EventBus.getDefault().register(this)
        setToolbarTitle("已接单")
        initLeftClick()
        receivedOrderRV.setEmptyView(emptyView)

        initRefreshLayout()

        orderPresenter = OrderPresenter()
        orderPresenter?.attach(this)
        // The first load passes true, where the refresh and load-more calls pass false.
        orderPresenter?.start(Constant.OrderTabState.RECEIVED.toString(), pageIndex.toString(),"15", true)
    }

    private fun initRefreshLayout() {
        refreshLayout.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(layout: RefreshLayout) {
                // Restarts at page 1 and clears the no-more-data flag, so load-more works again
                // after an earlier last page.
                pageIndex = 1
                refreshLayout.setNoMoreData(false)
                isRefresh = true
                orderPresenter?.start(Constant.OrderTabState.RECEIVED.toString(), pageIndex.toString(),"15", false)
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(layout: RefreshLayout) {
                // Uses the pageIndex already advanced by the previous success; for example, after
                // page 1 loads, pageIndex is 2 and load-more asks for page 2.
                isRefresh = false
                orderPresenter?.start(Constant.OrderTabState.RECEIVED.toString(), pageIndex.toString(),"15", false)
            }
        })
    }

    private fun setupAdapterListeners() {
        adapter?.setListener(object : ReceivedOrderAdapter.OnItemClickedListener {
            override fun onItemClicked(view: View, position: Int) {
                selectedPosition = position
                when (view.id) {
                    R.id.tvItemCancelOrder -> showCancelReasonDialog()
                }
            }
        })
        adapter?.setOnclickListener(object : OnItemClickListener{
            override fun onclick(view: View, position: Int) {
                selectedPosition = position
                // The order type selects the detail screen, and sending orders also pass
                // orderCode; any other type does nothing.
                when(adapter!!.data[position].type){
                    Constant.OrderType.MEASURE -> MeasureOrderDetailActivity.startActivity(this@ReceivedOrderActivity,adapter!!.data[position].serverOrderCode,"")
                    Constant.OrderType.INSTALL -> InstallOrderDetailActivity.startActivity(this@ReceivedOrderActivity,adapter!!.data[position].serverOrderCode,"")
                    Constant.OrderType.SENDING -> SendingOrderDetailActvity.startActivity(this@ReceivedOrderActivity,adapter!!.data[position].serverOrderCode,adapter!!.data[position].orderCode,"")
                }
            }
        })

    }

    private fun showCancelReasonDialog() {
        val fragment = CancleReasonDialogFragment()
        // Tags the dialog with this class name, so onCancleOrder can ignore CancleEvents from
        // dialogs opened by other screens.
        fragment.className = javaClass.name
        fragment.show(supportFragmentManager, "cancleReasonDialogFragment")
    }

    override fun reqestOrderInfoSuccess(data: ReceiveOrderModel) {
        //请求到的反馈时候刷新
        if (isRefresh) {
            refreshLayout.finishRefresh()
        } else {
            refreshLayout.finishLoadMore()
        }
        emptyView.setImageAndText(R.drawable.icon_has_no_service, "暂无服务单")

        if (null != data.data) {
            val dataBean = data.data
            // The adapter, divider and layout manager are set up on the first response that
            // carries data, so the decoration is added only once. The listeners follow because
            // their adapter?. calls do nothing while the adapter is null.
            if (null == adapter) {
                adapter = ReceivedOrderAdapter(arrayListOf())
                receivedOrderRV.addItemDecoration(RecycleViewDivider(LinearLayoutManager.VERTICAL, DensityUtil.dp2px(this, 13.0f), ContextCompat.getColor(this, R.color.color_f5f3f2)))
                receivedOrderRV.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                receivedOrderRV.adapter = adapter
                setupAdapterListeners()
            }
            // An isMore of 0 marks the last page and turns off further load-more.
            if (dataBean.isMore == 0) {//数据加载完成了
                refreshLayout.setNoMoreData(true)
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
            adapter?.refresh(dataBean.items, isRefresh)
        }
        // Advanced on every success, including when data.data is null.
        pageIndex++
    }

    /**
     * The failure callbacks leave pageIndex unchanged, so the next request asks for the same page
     * again.
     */
    override fun reqestOrderInfoFail(message: String) {
        if (isRefresh) {
            refreshLayout.finishRefresh(false)
        } else {
            refreshLayout.finishLoadMore(false)
        }
        ToastUtil.showToast(this, message)
    }

    override fun onfali() {
        if (isRefresh) {
            refreshLayout.finishRefresh(false)
        } else {
            refreshLayout.finishLoadMore(false)
        }
    }

    override fun noNetwork() {
        // Unlike the other failure paths, this one swaps the empty view to the network image
        // before ending the animation.
        emptyView.setImageAndText(R.drawable.icon_network, "无网络服务")
        if (isRefresh) {
            refreshLayout.finishRefresh(false)
        } else {
            refreshLayout.finishLoadMore(false)
        }
    }

    //取消订单成功
    override fun cancelOrderSuccess() {
        adapter?.removeItem(selectedPosition)
    }

    override fun cancelOrderFail(message: String, code: Int) {
        // Code 10094 is handled as an order that is already cancelled: a non-cancelable dialog is
        // shown, and its confirm button removes the row.
        if (code == 10094) {
            JXDialog.CommonBuilder(this)
                    .setContentView(R.layout.dialog_common_ensure)
                    .setText(R.id.tvMessage, "服务单已取消")
                    .setCancelable(false)
                    .setDefaultAnim()
                    .setOnClickListener(R.id.tvConfirm, object : DialogClickListener{
                        override fun onDialogClick(dialog: View?): Boolean {
                            adapter?.removeItem(selectedPosition)
                            return true
                        }
                    })
                    .show()
        } else {
            ToastUtil.showToast(this, message)
        }
    }

    override fun context(): Context = this

    //点击返回按钮点击到前一个activity
    override fun onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity.
        setResult(backResultCode)
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        orderPresenter?.detach()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCancleOrder(cancleEvent: CancleReasonDialogFragment.CancleEvent) {
        // Events from dialogs tagged with another class name are ignored.
        if (cancleEvent.className == javaClass.name) {
            // The presenter is created once and reused, but it is attached again on every event.
            if (null == cancelPresenter) {
                cancelPresenter = CancelOrderPresenter()
            }
            cancelPresenter?.attach(this)
            // Sends the worker id and service order code of the row stored in selectedPosition,
            // together with the reason from the dialog.
            cancelPresenter?.start(adapter!!.data[selectedPosition].workerId.toString(), adapter!!.data[selectedPosition].serverOrderCode, cancleEvent.reason)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(ebRefreshReceivedList: EBRefreshReceivedList){
        adapter?.apply {
            this.removeItem(selectedPosition)
        }
    }

}
