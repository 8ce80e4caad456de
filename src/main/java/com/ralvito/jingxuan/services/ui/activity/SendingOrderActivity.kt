/*
 * Shows a paged list of orders in the SENDING tab state, fetched through OrderPresenter into a
 * pull-to-refresh list. initData attaches the presenter and asks for page 1, and the refresh and
 * load-more gestures ask again. isRefresh records which gesture is pending, so the presenter
 * callbacks end the right one. The adapter and its click listeners are built only on the first
 * successful response with data. currentPage is shared by the gesture handlers and the success
 * callback, which advances it after each success.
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
import com.ralvito.jingxuan.services.ui.adapter.SendingOrderAdapter
import com.ralvito.jingxuan.services.ui.view.recyclerview.RecycleViewDivider
import com.ralvito.jingxuan.services.util.DensityUtil
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.smartrefresh.api.RefreshLayout
import com.ralvito.smartrefresh.listener.OnLoadMoreListener
import com.ralvito.smartrefresh.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_sending_order.*

class SendingOrderActivity : ToolBarBaseActivity(),OrderContract.IOrderView{
    // Created and attached in initData and detached in onDestroy; it answers through the
    // IOrderView callbacks below.
    private var presenter:OrderPresenter?=null
    // Stays null until the first successful response with non-null data, so the list setup and
    // setAdapterListeners run only once.
    private var sendingOrderAdapter:SendingOrderAdapter?=null
    // Reset to 1 on refresh and advanced only by reqestOrderInfoSuccess. Example: the first load
    // asks for page 1 and its success makes this 2; a load-more then asks for page 2, and its
    // success makes it 3.
    private var currentPage:Int=1
    // True while the pending request came from initData or pull-to-refresh, false for load-more.
    // It chooses between finishRefresh and finishLoadMore and is passed to the adapter's refresh.
    private var isRefresh=true
    // Passed to setResult in onBackPressed, so the caller gets 1005 as the result code.
    private val resultCode=1005
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        inflateContent(R.layout.activity_sending_order)
        setToolbarTitle("配送中")
        initLeftClick()
        // The empty view is attached before any data arrives; the success and no-network callbacks
        // set its image and text later.
        sendingOrderRV.setEmptyView(emptyView)
        setRefreshListeners()
        presenter=OrderPresenter()
        presenter?.attach(this)
        // The first request, for page 1; only this call passes true as the last argument, while
        // the gesture handlers pass false.
        presenter?.start(Constant.OrderTabState.SENDING.toString(),currentPage.toString(),"15",true)
    }

    private fun setRefreshListeners() {
        refreshLayout.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                currentPage=1
                // Clearing the no-more-data flag lets load-more work again after an earlier
                // response reported isMore == 0.
                refreshLayout.setNoMoreData(false)
                isRefresh=true
                presenter?.start(Constant.OrderTabState.SENDING.toString(),currentPage.toString(),"15",false)
            }
        })
        refreshLayout.setOnLoadMoreListener(object :OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
                isRefresh=false
                // currentPage is left as it is here; it already holds the page after the last
                // successful one.
                presenter?.start(Constant.OrderTabState.SENDING.toString(),currentPage.toString(),"15",false)
            }
        })
    }

    // Called once, right after the adapter is first created in reqestOrderInfoSuccess.
    private fun setAdapterListeners() {
        sendingOrderAdapter?.setOnclickListener(object : OnItemClickListener {
            override fun onclick(view: View, position: Int) {
                // The row click and the "查看" click route the same way. An order whose
                // type is not MEASURE, INSTALL or SENDING opens nothing.
                var type=sendingOrderAdapter!!.data[position].type
                if (type == Constant.OrderType.MEASURE) {
                    MeasureOrderDetailActivity.startActivity(this@SendingOrderActivity,sendingOrderAdapter!!.data[position].serverOrderCode, "")
                } else if (type == Constant.OrderType.INSTALL) {
                    InstallOrderDetailActivity.startActivity(this@SendingOrderActivity,sendingOrderAdapter!!.data[position].serverOrderCode, "")
                }else if (type == Constant.OrderType.SENDING) {
                    SendingOrderDetailActvity.startActivity(this@SendingOrderActivity,sendingOrderAdapter!!.data[position].serverOrderCode, sendingOrderAdapter!!.data[position].orderCode, "")
                }
            }
        })
        sendingOrderAdapter?.setListener(object :SendingOrderAdapter.OnItemClickedListener{
            override fun onItemClicked(view: View, position: Int) {
                // Only tvItemCheckOrder is handled; clicks on other child views do nothing.
                when(view.id){
                    R.id.tvItemCheckOrder->{
                        var type=sendingOrderAdapter!!.data[position].type
                        if (type == Constant.OrderType.MEASURE) {
                            MeasureOrderDetailActivity.startActivity(this@SendingOrderActivity,sendingOrderAdapter!!.data[position].serverOrderCode, "")
                        } else if (type == Constant.OrderType.INSTALL) {
                            InstallOrderDetailActivity.startActivity(this@SendingOrderActivity,sendingOrderAdapter!!.data[position].serverOrderCode, "")
                        }else if (type == Constant.OrderType.SENDING) {
                            SendingOrderDetailActvity.startActivity(this@SendingOrderActivity,sendingOrderAdapter!!.data[position].serverOrderCode, sendingOrderAdapter!!.data[position].orderCode, "")
                        }
                    }
                }
            }
        })
    }

    // The pending gesture is ended first, even when data.data turns out to be null.
    override fun reqestOrderInfoSuccess(data: ReceiveOrderModel) {
        if (isRefresh){
            refreshLayout.finishRefresh()
        }else{
            refreshLayout.finishLoadMore()
        }
        // The empty-state text is set again on each success, which replaces the network text that
        // noNetwork may have shown.
        emptyView.setImageAndText(R.drawable.icon_has_no_service,"暂无服务单")
        if (data.data!=null){
            var dataBean=data.data
            // The first success builds the list with a vertical layout and a 13dp divider, then
            // wires the adapter listeners.
            if (sendingOrderAdapter==null){
                sendingOrderAdapter= SendingOrderAdapter(ArrayList())
                sendingOrderRV.addItemDecoration(RecycleViewDivider(LinearLayoutManager.VERTICAL,DensityUtil.dp2px(this, 13f),ContextCompat.getColor(this,R.color.color_f5f3f2)))
                sendingOrderRV.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                sendingOrderRV.adapter = sendingOrderAdapter
                setAdapterListeners()
            }
            // isMore == 0 marks the last page, so load-more stays off until a refresh clears the
            // flag.
            if (dataBean.isMore==0){
                refreshLayout.setNoMoreData(true)
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
            sendingOrderAdapter?.refresh(dataBean.items,isRefresh)
        }
        // the next load-more request asks for the following page
        currentPage += 1
    }

    // currentPage is left unchanged, so the next load-more asks for the same page again.
    override fun reqestOrderInfoFail(message: String) {
        if (isRefresh){
            refreshLayout.finishRefresh(false)
        }else{
            refreshLayout.finishLoadMore(false)
        }
        ToastUtil.showToast(this@SendingOrderActivity, message)
    }

    // Ends the pending gesture as failed without a toast and without touching currentPage.
    override fun onfali() {
        if (isRefresh){
            refreshLayout.finishRefresh(false)
        }else{
            refreshLayout.finishLoadMore(false)
        }
    }

    // Switches the empty view to the network image and text, then ends the pending gesture as
    // failed.
    override fun noNetwork() {
        emptyView.setImageAndText(R.drawable.icon_network,"无网络服务")
        if (isRefresh){
            refreshLayout.finishRefresh(false)
        }else{
            refreshLayout.finishLoadMore(false)
        }
    }

    override fun onBackPressed() {
        setResult(resultCode)
        super.onBackPressed()
    }
    override fun context(): Context {
        return this@SendingOrderActivity
    }
    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter's link to this view, which was set up in initData.
        presenter?.detach()
    }
}
