/*
 * Shows the orders in the delivery tab 15 at a time through an OrderPresenter, and opens a detail
 * screen chosen by each order's type when an item is tapped. initData sets up the recycler view,
 * the adapter and the refresh layout. The lazy load, pull-to-refresh and load-more each call
 * presenter.start with the current pageIndex, and the presenter answers through the IOrderView
 * callbacks. isRefresh records which kind of request is pending, so each callback finishes the
 * matching animation and tells the adapter whether to replace or append. An EBOrderFresh event on
 * the default EventBus that names this fragment also reloads page 1.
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
import com.ralvito.jingxuan.services.bean.ReceiveOrderModel
import com.ralvito.jingxuan.services.contract.OrderContract
import com.ralvito.jingxuan.services.presenter.OrderPresenter
import com.ralvito.jingxuan.services.ui.activity.InstallOrderDetailActivity
import com.ralvito.jingxuan.services.ui.activity.MeasureOrderDetailActivity
import com.ralvito.jingxuan.services.ui.activity.SendingOrderDetailActvity
import com.ralvito.jingxuan.services.ui.adapter.SendingOrderAdapter
import com.ralvito.jingxuan.services.ui.view.EmptyRecyclerView
import com.ralvito.jingxuan.services.ui.view.EmptyView
import com.ralvito.jingxuan.services.ui.view.recyclerview.RecycleViewDivider
import com.ralvito.jingxuan.services.util.DensityUtil
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.smartrefresh.SmartRefreshLayout
import com.ralvito.smartrefresh.api.RefreshLayout
import com.ralvito.smartrefresh.listener.OnLoadMoreListener
import com.ralvito.smartrefresh.listener.OnRefreshListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderSendingFragment : BaseLazyFragment(), OrderContract.IOrderView {

    /**
     * Created once in initData and detached only in onDestroy, so it outlives any single view.
     */
    private var presenter: OrderPresenter? = null
    private var adapter: SendingOrderAdapter? = null
    /**
     * Next page to request. It starts at 1, becomes 2 after a first-page answer and goes up by one
     * after each load-more answer.
     */
    private var pageIndex = 1
    /**
     * True while a first-page load is pending and false for load-more; all four presenter
     * callbacks branch on it.
     */
    private var isRefresh = true

    override fun getLayoutId(): Int = R.layout.fragment_order_sending

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subscription lasts from onCreate to onDestroy, so events can arrive while the
        // fragment has no view.
        EventBus.getDefault().register(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The presenter is kept across view recreations and re-attached on each initData.
        if (presenter == null) {
            presenter = OrderPresenter()
        }
        presenter?.attach(this)
        view!!.findViewById<EmptyRecyclerView>(R.id.orderRecyclerView).layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<EmptyRecyclerView>(R.id.orderRecyclerView).setEmptyView(view!!.findViewById<EmptyView>(R.id.emptyView))
        // The divider is 13dp converted to pixels for the current screen density.
        view!!.findViewById<EmptyRecyclerView>(R.id.orderRecyclerView).addItemDecoration(RecycleViewDivider(LinearLayoutManager.VERTICAL, DensityUtil.dpToPx(activity!!, 13f), ContextCompat.getColor(activity!!, R.color.color_f5f3f2)))

        // Click listeners are attached only when the adapter is first built, so a recreated view
        // reuses the same adapter without stacking listeners.
        if (adapter == null) {
            adapter = SendingOrderAdapter(java.util.ArrayList())
            initItemClickListeners()
        }
        view!!.findViewById<EmptyRecyclerView>(R.id.orderRecyclerView).adapter = adapter
        // Runs on every initData because the refresh layout belongs to the current view.
        setupRefreshListeners()
    }

    public override fun onLazyLoad() {
        super.onLazyLoad()
        pageIndex = 1
        isRefresh = true
        // Clears any earlier no-more-data state so load-more works again after a reload.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
        // Passes true as the last argument here, while the pull-to-refresh and load-more paths
        // pass false.
        presenter?.start(Constant.OrderTabState.SENDING.toString(), pageIndex.toString(), "15", true)
    }

    private fun setupRefreshListeners() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageIndex = 1
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                isRefresh = true
                presenter?.start(Constant.OrderTabState.SENDING.toString(), pageIndex.toString(), "15", false)
            }
        })
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // pageIndex is not changed here; it is still the page that the last successful
                // answer left.
                isRefresh = false
                presenter?.start(Constant.OrderTabState.SENDING.toString(), pageIndex.toString(), "15", false)
            }
        })
    }

    private fun initItemClickListeners() {
        adapter?.setOnclickListener(object : OnItemClickListener {
            override fun onclick(v: View, pos: Int) {
                // The type of the tapped order picks the detail screen, and any other type does
                // nothing. Only the SENDING screen also gets the order code.
                when (adapter!!.data[pos].getType()) {
                    Constant.OrderType.MEASURE -> MeasureOrderDetailActivity.startActivity(activity!!, adapter!!.data[pos].getServerOrderCode(), "OrderSendingFragment")
                    Constant.OrderType.INSTALL -> InstallOrderDetailActivity.startActivity(activity!!, adapter!!.data[pos].getServerOrderCode(), "OrderSendingFragment")
                    Constant.OrderType.SENDING -> SendingOrderDetailActvity.startActivity(activity!!, adapter!!.data[pos].getServerOrderCode(), adapter!!.data[pos].getOrderCode(), "OrderSendingFragment")
                }
            }
        })

        adapter?.setListener(object : SendingOrderAdapter.OnItemClickedListener {
            override fun onItemClicked(view: View, pos: Int) {
                // Only taps on "查看" (tvItemCheckOrder) are handled; other child views are ignored.
                when (view.id) {
                    R.id.tvItemCheckOrder -> when (adapter!!.data[pos].getType()) {
                        Constant.OrderType.MEASURE -> MeasureOrderDetailActivity.startActivity(activity!!, adapter!!.data[pos].getServerOrderCode(), "OrderSendingFragment")
                        Constant.OrderType.INSTALL -> InstallOrderDetailActivity.startActivity(activity!!, adapter!!.data[pos].getServerOrderCode(), "OrderSendingFragment")
                        Constant.OrderType.SENDING -> SendingOrderDetailActvity.startActivity(activity!!, adapter!!.data[pos].getServerOrderCode(), adapter!!.data[pos].getOrderCode(), "OrderSendingFragment")
                    }
                }
            }
        })
    }

    override fun reqestOrderInfoSuccess(data: ReceiveOrderModel) {
        // Every success puts back the no-service image, replacing the no-network state that
        // noNetwork may have set.
        view!!.findViewById<EmptyView>(R.id.emptyView).setImageAndText(R.drawable.icon_has_no_service, "暂无服务单")
        // Stops only the animation for the request that was made.
        if (isRefresh) view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh() else view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        val dataBean = data.getData()
        // Last page reached: mark the list as complete
        if ((dataBean ?: ReceiveOrderModel.DataBean::class.java.newInstance()).isMore == 0) {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
        }
        // isRefresh makes the adapter replace the list after a first-page load and append after a
        // load-more.
        adapter?.refresh(dataBean?.items, isRefresh)
        // Increments only on success, so a failed load-more retries the same page. An answer of page
        // 1 leaves it at 2, however often the tab asked for page 1 at once.
        pageIndex = if (isRefresh) 2 else pageIndex + 1
    }

    override fun reqestOrderInfoFail(errMsg: String) {
        // The animation is marked as failed and pageIndex stays unchanged, so the next pull or
        // load-more asks for the same page.
        if (isRefresh) view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false) else view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
        ToastUtil.showToast(this, errMsg)
    }

    /**
     * Does the same as the failure path, but shows no message.
     */
    override fun onfali() {
        if (isRefresh) view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false) else view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
    }

    override fun noNetwork() {
        // This image stays until the next successful answer replaces it.
        view!!.findViewById<EmptyView>(R.id.emptyView).setImageAndText(R.drawable.icon_network, "无网络服务")
        if (isRefresh) view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false) else view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
    }

    /**
     * Gives the presenter the host activity; activity!! throws if the fragment is detached.
     */
    override fun context(): Context = activity!!

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(refreshEvent: EBOrderFresh) {
        // Events naming other tabs are ignored. The view check is needed because the subscription
        // outlives the view.
        if (refreshEvent.fragmentName == "OrderSendingFragment" && view != null) {
            pageIndex = 1
            onLazyLoad()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached here rather than in onDestroyView, because the presenter is reused when the
        // view is recreated.
        presenter?.detach()
        EventBus.getDefault().unregister(this)
    }
}
