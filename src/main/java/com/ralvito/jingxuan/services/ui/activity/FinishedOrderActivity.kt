/*
 * Shows a paged list of finished service orders inside a pull-to-refresh layout, fetching pages
 * through OrderPresenter and rendering them with FinishedOrderAdapter. initData attaches the
 * presenter and asks for page 1, and the refresh and load-more listeners reuse the shared page
 * counter. The isRefresh flag records which gesture is in flight, so each presenter callback
 * closes the matching indicator. Each successful reply advances page, builds the adapter on the
 * first reply that carries data, and hands the items to it. Back returns result code 1003, and
 * onDestroy detaches the presenter.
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
import com.ralvito.jingxuan.services.bean.ReceiveOrderModel
import com.ralvito.jingxuan.services.contract.OrderContract
import com.ralvito.jingxuan.services.presenter.OrderPresenter
import com.ralvito.jingxuan.services.ui.adapter.FinishedOrderAdapter
import com.ralvito.jingxuan.services.ui.view.recyclerview.RecycleViewDivider
import com.ralvito.jingxuan.services.util.DensityUtil
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.smartrefresh.api.RefreshLayout
import com.ralvito.smartrefresh.listener.OnLoadMoreListener
import com.ralvito.smartrefresh.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_finished_order.*

class FinishedOrderActivity : ToolBarBaseActivity(), OrderContract.IOrderView {
    private var presenter: OrderPresenter? = null
    private var adapter: FinishedOrderAdapter? = null
    // One-based page number sent with every request; success advances it, so after the first load
    // it is 2 and the next load-more asks for page 2.
    private var page = 1
    // True while the pending request is the first load or a pull-to-refresh. It is also passed to
    // adapter.refresh along with the items.
    private var isRefresh = true
    // Handed to setResult when the user presses back.
    private val resultCode = 1003//返回结果码

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        inflateContent(R.layout.activity_finished_order)
        setToolbarTitle("已完成")
        initLeftClick()

        finishedOrderRV.setEmptyView(emptyView)

        //初始化刷新控件
        initRefreshLayout()

        //加载已完成订单列表
        presenter = OrderPresenter()
        presenter?.attach(this)
        // Page size is always "15"; the final flag is true only on this first request, while
        // refresh and load-more pass false.
        presenter?.start(Constant.OrderTabState.FINISHED.toString(), page.toString(), "15", true)
    }

    private fun initRefreshLayout() {
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Restarts from page 1 and clears the no-more-data state, so load-more works again
                // after an earlier reply reported the end.
                page = 1
                refreshLayout.setNoMoreData(false)
                isRefresh = true
                presenter?.start(Constant.OrderTabState.FINISHED.toString(), page.toString(), "15", false)
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Leaves page alone, because the last success already moved it to the next page.
                isRefresh = false
                presenter?.start(Constant.OrderTabState.FINISHED.toString(), page.toString(), "15", false)
            }
        })
    }

    /**
     * 初始化FinishedOrderAdapter的监听
     */
    private fun initAdapterListeners() {
        adapter?.setOnclickListener(object : OnItemClickListener {
            override fun onclick(v: View, position: Int) {
                // Both listeners route the same way. MEASURE and INSTALL orders pass the server
                // order code, SENDING also passes the order code, and any other type does nothing.
                val orderType = adapter!!.data[position].getType()
                if (orderType == Constant.OrderType.MEASURE) { //测量单
                    MeasureOrderDetailActivity.startActivity(this@FinishedOrderActivity, adapter!!.data[position].getServerOrderCode(), "")//跳转到测量单详情页
                } else if (orderType == Constant.OrderType.INSTALL) { //安装单
                    InstallOrderDetailActivity.startActivity(this@FinishedOrderActivity, adapter!!.data[position].getServerOrderCode(), "")//跳转到安装单详情页
                } else if (orderType == Constant.OrderType.SENDING) { //配送单
                    SendingOrderDetailActvity.startActivity(this@FinishedOrderActivity, adapter!!.data[position].getServerOrderCode(), adapter!!.data[position].getOrderCode(), "")//跳转到配送单详情页
                }
            }

        })
        adapter?.setListener(object : FinishedOrderAdapter.OnItemClickedListener {
            override fun onItemClicked(v: View, position: Int) {
                when (v.id) {
                    // Only the check-detail button is handled; clicks from other view ids are
                    // ignored.
                    R.id.tvItemCheckOrder -> {//查看详情
                        val orderType = adapter!!.data[position].getType()
                        if (orderType == Constant.OrderType.MEASURE) { //测量单
                            MeasureOrderDetailActivity.startActivity(this@FinishedOrderActivity, adapter!!.data[position].getServerOrderCode(), "")//跳转到测量单详情页
                        } else if (orderType == Constant.OrderType.INSTALL) { //安装单
                            InstallOrderDetailActivity.startActivity(this@FinishedOrderActivity, adapter!!.data[position].getServerOrderCode(), "")//跳转到安装单详情页
                        } else if (orderType == Constant.OrderType.SENDING) { //配送单
                            SendingOrderDetailActvity.startActivity(this@FinishedOrderActivity, adapter!!.data[position].getServerOrderCode(), adapter!!.data[position].getOrderCode(), "")//跳转到配送单详情页
                        }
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

        // Resetting the text here restores the no-services message after noNetwork has replaced
        // it.
        emptyView.setImageAndText(R.drawable.icon_has_no_service, "暂无服务单")

        // When data is null the list stays as it was, but the indicator is still finished and page
        // still advances.
        if (data.getData() != null) {
            val data = data.getData()

            // The adapter, divider, layout manager and listeners are set up once; running
            // addItemDecoration again would stack dividers.
            if (adapter == null) {
                adapter = FinishedOrderAdapter(arrayListOf())
                finishedOrderRV.addItemDecoration(RecycleViewDivider(LinearLayoutManager.VERTICAL, DensityUtil.dp2px(this, 13f), ContextCompat.getColor(this, R.color.color_f5f3f2)))
                finishedOrderRV.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                finishedOrderRV.adapter = adapter
                initAdapterListeners()
            }

            // An isMore of 0 marks the last page and blocks load-more until a refresh clears it.
            if (data.getIsMore() == 0) {
                refreshLayout.setNoMoreData(true)//是否全部加载完成
                refreshLayout.finishLoadMoreWithNoMoreData()
            }

            adapter?.refresh(data.getItems(), isRefresh)
        }
        // Runs on every success, including when getData() is null.
        page++
    }

    // Finishes the indicator as failed and toasts the message; page is not advanced, so a retry
    // asks for the same page.
    override fun reqestOrderInfoFail(msg: String) {
        if (isRefresh) {
            refreshLayout.finishRefresh(false)
        } else {
            refreshLayout.finishLoadMore(false)
        }
        ToastUtil.show(this, msg)
    }

    // Same as reqestOrderInfoFail but without a toast.
    override fun onfali() {
        if (isRefresh) {
            refreshLayout.finishRefresh(false)
        } else {
            refreshLayout.finishLoadMore(false)
        }
    }

    override fun noNetwork() {
        // Switches the empty view to the no-network image before the indicator is closed.
        emptyView.setImageAndText(R.drawable.icon_network, "无网络服务")
        if (isRefresh) {
            refreshLayout.finishRefresh(false)
        } else {
            refreshLayout.finishLoadMore(false)
        }
    }

    override fun context(): Context {
        return this
    }

    override fun onBackPressed() {
        // Set before super.onBackPressed finishes the activity, so the caller receives 1003.
        setResult(resultCode)
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached after the activity is torn down.
        presenter?.detach()
    }

}
