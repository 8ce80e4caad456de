/*
 * Binds delivery-stage orders into the same order-list layout that ReceivedOrderAdapter uses. The
 * cancel button is hidden, and the check button, labelled 查看, is wired to a listener that the host
 * registers with setListener. The service-type label and the fee-or-phone choice follow the same
 * rules as the received list.
 */
package com.ralvito.jingxuan.services.ui.adapter

import android.view.View
import android.widget.TextView
import com.ralvito.jingxuan.guide.utils.bindThrottledClick
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.Constant
import com.ralvito.jingxuan.services.bean.ReceiveOrderModel
import com.ralvito.jingxuan.services.ui.view.recyclerview.JxRecyclerViewAdapter
import com.ralvito.jingxuan.services.ui.view.recyclerview.ViewHolder
import com.ralvito.jingxuan.services.util.NumberFormatter
import com.ralvito.jingxuan.services.util.ToastUtil

class SendingOrderAdapter(orderList: List<ReceiveOrderModel.DataBean.ItemsBean>) : JxRecyclerViewAdapter<ReceiveOrderModel.DataBean.ItemsBean>(orderList, R.layout.item_order_list) {

    /**
     * 绑定数据
     */
    override fun bindDataToItemView(vh: ViewHolder, bean: ReceiveOrderModel.DataBean.ItemsBean?, position: Int) {
        // The click passes this bind's position to whatever listener is set at tap time; with no
        // listener the tap does nothing.
        vh.itemView.findViewById<TextView>(R.id.tvItemCheckOrder).bindThrottledClick {
            listener?.onItemClicked(vh.itemView.findViewById<TextView>(R.id.tvItemCheckOrder), position)
        }
        vh.itemView.findViewById<TextView>(R.id.tvItemCheckOrder).text = "查看"
        // Cancel is hidden on every bind here, whatever the order's type or status.
        vh.itemView.findViewById<TextView>(R.id.tvItemCancelOrder).visibility = View.GONE


        vh.itemView.findViewById<TextView>(R.id.tvServiceType).text = when (bean?.type) {
            Constant.OrderType.INSTALL -> "安装服务"
            Constant.OrderType.MEASURE -> "测量服务"
            Constant.OrderType.SENDING -> "配送服务"
            else -> ""
        }

        if (bean?.type == Constant.OrderType.SENDING) {
            // A code containing the character 3 anywhere, for example A3B, takes the
            // bulk-logistics layout. That layout hides the fee, relabels the field and shows the
            // customer's phone.
            if (ToastUtil.orDefault(bean.orderCode).contains("3")) {//大宗物流
                vh.itemView.findViewById<TextView>(R.id.tvServicePay).visibility = View.GONE
                vh.itemView.findViewById<TextView>(R.id.tv01).text = "大宗物流"
                vh.itemView.findViewById<TextView>(R.id.tvCustomerPhone).visibility = View.VISIBLE
                vh.itemView.findViewById<TextView>(R.id.tvCustomerPhone).text = bean.userPhone
            } else {
                vh.itemView.findViewById<TextView>(R.id.tv01).text = "服务费"
                vh.itemView.findViewById<TextView>(R.id.tvServicePay).visibility = View.VISIBLE
                vh.itemView.findViewById<TextView>(R.id.tvServicePay).text = NumberFormatter.formatDecimal(bean.profit)
                vh.itemView.findViewById<TextView>(R.id.tvCustomerPhone).visibility = View.GONE
            }
        } else {
            vh.itemView.findViewById<TextView>(R.id.tv01).text = "服务费"
            vh.itemView.findViewById<TextView>(R.id.tvServicePay).visibility = View.VISIBLE
            vh.itemView.findViewById<TextView>(R.id.tvCustomerPhone).visibility = View.GONE
            // Past this branch bean is known non-null, which is why the lines below read its
            // fields directly.
            vh.itemView.findViewById<TextView>(R.id.tvServicePay).text = NumberFormatter.formatDecimal(bean?.profit!!)
        }

        // Only non-delivery orders show their appointment time; delivery rows are cleared so a
        // recycled view keeps no stale text.
        if (bean.type != Constant.OrderType.SENDING) {
            vh.itemView.findViewById<TextView>(R.id.tvServiceTime).text = bean.appointmentTime
        } else {
            vh.itemView.findViewById<TextView>(R.id.tvServiceTime).text = ""
        }

        //姓名
        vh.itemView.findViewById<TextView>(R.id.tvCustomerName).text = bean.userName
        // A null address becomes the text null through the concatenation.
        vh.itemView.findViewById<TextView>(R.id.tvCustomerAdd).text = bean.userAddress + ""
    }

    private var listener: OnItemClickedListener? = null

    interface OnItemClickedListener {
        fun onItemClicked(view: View, position: Int)
    }

    fun setListener(onMyItemClicked: OnItemClickedListener) {
        listener = onMyItemClicked
    }

}
