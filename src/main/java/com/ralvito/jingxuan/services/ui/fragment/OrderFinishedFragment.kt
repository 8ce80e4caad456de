/*
 * Shows finished orders as a paged list, loading 15 orders at a time from OrderPresenter, and
 * opens a detail screen that matches each order's type. Three paths reset to page 1 and set the
 * refreshing flag: the first lazy load, a pull-to-refresh, and an EBOrderFresh event that names
 * this fragment. Load-more clears the flag and requests the current pageNumber. The presenter
 * replies through the IOrderView callbacks, which read that shared flag to decide whether to close
 * the refresh or the load-more animation. The fragment registers with EventBus in onCreate, and it
 * unregisters and detaches the presenter in onDestroy.
 */
package com.ralvito.jingxuan.services.ui.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.LinearLayout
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
import com.ralvito.jingxuan.services.ui.adapter.FinishedOrderAdapter
import com.ralvito.jingxuan.services.ui.view.recyclerview.RecycleViewDivider
import com.ralvito.jingxuan.services.util.DensityUtil
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.smartrefresh.listener.OnLoadMoreListener
import com.ralvito.smartrefresh.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_order_finished.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderFinishedFragment : BaseLazyFragment(), OrderContract.IOrderView {

    private var presenter: OrderPresenter? = null
    private var adapter: FinishedOrderAdapter? = null
    /**
     * Holds the next page to request: the refresh paths set it to 1 and reqestOrderInfoSuccess
     * advances it.
     */
    private var pageNumber: Int = 1
    /**
     * True while the pending request is for page 1; the callbacks use it to choose between
     * finishRefresh and finishLoadMore, and it is passed on to adapter.refresh.
     */
    private var refreshing = true

    override fun getLayoutId(): Int = R.layout.fragment_order_finished

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        orderRecyclerView.layoutManager = LinearLayoutManager(activity!!, LinearLayout.VERTICAL, false)
        orderRecyclerView.setEmptyView(emptyView)
        orderRecyclerView.addItemDecoration(RecycleViewDivider(
                LinearLayout.VERTICAL, DensityUtil.dip2px(activity!!, 13f), ContextCompat.getColor(activity!!, R.color.color_f5f3f2)))
        // The adapter outlives a recreated view, so its listeners are attached only once, when it
        // is first built, and the new recycler view reuses it.
        if (adapter == null) {
            adapter = FinishedOrderAdapter(ArrayList())
            setupAdapterListeners()
        }
        orderRecyclerView.adapter = adapter
        // A new presenter is created and attached each time initData runs.
        presenter = OrderPresenter().apply { attach(this@OrderFinishedFragment) }
        initRefreshListeners()
    }

    /**
     * ViewPager + Fragment ， Fragment的懒加载方法
     * */
    override fun onLazyLoad() {
        super.onLazyLoad()
        // Clearing the no-more-data flag turns load-more back on after an earlier last page
        // switched it off.
        refreshLayout.setNoMoreData(false)
        pageNumber = 1
        refreshing = true
        // Requests page 1 with a page size of "15"; this call passes true as the last argument,
        // where the pull-to-refresh and load-more calls pass false.
        presenter?.start(Constant.OrderTabState.FINISHED.toString(), pageNumber.toString(), "15", true)
    }

    /**
     * 加载数据、上拉加载、下拉刷新的逻辑
     * */
    private fun initRefreshListeners() {
        refreshLayout.setOnRefreshListener(OnRefreshListener {
            pageNumber = 1
            refreshing = true
            refreshLayout.setNoMoreData(false)
            presenter?.start(Constant.OrderTabState.FINISHED.toString(), pageNumber.toString(), "15", false)
        })
        // Leaves pageNumber unchanged, so after page 1 has arrived this asks for page 2, then page
        // 3, and so on.
        refreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            refreshing = false
            presenter?.start(Constant.OrderTabState.FINISHED.toString(), pageNumber.toString(), "15", false)
        })
    }

    private fun setupAdapterListeners() {
        adapter?.setOnclickListener(object : OnItemClickListener {
            override fun onclick(view: View, pos: Int) {
                // An order type outside these three cases opens nothing, and SENDING orders also
                // pass orderCode. The name "OrderFinishedFragment" passed here is the same string
                // that onRefreshEvent matches.
                when (adapter!!.data[pos].type) {
                    Constant.OrderType.MEASURE -> MeasureOrderDetailActivity.startActivity(activity!!, adapter!!.data[pos].serverOrderCode, "OrderFinishedFragment")
                    Constant.OrderType.INSTALL -> InstallOrderDetailActivity.startActivity(activity!!, adapter!!.data[pos].serverOrderCode, "OrderFinishedFragment")
                    Constant.OrderType.SENDING -> SendingOrderDetailActvity.startActivity(activity!!, adapter!!.data[pos].serverOrderCode, adapter!!.data[pos].orderCode, "OrderFinishedFragment")
                }
            }
        })
        adapter?.setListener(object : FinishedOrderAdapter.OnItemClickedListener {
            override fun onItemClicked(view: View, position: Int) {
                // Only taps on tvItemCheckOrder open a screen, using the same type mapping as the
                // row click; taps on other view ids are ignored.
                when (view.id) {
                    R.id.tvItemCheckOrder -> {
                        when (adapter!!.data[position].type) {
                            Constant.OrderType.MEASURE -> MeasureOrderDetailActivity.startActivity(activity!!, adapter!!.data[position].serverOrderCode, "OrderFinishedFragment")
                            Constant.OrderType.INSTALL -> InstallOrderDetailActivity.startActivity(activity!!, adapter!!.data[position].serverOrderCode, "OrderFinishedFragment")
                            Constant.OrderType.SENDING -> SendingOrderDetailActvity.startActivity(activity!!, adapter!!.data[position].serverOrderCode, adapter!!.data[position].orderCode, "OrderFinishedFragment")
                        }
                    }
                }
            }
        })
    }

    @Throws(IllegalAccessException::class, InstantiationException::class)
    override fun reqestOrderInfoSuccess(data: ReceiveOrderModel) {
        // Resets the empty view here because noNetwork may have switched it to the no-network
        // image.
        emptyView.setImageAndText(R.drawable.icon_has_no_service, "暂无服务单")
        if (refreshing) {
            refreshLayout.finishRefresh()
        } else {
            refreshLayout.finishLoadMore()
        }
        // Fall back to an empty bean when the response carries no data
        val responseResult = data.data ?: ReceiveOrderModel.DataBean::class.java.newInstance()
        // An isMore value of 0 marks the last page, and load-more stays off until a refresh path
        // clears the flag again.
        if (responseResult.isMore == 0) {
            refreshLayout.setNoMoreData(true)
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
        adapter?.refresh(responseResult.items, refreshing)
        // Advanced only after a successful response, so a failed load-more asks for the same page
        // again on the next attempt. An answer of page 1 leaves it at 2, however often the tab
        // asked for page 1 at once.
        pageNumber = if (refreshing) 2 else pageNumber + 1
    }

    /**
     * Leaves pageNumber unchanged, so the next load-more retries the same page.
     */
    override fun reqestOrderInfoFail(message: String) {
        if (refreshing) {
            refreshLayout.finishRefresh(false)
        } else {
            refreshLayout.finishLoadMore(false)
        }
        ToastUtil.showToast(this, message)
    }

    /**
     * Closes the animation the same way as reqestOrderInfoFail, but shows no message.
     */
    override fun onfali() {
        if (refreshing) {
            refreshLayout.finishRefresh(false)
        } else {
            refreshLayout.finishLoadMore(false)
        }
    }

    override fun noNetwork() {
        emptyView.setImageAndText(R.drawable.icon_network, "无网络服务")
        if (refreshing) {
            refreshLayout.finishRefresh(false)
        } else {
            refreshLayout.finishLoadMore(false)
        }
    }

    override fun context(): Context = activity!!

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(refreshEvent: EBOrderFresh) {
        // Events that arrive while the fragment has no view are ignored, because onLazyLoad uses
        // refreshLayout.
        if (refreshEvent.fragmentName == "OrderFinishedFragment" && view != null) {
            pageNumber = 1
            onLazyLoad()
        }
    }

    /**
     * Unregistering here matches the registration in onCreate, so events still arrive between
     * onDestroyView and onDestroy; the view check in onRefreshEvent handles that gap.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        presenter?.detach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
