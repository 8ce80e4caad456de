/*
 * Fills a message_list_layout row from one message: a title picked by propelType, the creation
 * time, the remarks text and an unread dot driven by propelRead. Null time or remarks become empty
 * text rather than keeping old text.
 */
package com.ralvito.jingxuan.services.ui.adapter

import android.view.View
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.bean.MessageListModel
import com.ralvito.jingxuan.services.ui.view.recyclerview.JxRecyclerViewAdapter
import com.ralvito.jingxuan.services.ui.view.recyclerview.ViewHolder
import kotlinx.android.synthetic.main.message_list_layout.view.*

class MessageListAdapter(data: MutableList<MessageListModel.DataBean>, val messageType: Int) : JxRecyclerViewAdapter<MessageListModel.DataBean>(data, R.layout.message_list_layout) {
    override fun bindDataToItemView(holder: ViewHolder, bean: MessageListModel.DataBean?, position: Int) {
        bindMessageListItem(holder, bean, position)
    }

    protected fun bindMessageListItem(holder: ViewHolder, bean: MessageListModel.DataBean?, position: Int) {
        // Unlisted propelType values keep the title left by the previous binding of the recycled
        // view.
        when (bean?.propelType) {
            320 -> holder.itemView.tvMessageType.text = "提现状态提醒"
            310 -> holder.itemView.tvMessageType.text = "服务单状态提醒"
            330 -> holder.itemView.tvMessageType.text = "系统消息提醒"
        }

        holder.itemView.tvMessageTime.text = bean?.createTime ?: ""

        holder.itemView.tvMessageDescribe.text = bean?.propelRemarks ?: ""

        // Only a propelRead of exactly 1 shows the dot. Zero, any other number and null all hide
        // it.
        if(bean?.propelRead == 1){
            holder.itemView.tvMessageDot.visibility = View.VISIBLE
        }else{
            holder.itemView.tvMessageDot.visibility = View.GONE
        }
    }
}
