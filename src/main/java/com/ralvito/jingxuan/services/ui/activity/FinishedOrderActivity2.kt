/*
 * Shows a paged, pull-to-refresh list of finished service orders and opens the matching detail
 * screen when a row or its view button is tapped. initData inflates the layout, wires the refresh
 * layout and attaches an OrderPresenter, then requests page 1 of the FINISHED tab with 15 items.
 * The presenter answers through the success, failure, onfali and no-network callbacks. The
 * isRefresh flag, set before each request, decides which refresh-layout animation those callbacks
 * finish and is passed to the adapter with the items. The page counter is shared by every request
 * and advances only on success.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.ralvito.jingxuan.guide.listener.OnItemClickListener
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.Constant
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity
import com.ralvito.jingxuan.services.bean.ReceiveOrderModel
import com.ralvito.jingxuan.services.contract.OrderContract
import com.ralvito.jingxuan.services.presenter.OrderPresenter
import com.ralvito.jingxuan.services.ui.adapter.FinishedOrderAdapter2
import com.ralvito.jingxuan.services.ui.view.recyclerview.RecycleViewDivider
import com.ralvito.jingxuan.services.util.DensityUtil
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.smartrefresh.listener.OnLoadMoreListener
import com.ralvito.smartrefresh.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_finished_order.*

class FinishedOrderActivity2 : ToolBarBaseActivity(), OrderContract.IOrderView {
    private var presenter: OrderPresenter? = null
    private var adapter: FinishedOrderAdapter2? = null
    // Next page to request: reset to 1 on pull-to-refresh and incremented after each successful
    // response, so a failed load-more asks for the same page again.
    private var page: Int = 1
    // True for the first load and for pull-to-refresh, false for load-more; every callback reads
    // it to close the matching animation.
    private var isRefresh: Boolean = true

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        inflateContent(R.layout.activity_finished_order)
        setToolbarTitle("服务单列表")
        initLeftClick()

        // The empty view's image and text are set later, by the success and no-network callbacks.
        finishedOrderRV.setEmptyView(emptyView)

        //初始化刷新
        initRefreshLayout()

        //初始化网络访问框架
        presenter = OrderPresenter()
        presenter?.attach(this)
        // Differs from the refresh and load-more requests only in the final true argument.
        presenter?.start(Constant.OrderTabState.FINISHED.toString(), page.toString(), "15", true)
    }

    override fun onStart() {
        super.onStart()

    }

    //初始化刷新框架
    private fun initRefreshLayout() {
        refreshLayout.setOnRefreshListener(OnRefreshListener {
            // Clears the no-more-data state left by an earlier response with isMore == 0, so
            // load-more works again after refreshing.
            refreshLayout.setNoMoreData(false)
            page = 1
            isRefresh = true
            presenter?.start(Constant.OrderTabState.FINISHED.toString(), page.toString(), "15", false)
        })
        refreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            isRefresh = false
            // page is not changed here because each success already moved it past the last loaded
            // page; after pages 1 and 2 load, this asks for page 3.
            presenter?.start(Constant.OrderTabState.FINISHED.toString(), page.toString(), "15", false)
        })
    }

    private fun initAdapterListeners() {
        adapter?.setOnclickListener(object : OnItemClickListener {
            override fun onclick(view: View, position: Int) {
                //测量单
                when(adapter!!.data!![position].type) {
                    Constant.OrderType.MEASURE -> {
                        MeasureOrderDetailActivity.startActivity(this@FinishedOrderActivity2, adapter!!.data!![position].serverOrderCode, "")
                    }

                    Constant.OrderType.INSTALL -> {
                        InstallOrderDetailActivity.startActivity(this@FinishedOrderActivity2, adapter!!.data!![position].serverOrderCode, "")
                    }

                    Constant.OrderType.SENDING -> {
                        SendingOrderDetailActvity.startActivity(this@FinishedOrderActivity2, adapter!!.data!![position].serverOrderCode, adapter!!.data!![position].orderCode, "")
                    }
                }
            }
        })

        adapter?.setOnItemClickedListener(object : FinishedOrderAdapter2.OnItemClickedListener {
            override fun onItemClicked(view: View, position: Int) {
                when(view.id) {
                    // "查看" opens the same detail screen as tapping the row.
                    R.id.tvItemCheckOrder -> { //点击了核销按钮

                        when(adapter!!.data!![position].type) {
                            Constant.OrderType.MEASURE -> {
                                MeasureOrderDetailActivity.startActivity(this@FinishedOrderActivity2, adapter!!.data!![position].serverOrderCode, "")
                            }

                            Constant.OrderType.INSTALL -> {
                                InstallOrderDetailActivity.startActivity(this@FinishedOrderActivity2, adapter!!.data!![position].serverOrderCode, "")
                            }

                            Constant.OrderType.SENDING -> {
                                SendingOrderDetailActvity.startActivity(this@FinishedOrderActivity2, adapter!!.data!![position].serverOrderCode, adapter!!.data!![position].orderCode, "")
                            }
                        }
                    }
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with the attach call in initData.
        presenter?.detach()
    }

    /**
     * 请求页面成功
     */
    override fun reqestOrderInfoSuccess(data: ReceiveOrderModel) {
        if (isRefresh) {
            refreshLayout.finishRefresh()
        } else {
            refreshLayout.finishLoadMore()
        }
        emptyView.setImageAndText(R.drawable.icon_has_no_service, "暂无服务单")

        //设置展示数据
        data.data?.let {
            // The adapter, divider and layout manager are created only on the first response that
            // carries data. Listeners are attached here because adapter?. calls would do nothing
            // while the adapter is null.
            if (adapter == null) {
                adapter = FinishedOrderAdapter2(ArrayList())
                finishedOrderRV.addItemDecoration(RecycleViewDivider(
                        RecyclerView.VERTICAL,
                        DensityUtil.dip2px(this, 13f),
                        ContextCompat.getColor(this, R.color.color_f5f3f2)))
                finishedOrderRV.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                finishedOrderRV.adapter = adapter

                initAdapterListeners()
            }

            //如果没有更多数据了
            if (it.isMore == 0) {
                refreshLayout.setNoMoreData(true)
                refreshLayout.finishLoadMoreWithNoMoreData()
            }

            adapter?.refresh(it.items, isRefresh)
        }

        //增加一页
        page += 1
    }

    /**
     * 请求页面失败
     */
    override fun reqestOrderInfoFail(message: String) {
        // page is left unchanged here, so the next load-more retries the page that failed.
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

    /**
     * 网络不可用
     */
    override fun noNetwork() {
        // Replaces the empty view's image and text; the next successful response sets them back to
        // the no-orders ones.
        emptyView.setImageAndText(R.drawable.icon_network, "无网络服务")

        if (isRefresh) {
            refreshLayout.finishRefresh(false)
        } else {
            refreshLayout.finishLoadMore(false)
        }
    }

    // Gives the presenter the activity itself as its Context.
    override fun context(): Context = this
}
