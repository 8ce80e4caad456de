/*
 * Shows the construction tab's orders as a paged list. A lazy load, a pull-to-refresh or a
 * matching EventBus event asks the presenter for page 1, with a page size of "15". Load-more asks
 * for the current `page`. The presenter answers through the view callbacks below, which end the
 * refresh-layout animation, replace or extend the adapter's list, and move `page` on. Tapping a
 * row, or its check-order button, opens a detail screen chosen by the order's type. Every request
 * goes through `presenter?.`, so a request made before `initData` has created the presenter does
 * nothing.
 */
package com.ralvito.jingxuan.services.ui.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.ralvito.jingxuan.guide.listener.OnItemClickListener
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.Constant.OrderTabState
import com.ralvito.jingxuan.services.app.Constant.OrderType
import com.ralvito.jingxuan.services.base.BaseLazyFragment
import com.ralvito.jingxuan.services.bean.EBOrderFresh
import com.ralvito.jingxuan.services.bean.ReceiveOrderModel
import com.ralvito.jingxuan.services.contract.OrderContract
import com.ralvito.jingxuan.services.presenter.OrderPresenter
import com.ralvito.jingxuan.services.ui.activity.InstallOrderDetailActivity
import com.ralvito.jingxuan.services.ui.activity.MeasureOrderDetailActivity
import com.ralvito.jingxuan.services.ui.activity.SendingOrderDetailActvity
import com.ralvito.jingxuan.services.ui.adapter.ConstructionOrderAdapter
import com.ralvito.jingxuan.services.ui.view.recyclerview.RecycleViewDivider
import com.ralvito.jingxuan.services.util.DensityUtil
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.smartrefresh.listener.OnLoadMoreListener
import com.ralvito.smartrefresh.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_order_contruction.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderConstructionFragment : BaseLazyFragment(), OrderContract.IOrderView {

    /**
     * Created and attached in `initData` and detached in `onDestroy`.
     */
    private var presenter: OrderPresenter? = null
    /**
     * Built only once, while still null, so a recreated view gets the same adapter with its
     * current rows, and the click listeners are not set up twice.
     */
    private var adapter: ConstructionOrderAdapter? = null
    /**
     * Sent as a string. Load-more sends it unchanged, so it always names the next page not yet
     * loaded.
     */
    private var page: Int = 1
    /**
     * Chooses whether a response replaces the list or is appended to it, and which of the two
     * refresh-layout completion calls is made. Every load of page 1 sets it, and load-more clears
     * it.
     */
    private var isRefresh: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in `onCreate`, not with the view, so events can arrive while no view exists.
        // `onRefreshEvent` checks `view` for that reason.
        EventBus.getDefault().register(this)
    }


    override fun getLayoutId(): Int = R.layout.fragment_order_contruction

    override fun initData(savedInstanceState: Bundle?) {
        // `activity!!` throws if the fragment is not attached to an activity.
        orderRecyclerView.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        orderRecyclerView.setEmptyView(emptyView)
        orderRecyclerView.addItemDecoration(RecycleViewDivider(LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(activity!!, 13f), ContextCompat.getColor(activity!!, R.color.color_f5f3f2)))
        if (null == adapter) {
            adapter = ConstructionOrderAdapter(arrayListOf())
            setupAdapterListeners()
        }
        orderRecyclerView.adapter = adapter
        presenter = OrderPresenter()
        presenter?.attach(this)
        initRefreshListeners()
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        page = 1
        isRefresh = true
        // Clears a no-more-data state left by an earlier last page, so load-more works again for
        // the new list.
        refreshLayout.setNoMoreData(false)
        // Differs from the pull-to-refresh request only in its last argument.
        presenter?.start(OrderTabState.CONSTRUCTION.toString(), page.toString(), "15", true)
    }

    private fun initRefreshListeners() {
        refreshLayout.setOnRefreshListener(OnRefreshListener {
            page = 1
            refreshLayout.setNoMoreData(false)
            isRefresh = true
            presenter?.start(OrderTabState.CONSTRUCTION.toString(), page.toString(), "15", false)

        })
        refreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            isRefresh = false
            // For example, once page 1 succeeds `page` is 2, so this asks for "2", and a success
            // then makes it 3.
            presenter?.start(OrderTabState.CONSTRUCTION.toString(), page.toString(), "15", false)
        })
    }

    private fun setupAdapterListeners() {
        adapter?.setOnclickListener(object : OnItemClickListener {
            override fun onclick(view: View, position: Int) {
                // The order type picks the detail screen. Types other than these three do nothing.
                // The sending screen also gets `orderCode`.
                when (adapter!!.data[position].type) {
                    OrderType.INSTALL -> {
                        InstallOrderDetailActivity.startActivity(activity!!, adapter!!.data[position].serverOrderCode, "OrderConstructionFragment")
                    }
                    OrderType.MEASURE -> {
                        MeasureOrderDetailActivity.startActivity(activity!!, adapter!!.data[position].serverOrderCode, "OrderConstructionFragment")
                    }
                    OrderType.SENDING -> {
                        SendingOrderDetailActvity.startActivity(activity!!, adapter!!.data[position].serverOrderCode, adapter!!.data[position].orderCode, "OrderConstructionFragment")
                    }
                    else -> {

                    }
                }

            }

        })
        adapter?.setListener(object : ConstructionOrderAdapter.OnItemClickedListener {
            override fun onItemClicked(view: View, position: Int) {
                // Only the check-order button responds, and it routes by type the same way a row
                // tap does.
                when (view.id) {
                    R.id.tvItemCheckOrder -> {
                        when {
                            adapter!!.data[position].type == OrderType.INSTALL -> {
                                InstallOrderDetailActivity.startActivity(activity!!, adapter!!.data[position].serverOrderCode, "OrderConstructionFragment")
                            }
                            adapter!!.data[position].type == OrderType.MEASURE -> {
                                MeasureOrderDetailActivity.startActivity(activity!!, adapter!!.data[position].serverOrderCode, "OrderConstructionFragment")
                            }
                            adapter!!.data[position].type == OrderType.SENDING -> {
                                SendingOrderDetailActvity.startActivity(activity!!, adapter!!.data[position].serverOrderCode, adapter!!.data[position].orderCode, "OrderConstructionFragment")
                            }
                        }
                    }
                    else -> {

                    }
                }
            }

        })

    }

    override fun reqestOrderInfoSuccess(data: ReceiveOrderModel) {
        if (isRefresh) {
            refreshLayout.finishRefresh()
        } else {
            refreshLayout.finishLoadMore()
        }
        // A null `data` is replaced by a new instance made by reflection, which needs a
        // no-argument constructor. Its defaults then decide `isMore` and the items.
        val dataBean = data.data ?: ReceiveOrderModel.DataBean::class.java.newInstance()
        // An `isMore` of 0 marks the last page. Load-more stays off until the next page-1 load
        // clears this flag.
        if (dataBean.isMore == 0) {
            refreshLayout.setNoMoreData(true)
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
        // With `isRefresh` true the items replace the list, otherwise they are appended.
        adapter?.refresh(dataBean.items, isRefresh)
        // Set on every success, so an empty list shows the no-service picture, even after
        // `noNetwork` showed the network one.
        emptyView.setImageAndText(R.drawable.icon_has_no_service, "暂无服务单")
        // The page advances only after a successful response, so a failed load-more leaves it
        // unchanged and the next load-more asks for the same page again. An answer of page 1 leaves
        // it at 2, however often the tab asked for page 1 at once.
        page = if (isRefresh) 2 else page + 1
    }

    /**
     * Leaves the list and `page` as they were, so a retry asks for the same page.
     */
    override fun reqestOrderInfoFail(message: String) {
        if (isRefresh) {
            refreshLayout.finishRefresh(false)
        } else {
            refreshLayout.finishLoadMore(false)
        }
        ToastUtil.toastI(this, message)
    }

    /**
     * Handles failure like `reqestOrderInfoFail`, without a message.
     */
    override fun onfali() {
        if (isRefresh) {
            refreshLayout.finishRefresh(false)
        } else {
            refreshLayout.finishLoadMore(false)
        }
    }

    override fun noNetwork() {
        // This picture stays until the next successful response sets the empty view again.
        emptyView.setImageAndText(R.drawable.icon_network, "无网络服务")
        if (isRefresh) {
            refreshLayout.finishRefresh(false)
        } else {
            refreshLayout.finishLoadMore(false)
        }
    }

    override fun context(): Context {
        // Throws if the fragment is not attached to an activity.
        return activity!!
    }

    /**
     * 刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(refreshEvent: EBOrderFresh) {
        // Reacts only to events naming this fragment, which is the same name it passes to the
        // detail screens, and only while its view exists.
        if (refreshEvent.fragmentName == "OrderConstructionFragment" && view != null) {
            page = 1
            onLazyLoad()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        presenter?.detach()
        // Pairs with the registration in `onCreate`.
        EventBus.getDefault().unregister(this)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
