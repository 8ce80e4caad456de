/*
 * Loads bill entries page by page from BillPresenter into a list that supports both
 * pull-to-refresh and load-more. pageNum and isRefresh are shared state: onStart and
 * pull-to-refresh reset them to page 1 and true, load-more sets isRefresh to false and keeps the
 * page, and every successful response increments pageNum. The callbacks use isRefresh to decide
 * which animation to finish and pass it on to the adapter's refresh. The presenter is attached
 * once in initData and detached in onDestroy.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity
import com.ralvito.jingxuan.services.bean.BillModel
import com.ralvito.jingxuan.services.contract.BillContract
import com.ralvito.jingxuan.services.presenter.BillPresenter
import com.ralvito.jingxuan.services.ui.adapter.MoneyDetailListAdapter
import com.ralvito.jingxuan.services.ui.view.recyclerview.RecycleViewDivider
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.smartrefresh.listener.OnLoadMoreListener
import com.ralvito.smartrefresh.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_money_list.*

class MoneyDetailListActivity : ToolBarBaseActivity(), BillContract.IBillView {

    companion object {
        /**
         * This is the page size sent with every bill request.
         */
        val PAGE_SIZE = 2
    }

    var presenter: BillPresenter? = null
    private var adapter: MoneyDetailListAdapter? = null
    // This holds the next page to request. For example, onStart requests page 1 and a success
    // moves it to 2, then a load-more requests page 2 and a success moves it to 3.
    var pageNum = 1
    private var isRefresh = true


    override fun context(): Context {
        return this
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setToolbarTitle("明细")
        inflateContent(R.layout.activity_money_list)
        // The null check keeps a single attached presenter.
        if (presenter == null) {
            presenter = BillPresenter().apply { attach(this@MoneyDetailListActivity) }
        }
        initRecyclerView()
        initRefreshLayout()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, from the first page.
        isRefresh = true
        pageNum = 1
        presenter?.requstBill(pageNum, PAGE_SIZE)
    }

    /**
     * 刷新刷新控件初始化
     */
    private fun initRefreshLayout() {
        smartRefreshMoneyList.setOnRefreshListener(OnRefreshListener { layout ->
            smartRefreshMoneyList.setNoMoreData(false)
            isRefresh = true
            pageNum = 1
            presenter?.requstBill(pageNum, PAGE_SIZE)
        })
        smartRefreshMoneyList.setOnLoadMoreListener(OnLoadMoreListener { layout ->
            isRefresh = false
            presenter?.requstBill(pageNum, PAGE_SIZE)
        })
    }


    /**
     * 明细列表recyclerView 初始化
     */
    private fun initRecyclerView() {
        recyclerViewMoney.layoutManager = LinearLayoutManager(this)
        recyclerViewMoney.addItemDecoration(RecycleViewDivider(1, 1, ContextCompat.getColor(this.applicationContext, R.color.color_f4f4f4)))
        recyclerViewMoney.setEmptyView(emptyView)
        recyclerViewMoney.adapter= getOrCreateAdapter()
    }

    /**
     * 获取并创建 adapter
     */
    private fun getOrCreateAdapter(): MoneyDetailListAdapter {
        if (adapter == null) {
            adapter = MoneyDetailListAdapter(this, ArrayList())
        }
        // The assertion holds because the lines above assign the field when it is null.
        return this.adapter!!
    }


    /**
     * 明细列表接口请求回调成功
     */
    override fun loadBillSuccess(data: BillModel) {
        // The animation that is finished matches the kind of request that was made.
        if (isRefresh) {
            smartRefreshMoneyList.finishRefresh()
        } else {
            smartRefreshMoneyList.finishLoadMore()
        }
        val billBeans = data.data
        // An isMore value of 0 marks the last page and switches the footer to no-more-data; any
        // other value turns load-more back on.
        if (data.data.isMore == 0) {
            smartRefreshMoneyList.setNoMoreData(true)
            smartRefreshMoneyList.finishLoadMoreWithNoMoreData()
        } else {
            smartRefreshMoneyList.setNoMoreData(false)
        }
        // When a page has no items, the adapter is not called, so a refresh that returns nothing
        // keeps the rows already shown.
        if (ToastUtil.isNotEmpty(data.data.items)) {
            getOrCreateAdapter().refresh(billBeans.items, isRefresh)
        }
        // The page number advances even when the page had no items.
        pageNum++
    }

    /**
     * 明细列表接口请求回调失败
     */
    override fun loadBillFail(message: String) {
        // A failure leaves pageNum unchanged, so the next load-more asks for the same page again.
        if (isRefresh)
            smartRefreshMoneyList.finishRefresh(false)
        else
            smartRefreshMoneyList.finishLoadMore(false)
        ToastUtil.showToast(this, message)
    }

    /**
     * 明细列表接口请求回调失败，不弹提示
     */
    override fun loadBillfali() {
        if (isRefresh)
            smartRefreshMoneyList.finishRefresh(false)
        else
            smartRefreshMoneyList.finishLoadMore(false)
    }


    override fun onDestroy() {
        super.onDestroy()
        // The presenter is detached only here; onStop does not detach it.
        presenter?.detach()
    }
}
