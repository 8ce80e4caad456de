/*
 * Shows the user's service records in a pull-to-refresh list, fetched through
 * ServiceRecordPresenterImpl for App.userId. initData sets up the list and asks for page 1.
 * Refresh resets the page to 1, while load-more advances currentPage first. On success the pending
 * gesture ends, and the adapter is either built from the first items or handed later items with
 * isRefresh. On failure the gesture ends, a load-more page is rolled back and an adapter is made
 * sure to exist.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity
import com.ralvito.jingxuan.services.bean.ServiceRecordModel
import com.ralvito.jingxuan.services.contract.ServiceRecordContract
import com.ralvito.jingxuan.services.presenter.ServiceRecordPresenterImpl
import com.ralvito.jingxuan.services.ui.adapter.ServiceRecordAdapter
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.smartrefresh.api.RefreshLayout
import com.ralvito.smartrefresh.listener.OnLoadMoreListener
import com.ralvito.smartrefresh.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_service_record.*

class ServiceRecordActivity : ToolBarBaseActivity(),ServiceRecordContract.IServiceRecordView{
    // It is set in initData before any request, so the callbacks and gesture handlers use it
    // without null checks.
    private lateinit var present:ServiceRecordPresenterImpl
    private var adapter:ServiceRecordAdapter?=null
    private var currentPage=1
    private var isRefresh=true
    override fun context(): Context {
        return this@ServiceRecordActivity
    }

    // While the adapter is still null, the first response's items become its list directly and
    // isRefresh is not consulted.
    override fun requsteSuccess(data: ServiceRecordModel.DataBean) {
        if (isRefresh){
            refreshLayout.finishRefresh()
        }else{
            refreshLayout.finishLoadMore()
        }
        // isMore == 0 means there is no later page, so load-more is switched off.
        if (data.isMore==0){
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
        if (adapter==null){
            adapter= ServiceRecordAdapter(data.items)
            recordRecyclerView.adapter=adapter
        }else {
            adapter?.refresh(data.items,isRefresh)

        }
    }

    override fun requsteFail(message: String) {
            ToastUtil.showToast(this@ServiceRecordActivity,message)
        // The gesture ends, and a failed load-more asks for its page again next time
        if (isRefresh){
            refreshLayout.finishRefresh(false)
        }else{
            refreshLayout.finishLoadMore(false)
            currentPage -= 1
        }
        // An empty adapter is attached on failure too, so the list and its empty view are in place
        // even when the first request fails.
        if (adapter==null){
            adapter= ServiceRecordAdapter(ArrayList())
            recordRecyclerView.adapter=adapter
        }
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        inflateContent(R.layout.activity_service_record)
        setToolbarTitle("服务记录")
        initLeftClick()
        recordRecyclerView.layoutManager=LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recordRecyclerView.setEmptyView(emptyView)
        present= ServiceRecordPresenterImpl()
        present.attach(this@ServiceRecordActivity)
        // The first request, for page 1; only this call passes true as the last argument.
        present.start(App.userId,"1",currentPage,true)
        refreshLayout.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                currentPage=1
                isRefresh=true
                present.start(App.userId,"1",currentPage,false)
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The page is advanced before the request, so the first load-more after page 1
                // asks for page 2. A failed request steps it back (requsteFail).
                currentPage += 1
                isRefresh=false
                present.start(App.userId,"1",currentPage,false)
            }
        })
    }
}
