/*
 * Shows the orders waiting to be accepted. Each row has two action buttons, and both send clicks
 * to one listener, which tells them apart by the view it receives along with the row position. The
 * label text comes from the order type. Delivery orders then choose between a masked phone number
 * and a formatted fee, based on what ToastUtil.orderCodeType returns for the order code. Every row
 * also gets an appointment time or a blank, a masked customer name and the region. The listener is
 * set through setOnItemClickedListener, and clicks that happen before it is set reach no one.
 */
package com.ralvito.jingxuan.services.ui.adapter

import android.view.View
import android.widget.TextView
import com.ralvito.jingxuan.guide.utils.bindThrottledClick
import com.ralvito.jingxuan.guide.utils.setMaskedText
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.Constant
import com.ralvito.jingxuan.services.bean.ReceiveOrderModel
import com.ralvito.jingxuan.services.ui.view.recyclerview.JxRecyclerViewAdapter
import com.ralvito.jingxuan.services.ui.view.recyclerview.ViewHolder
import com.ralvito.jingxuan.services.util.NumberFormatter
import com.ralvito.jingxuan.services.util.ToastUtil

/**
 * 功能描述: 待接单列表适配器
 */
class ToReceiverOrderAdapter(data: List<ReceiveOrderModel.DataBean.ItemsBean>) : JxRecyclerViewAdapter<ReceiveOrderModel.DataBean.ItemsBean>(data, R.layout.item_order_list) {

    /**
     * Stays null until setOnItemClickedListener is called. While it is null, button clicks do
     * nothing.
     */
    private var listener: OnItemClickedListener? = null

    override fun bindDataToItemView(holder: ViewHolder, bean: ReceiveOrderModel.DataBean.ItemsBean?, position: Int) {
        bindOrderView(holder, bean, position)
    }

    protected fun bindOrderView(holder: ViewHolder, bean: ReceiveOrderModel.DataBean.ItemsBean?, position: Int) {
        // The check and cancel buttons pass their own views, so one listener can route each click
        // by the view it receives.
        holder.itemView.findViewById<TextView>(R.id.tvItemCheckOrder).bindThrottledClick {
            listener?.onItemClicked(holder.itemView.findViewById<TextView>(R.id.tvItemCheckOrder), position)
        }

        holder.itemView.findViewById<TextView>(R.id.tvItemCancelOrder).bindThrottledClick {
            listener?.onItemClicked(holder.itemView.findViewById<TextView>(R.id.tvItemCancelOrder), position)
        }

        // A null bean or a type that matches none of the three constants gives an empty label.
        holder.itemView.findViewById<TextView>(R.id.tvServiceType).text = when (bean?.type) {
            Constant.OrderType.INSTALL -> "安装服务"
            Constant.OrderType.MEASURE -> "测量服务"
            Constant.OrderType.SENDING -> "配送服务"
            else -> ""
        }

        // For delivery orders, the string from orderCodeType is tested for "3" before "1". A
        // result containing both therefore takes the first branch.
        if (bean != null && bean.type == Constant.OrderType.SENDING) {//是配送单
            if (ToastUtil.orderCodeType(bean.orderCode).contains("3")) {
                // In this branch the fee is hidden, and the customer phone is shown through
                // setMaskedText with argument 2.
                holder.itemView.findViewById<TextView>(R.id.tvServicePay).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv01).text = "大宗物流"
                holder.itemView.findViewById<TextView>(R.id.tvCustomerPhone).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvCustomerPhone).setMaskedText(bean.userPhone, 2)
            } else if (ToastUtil.orderCodeType(bean.orderCode).contains("1")) {
                // In this branch the fee label and amount are shown, and the phone view is hidden.
                holder.itemView.findViewById<TextView>(R.id.tv01).text = "服务费"
                holder.itemView.findViewById<TextView>(R.id.tvServicePay).visibility = View.VISIBLE
                // The profit value is turned into display text by NumberFormatter.formatDecimal.
                holder.itemView.findViewById<TextView>(R.id.tvServicePay).text = NumberFormatter.formatDecimal(bean.profit)
                holder.itemView.findViewById<TextView>(R.id.tvCustomerPhone).visibility = View.GONE
            }
        } else {
            // Non-delivery orders always show the fee and hide the phone.
            holder.itemView.findViewById<TextView>(R.id.tv01).text = "服务费"
            holder.itemView.findViewById<TextView>(R.id.tvServicePay).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tvCustomerPhone).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tvServicePay).text = NumberFormatter.formatDecimal(bean?.profit!!)
        }

        // The time is shown only when the type is not 2. Otherwise tvServiceTime is cleared.
        if (bean.type != Constant.OrderType.SENDING) {
            // Orders that are not deliveries show their appointmentTime.
            holder.itemView.findViewById<TextView>(R.id.tvServiceTime).text = bean.appointmentTime
        } else {
            // The time is set to blank on purpose, so a recycled row never shows another order's
            // time.
            holder.itemView.findViewById<TextView>(R.id.tvServiceTime).text = ""
        }

        // The name goes through setMaskedText with argument 1, while the phone above uses 2.
        holder.itemView.findViewById<TextView>(R.id.tvCustomerName).setMaskedText(bean.userName, 1)
        // The region is followed by a fixed run of twelve asterisks in place of the rest of the
        // address.
        holder.itemView.findViewById<TextView>(R.id.tvCustomerAdd).text = "" + bean.userRegion + "************"
    }

    /**
     * Replaces any earlier listener. Only one listener is held at a time.
     */
    fun setOnItemClickedListener(onItemClickedListener: OnItemClickedListener) {
        this.listener = onItemClickedListener
    }

    /**
     * Called with the tapped button view and the position of its row when binding took place.
     */
    interface OnItemClickedListener {
        fun onItemClicked(view: View, position: Int)
    }
}
