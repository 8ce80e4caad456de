/*
 * Fills an item_message row for one message category. The propelType picks the title and the icon,
 * the unread count becomes a badge, and missing remarks fall back to a default text. Tapping the
 * row passes the propelType, which may be null, to the callBack given in the constructor.
 */
package com.ralvito.jingxuan.services.ui.adapter

import android.view.View
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.bean.MessageModel
import com.ralvito.jingxuan.services.ui.view.recyclerview.JxRecyclerViewAdapter
import com.ralvito.jingxuan.services.ui.view.recyclerview.ViewHolder
import kotlinx.android.synthetic.main.item_message.view.*
import org.jetbrains.anko.imageResource

class MessageAdapter(data: ArrayList<MessageModel.DataBean>,val callBack:(Int?) -> Unit) : JxRecyclerViewAdapter<MessageModel.DataBean>(data, R.layout.item_message) {
    override fun bindDataToItemView(holder: ViewHolder, bean: MessageModel.DataBean?, position: Int) {
        bindMessageItem(holder,bean,position)
    }

    protected fun bindMessageItem(holder: ViewHolder, bean: MessageModel.DataBean?, position : Int) {
        // Only 310, 320 and 330 are handled. Any other value, or a null bean, leaves the title and
        // icon from the previous binding of the recycled view.
        when(bean?.propelType) {
            310 -> { holder.itemView.tvMessageType.text = "服务单提醒"
                holder.itemView.ivMessageType.imageResource = R.drawable.icon_message_order }
            320 -> { holder.itemView.tvMessageType.text = "资金提醒"
                holder.itemView.ivMessageType.imageResource = R.drawable.icon_message_cash }
            330 -> { holder.itemView.tvMessageType.text = "系统通知"
                holder.itemView.ivMessageType.imageResource = R.drawable.icon_message_os }
        }

        // Only a count of exactly zero hides the badge. Any other value, including one from a null
        // bean, shows the badge with the value's string form.
        if(bean?.propelReadCount == 0){
            holder.itemView.tvMessageCount.visibility = View.GONE
        }else{
            holder.itemView.tvMessageCount.visibility = View.VISIBLE
            holder.itemView.tvMessageCount.text = bean?.propelReadCount.toString()
        }

        holder.itemView.tvMessageDetail.text = bean?.propelRemarks ?: "暂无消息"

        holder.itemView.setOnClickListener {
            callBack.invoke(bean?.propelType)
        }
    }
}
