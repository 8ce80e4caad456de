/*
 * Lists message categories for the current user and keeps an unread indicator shown elsewhere in
 * sync. initData registers for EventBus events and prepares the list. onLazyLoad is also called by
 * pull-to-refresh and by EBMessageRefresh events; it builds a MessagePresenter, attaches this view
 * and starts it with App.userId. The presenter answers through getMessageSuccess, getMessageFail
 * or noNetwork, and each of these ends the refresh animation.
 */
package com.ralvito.jingxuan.services.ui.fragment

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.base.BaseLazyFragment
import com.ralvito.jingxuan.services.bean.EBMessageRefresh
import com.ralvito.jingxuan.services.bean.MessageModel
import com.ralvito.jingxuan.services.contract.MessageContract
import com.ralvito.jingxuan.services.presenter.MessagePresenter
import com.ralvito.jingxuan.services.ui.activity.MainActivity
import com.ralvito.jingxuan.services.ui.activity.MessageListActivity
import com.ralvito.jingxuan.services.ui.adapter.MessageAdapter
import com.ralvito.jingxuan.services.ui.view.EmptyRecyclerView
import com.ralvito.jingxuan.services.ui.view.EmptyView
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.smartrefresh.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Description: 消息页面
 */
class MessageFragment : BaseLazyFragment(), MessageContract.IMessageView {

    private var presenter: MessagePresenter? = null
    private var adapter: MessageAdapter? = null

    override fun getMessageSuccess(model: MessageModel) {
        // Resetting the empty view here replaces the no-network image that an earlier noNetwork
        // call may have left.
        view!!.findViewById<EmptyView>(R.id.emptyView).setImageAndText(R.drawable.icon_has_no_service, "暂无消息")
        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()

        /**
         * 是否有消息
         */
        val count = model.data.map {
            it.propelReadCount
        }.sum()

        // Sums propelReadCount over all categories. Counts of 2, 0 and 3 give 5 and post true,
        // while all zeros or an empty list post false.
        EventBus.getDefault().post(MainActivity.ShowMessageEvent(count != 0))

        // The adapter is built once; later results replace its data through refresh. A new view
        // gets it in setupRecyclerView.
        if (adapter == null) {
            adapter = MessageAdapter(model.data) { startMessageList(it) }
            view!!.findViewById<EmptyRecyclerView>(R.id.recyclerView).adapter = adapter
        } else {
            adapter?.refresh(model.data, true)
        }
    }

    private fun startMessageList(type: Int?) {
        // Type 0 is opened as 310 and any other type passes through unchanged, so 4 stays 4.
        MessageListActivity.startActivity(
                context = activity!!,
                type = if (type == 0) 310 else type!!
        )
    }

    override fun getMessageFail(msg: String) {
        ToastUtil.show(this, msg)
        // Passing false ends the pull-to-refresh as failed.
        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(false)
    }

    override fun noNetwork() {
        view!!.findViewById<EmptyView>(R.id.emptyView).setImageAndText(R.drawable.icon_network, "无网络服务")
        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(false)
    }

    override fun context(): Context? = activity

    override fun getLayoutId(): Int = R.layout.framgent_message

    override fun initData(savedInstanceState: Bundle?) {
        // This registration is paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this)
        setupRecyclerView()
        initRefreshListener()
    }

    private fun initRefreshListener() {
        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener { onLazyLoad() }
    }

    private fun setupRecyclerView() {
        view!!.findViewById<EmptyRecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<EmptyRecyclerView>(R.id.recyclerView).setEmptyView(view!!.findViewById<EmptyView>(R.id.emptyView))
        view!!.findViewById<EmptyRecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        // Each load builds and attaches a fresh presenter. The field keeps only the latest one,
        // and that is the one onDestroyView detaches.
        presenter = MessagePresenter()
        presenter?.attach(this)
        presenter?.start(App.userId)
    }

    /**
     * Delivered on the main thread because the reload ends up touching views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageRefresh: EBMessageRefresh) {
        onLazyLoad()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        presenter?.detach()
    }
}
