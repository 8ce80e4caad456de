/*
 * Shows one category of messages, chosen by an integer type in the launch intent, in a
 * pull-to-refresh list whose rows can be deleted with a long press. initData builds the list and
 * starts the first load through requestMessages. The presenter then calls back requstSuccess,
 * requstFail or noNetwork, and each of these ends the refresh animation. A long press opens a
 * confirm dialog; its confirm button sends the row's propelId to a delete presenter, and the row
 * is removed only when that presenter reports success. Finishing the screen posts an
 * EBMessageRefresh event on the default EventBus.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity
import com.ralvito.jingxuan.services.bean.EBMessageRefresh
import com.ralvito.jingxuan.services.bean.MessageListModel
import com.ralvito.jingxuan.services.contract.MessageListContract
import com.ralvito.jingxuan.services.contract.deleteMessageContract
import com.ralvito.jingxuan.services.presenter.DeleteMessagePresenter
import com.ralvito.jingxuan.services.presenter.MessageListPresenter
import com.ralvito.jingxuan.services.ui.adapter.MessageListAdapter
import com.ralvito.jingxuan.services.ui.view.dialog.JXDialog
import com.ralvito.jingxuan.services.ui.view.recyclerview.OnItemLongClickListener
import com.ralvito.jingxuan.services.ui.view.recyclerview.RecycleViewDivider
import com.ralvito.jingxuan.services.util.DensityUtil
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.smartrefresh.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_message_list.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class MessageListActivity : ToolBarBaseActivity(), MessageListContract.IMessageListView {

    /**
     * The type given here becomes the "type" intent extra, which sets the toolbar title and is
     * also handed to the adapter.
     */
    companion object {
        /**
         * @param type 310 服务单提醒，320 提现提醒，330 系统消息
         */
        fun startActivity(context: Context, type: Int) {
            // The key "type" must match the one read in initData.
            context.startActivity<MessageListActivity>("type" to type)
        }
    }

    /**
     * This field is replaced on every requestMessages call, so it always holds the most recently
     * created presenter.
     */
    private var presenter: MessageListPresenter? = null
    private var adapter: MessageListAdapter? = null
    /**
     * This stays -1 only until initData reads the intent.
     */
    private var messageType: Int = -1

    /**
     * The empty view is reset to the "no messages" image and text here, which replaces the network
     * placeholder that noNetwork may have set earlier.
     */
    override fun requstSuccess(messageListModel: List<MessageListModel.DataBean>) {
        swpMessageList.finishRefresh()
        emptyView.setImageAndText(R.drawable.icon_has_no_service, "暂无消息")
        adapter?.refresh(messageListModel, true)
    }

    override fun requstFail(msg: String) {
        swpMessageList.finishRefresh()
    }

    /**
     * Passing false to finishRefresh ends the pull-to-refresh as failed.
     */
    override fun noNetwork() {
        emptyView.setImageAndText(R.drawable.icon_network, "无网络服务")
        swpMessageList.finishRefresh(false)
    }

    override fun context(): Context {
        return this
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        inflateContent(R.layout.activity_message_list)
        // If the extra is missing, the type falls back to 310, and any code other than 310, 320 or
        // 330 gives an empty title.
        messageType = intent.getIntExtra("type", 310)
        setToolbarTitle(when (messageType) {
            310 -> "服务单提醒"
            320 -> "提现提醒"
            330 -> "系统消息"
            else -> ""
        })
        // Load-more is turned off, so a pull-to-refresh is the only way to reload. A
        // pull-to-refresh passes show as false, while the first load at the end of initData passes
        // true.
        swpMessageList.setEnableLoadMore(false)
        swpMessageList.setOnRefreshListener(OnRefreshListener { requestMessages(messageType, false) })
        rcvMessage.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rcvMessage.addItemDecoration(RecycleViewDivider(1, DensityUtil.dpToPx(this, 15f), ContextCompat.getColor(this, R.color.color_f5f3f2)))
        rcvMessage.setEmptyView(emptyView)
        // The adapter starts with an empty list.
        adapter = MessageListAdapter(arrayListOf(), messageType)
        rcvMessage.adapter = adapter
        adapter?.setOnItemLongClickListener(object : OnItemLongClickListener {
            // The row position is captured when the long press happens. It is used later both to
            // look up the message id and to remove the row.
            override fun onItemLongClick(view: View, positon: Int) {
                JXDialog.CommonBuilder(this@MessageListActivity)
                        .setContentView(R.layout.dialog_exit)
                        .setText(R.id.dialogContent, "是否删除此消息？")
                        .setText(R.id.tvCancel, "取消")
                        .setText(R.id.tvConfirm, "确定")
                        .create()
                        .apply {
                            setOnClickListener(R.id.tvCancel) {
                                dismiss()
                                true
                            }
                            setOnClickListener(R.id.tvConfirm) {
                                // A new delete presenter is created for each tap on confirm. The
                                // id is read from the adapter data at the captured position at the
                                // moment of that tap.
                                DeleteMessagePresenter().apply {
                                    attach(object : deleteMessageContract.IDeleteMessageView {
                                        // The dialog is dismissed before the row is removed, and
                                        // removal happens only on this success path.
                                        override fun deleteSuccess() {
                                            ToastUtil.showToast(this@MessageListActivity, "删除成功")
                                            dismiss()
                                            adapter?.removeItem(positon)
                                        }

                                        // On failure only a toast is shown, so the dialog stays
                                        // open and the row stays in the list.
                                        override fun deleteFail(message: String) {
                                            ToastUtil.showToast(this@MessageListActivity, message)
                                        }

                                        override fun context(): Context {
                                            return this@MessageListActivity
                                        }
                                    })
                                }.start(adapter!!.data[positon].propelId)
                                true
                            }
                        }.show()
            }
        })
        requestMessages(messageType, true)
    }

    /**
     * The event is posted after super.finish on every call to finish.
     */
    override fun finish() {
        super.finish()
        EventBus.getDefault().post(EBMessageRefresh())
    }

    /**
     * Each call builds and attaches a new presenter, replacing the field. The user id is read from
     * App at call time.
     */
    private fun requestMessages(type: Int, show: Boolean) {
        presenter = MessageListPresenter().apply {
            attach(this@MessageListActivity)
        }
        // The user id is taken from App at the time of each request.
        presenter?.start(App.userId, type, show)
    }
}
