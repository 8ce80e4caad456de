/*
 * Binds one finished order into an item_finished_order_list row: fixed text for the check button
 * and status, a service-type label chosen by the order type, a fee area that depends on the type
 * and the order code, then the time and the address. A click on the check text goes to the single
 * listener stored by setOnItemClickedListener. Until that setter is called, clicks do nothing,
 * because the listener is read with a safe call.
 */
package com.ralvito.jingxuan.services.ui.adapter

import android.view.View
import com.ralvito.jingxuan.guide.utils.bindThrottledClick
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.Constant
import com.ralvito.jingxuan.services.bean.ReceiveOrderModel
import com.ralvito.jingxuan.services.ui.view.recyclerview.JxRecyclerViewAdapter
import com.ralvito.jingxuan.services.ui.view.recyclerview.ViewHolder
import com.ralvito.jingxuan.services.util.formatDecimal
import com.ralvito.jingxuan.services.util.formatOrderCode
import kotlinx.android.synthetic.main.item_finished_order_list.view.*

class FinishedOrderAdapter2(data : List<ReceiveOrderModel.DataBean.ItemsBean>) : JxRecyclerViewAdapter<ReceiveOrderModel.DataBean.ItemsBean>(data, R.layout.item_finished_order_list) {
    override fun bindDataToItemView(holder: ViewHolder, bean: ReceiveOrderModel.DataBean.ItemsBean?, position: Int) {
        bindOrderItem(holder, bean, position)
    }

    private var onItemClickedListener: OnItemClickedListener? = null

    protected fun bindOrderItem(holder: ViewHolder, bean: ReceiveOrderModel.DataBean.ItemsBean?, position: Int) {
        // The listener is looked up when the click happens, not at bind time, so a listener set
        // after rows are bound still receives clicks. It gets the position captured when this row
        // was bound.
        holder.itemView.tvItemCheckOrder.bindThrottledClick {
            onItemClickedListener?.onItemClicked(holder.itemView.tvItemCheckOrder, position)
        }
        holder.itemView.tvItemCheckOrder.text = "查看"
        holder.itemView.tvStatus.text = "已完成"
        // A null bean, or a type other than the three constants, leaves the label empty.
        holder.itemView.tvServiceType.text = when (bean?.type) {
            Constant.OrderType.INSTALL -> "安装服务"
            Constant.OrderType.MEASURE -> "测量服务"
            Constant.OrderType.SENDING -> "配送服务"
            else -> ""
        }

        // Every row that is not a delivery order shows the fee. Only delivery orders go on to the
        // order-code check.
        if (bean == null || bean.type != Constant.OrderType.SENDING) {
            holder.itemView.tv01.text = "服务费"
            holder.itemView.tvServicePay.visibility = View.VISIBLE
            holder.itemView.tvServicePay.text = formatDecimal(bean?.profit!!)
        } else {

            // The prefix test below runs on the formatted code, not on the raw orderCode field.
            val orderCode = bean.orderCode.formatOrderCode()

            // Order codes starting with "3" are bulk logistics orders without a service fee
            if (orderCode.startsWith("3")) {
                // Each branch sets both the label and the visibility, because recycled rows keep
                // whatever the previous bind left.
                holder.itemView.tvServicePay.visibility = View.GONE
                holder.itemView.tv01.text = "大宗物流"
            } else {
                holder.itemView.tv01.text = "服务费"
                holder.itemView.tvServicePay.visibility = View.VISIBLE
                holder.itemView.tvServicePay.text = formatDecimal(bean.profit)
            }
        }

        // Rows of type 2 show no time.
        if (bean.type != Constant.OrderType.SENDING) {
            holder.itemView.tvTime.text = bean.appointmentTime
        } else {
            // Cleared explicitly so that a recycled row does not keep an earlier order's
            // appointment time.
            holder.itemView.tvTime.text = ""
        }

        holder.itemView.tvAddress.text = "${bean.userAddress}"
    }

    fun setOnItemClickedListener(onItemClickedListener: OnItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener
    }

    interface OnItemClickedListener {
        fun onItemClicked(view: View, position: Int)
    }
}
