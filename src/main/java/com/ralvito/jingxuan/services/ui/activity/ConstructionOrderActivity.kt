/*
 * Shows a paged list of in-progress service orders, fetched through OrderPresenter 15 per page,
 * with pull-to-refresh and load-more on refreshLayout. initData attaches the presenter and asks
 * for the first page. The presenter answers through the IOrderView callbacks, which finish the
 * refresh or load-more animation according to the refreshing flag. On success they also build the
 * adapter on the first response and advance page. The listeners and the callbacks share page and
 * refreshing, so every listener sets refreshing before calling start. Tapping a row, or its check
 * button, opens the detail screen for that order's type.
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
import com.ralvito.jingxuan.services.ui.adapter.ConstructionOrderAdapter
import com.ralvito.jingxuan.services.ui.view.recyclerview.RecycleViewDivider
import com.ralvito.jingxuan.services.util.DensityUtil
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.smartrefresh.listener.OnLoadMoreListener
import com.ralvito.smartrefresh.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_construction_order.*

/**
 * 施工中订单列表
 */
class ConstructionOrderActivity:ToolBarBaseActivity(),OrderContract.IOrderView{

    // Attached in initData and detached in onDestroy.
    private var presenter: OrderPresenter?=null
    // Stays null until the first successful response, so the listeners in initAdapterListeners are
    // only registered then.
    private var adapter:ConstructionOrderAdapter?=null
    // Next page to request. It is reset to 1 on pull-to-refresh and raised by one after each
    // success callback.
    private var page = 1
    // True for the first load and for pull-to-refresh, false for load-more. It picks which
    // animation the callbacks finish and is passed to adapter.refresh as its second argument.
    private var refreshing = true

    // Sent to the caller by setResult when the user leaves with the back key.
    private val resultCode=1004

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        inflateContent(R.layout.activity_construction_order)
        setToolbarTitle("施工中")
        initLeftClick()
        constructionOrderRV.setEmptyView(emptyView)
        initRefreshLayout()

        presenter = OrderPresenter()
        presenter?.attach(this)
        // The first load passes true as the last argument, while the refresh and load-more
        // listeners pass false.
        presenter?.start(Constant.OrderTabState.CONSTRUCTION.toString(), page.toString(), "15", true)
    }

    private fun initRefreshLayout(){
        refreshLayout.setOnRefreshListener(OnRefreshListener {
            page = 1
            // setNoMoreData(false) undoes the setNoMoreData(true) made when an earlier response reported isMore as 0.
            refreshLayout.setNoMoreData(false)
            refreshing = true
            presenter?.start(Constant.OrderTabState.CONSTRUCTION.toString(), page.toString(), "15", false)
        })
        // page is not changed here, because each success already advanced it. For example, after
        // page 1 loads, page is 2, so load-more asks for page 2.
        refreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            refreshing = false
            presenter?.start(Constant.OrderTabState.CONSTRUCTION.toString(), page.toString(), "15", false)
        })
    }

    private fun initAdapterListeners(){
        adapter?.setOnclickListener(object :OnItemClickListener{
            override fun onclick(v: View, position: Int) {
                // The detail screen depends on the order's type, and any other type opens nothing.
                // Only SENDING also passes orderCode.
                when(adapter!!.data[position].type){
                    Constant.OrderType.MEASURE->{
                        MeasureOrderDetailActivity.startActivity(this@ConstructionOrderActivity,adapter!!.data[position].serverOrderCode,"")
                    }
                    Constant.OrderType.INSTALL->{
                        InstallOrderDetailActivity.startActivity(this@ConstructionOrderActivity,adapter!!.data[position].serverOrderCode,"")
                    }
                    Constant.OrderType.SENDING->{
                        SendingOrderDetailActvity.startActivity(this@ConstructionOrderActivity,
                                adapter!!.data[position].serverOrderCode,
                                adapter!!.data[position].orderCode,"")
                    }
                }
            }
        })

        adapter?.setListener(object :ConstructionOrderAdapter.OnItemClickedListener{
            override fun onItemClicked(v: View, position: Int) {
                when(v.id){
                    // Tapping "查看" opens the same detail screen as tapping the row.
                    R.id.tvItemCheckOrder->{
                        when(adapter!!.data[position].type){
                            Constant.OrderType.MEASURE->{
                                MeasureOrderDetailActivity.startActivity(this@ConstructionOrderActivity,adapter!!.data[position].serverOrderCode,"")
                            }
                            Constant.OrderType.INSTALL->{
                                InstallOrderDetailActivity.startActivity(this@ConstructionOrderActivity,adapter!!.data[position].serverOrderCode,"")
                            }
                            Constant.OrderType.SENDING->{
                                SendingOrderDetailActvity.startActivity(this@ConstructionOrderActivity,
                                        adapter!!.data[position].serverOrderCode,
                                        adapter!!.data[position].orderCode,"")
                            }
                        }
                    }
                }
            }
        })
    }

    override fun context(): Context  = this

    override fun reqestOrderInfoSuccess(data: ReceiveOrderModel) {
        // This resets the empty view to the no-orders picture, so a picture set earlier by
        // noNetwork is replaced once a response arrives.
        emptyView.setImageAndText(R.drawable.icon_has_no_service,"暂无服务单")
        if (refreshing) {
            refreshLayout.finishRefresh()
        } else {
            refreshLayout.finishLoadMore()
        }
        if (data.data != null) {
            val dataBean = data.data
            // The divider, layout manager and adapter are set up only once, because repeating
            // addItemDecoration on every page would stack extra dividers.
            if (adapter==null) {
                adapter = ConstructionOrderAdapter(arrayListOf())
                constructionOrderRV.addItemDecoration(RecycleViewDivider(1, DensityUtil.dp2px(this,13f), ContextCompat.getColor(this,R.color.color_f5f3f2)))
                constructionOrderRV.layoutManager=LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
                constructionOrderRV.adapter=adapter
                initAdapterListeners()
            }
            // When isMore is 0, load-more stays disabled until a pull-to-refresh re-enables it.
            if(dataBean.isMore==0){
                refreshLayout.setNoMoreData(true)
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
            adapter?.refresh(dataBean.items,refreshing)
        }
        // This runs after every success callback, so the next load-more requests the following
        // page.
        page++
    }

    // Finishing with false marks the action as failed. page is left as is, so a retry asks for the
    // same page again.
    override fun reqestOrderInfoFail(message: String) {
        if (refreshing) {
            refreshLayout.finishRefresh(false)
        } else {
            refreshLayout.finishLoadMore(false)
        }
        ToastUtil.showToast(this, message)
    }

    // Same as a request failure, but without showing a message.
    override fun onfali() {
        if (refreshing) {
            refreshLayout.finishRefresh(false)
        } else {
            refreshLayout.finishLoadMore(false)
        }
    }

    // This shows the no-network picture in the empty view and fails the running refresh or
    // load-more.
    override fun noNetwork() {
        emptyView.setImageAndText(R.drawable.icon_network,"无网络服务")
        if (refreshing) {
            refreshLayout.finishRefresh(false)
        } else {
            refreshLayout.finishLoadMore(false)
        }
    }

    override fun onBackPressed() {
        setResult(resultCode)
        super.onBackPressed()
    }
    override fun onDestroy() {
        super.onDestroy()
        presenter?.detach()
    }
}
