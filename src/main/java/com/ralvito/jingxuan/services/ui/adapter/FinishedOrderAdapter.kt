/*
 * Binds finished orders into item_order_list rows, reusing the construction order layout: the
 * cancel button is hidden and the check button forwards taps with the row position to an
 * OnItemClickedListener given through setListener. The service label follows the order type.
 * Delivery orders coded with a leading "3" show a label and the customer phone in place of the
 * fee; every other order shows its profit, formatted by NumberFormatter, as the fee.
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

class FinishedOrderAdapter(data: MutableList<out ReceiveOrderModel.DataBean.ItemsBean>) :
    JxRecyclerViewAdapter<ReceiveOrderModel.DataBean.ItemsBean>(
        data,
        R.layout.item_order_list
    ) {

    /**
     * Stays null until setListener runs, and until then check taps do nothing.
     */
    private var listener: OnItemClickedListener? = null

    override fun bindDataToItemView(holder: ViewHolder, bean: ReceiveOrderModel.DataBean.ItemsBean?, position: Int) {
        // Rebound on each bind so the closure carries the position of the order now shown in this
        // holder.
        holder.itemView.findViewById<TextView>(R.id.tvItemCheckOrder).bindThrottledClick {
            listener?.onItemClicked(
                holder.itemView.findViewById(R.id.tvItemCheckOrder),
                position
            )
        }
        holder.itemView.findViewById<TextView>(R.id.tvItemCheckOrder).text = "查看"
        holder.itemView.findViewById<TextView>(R.id.tvItemCancelOrder).visibility = View.GONE

        // The label is blank for a null bean or any type outside these three.
        holder.itemView.findViewById<TextView>(R.id.tvServiceType).text = when(bean?.type){
            Constant.OrderType.INSTALL->{"安装服务"}
            Constant.OrderType.MEASURE->{"测量服务"}
            Constant.OrderType.SENDING->{"配送服务"}
            else -> ""
        }

        // Fee and phone visibility are both set in every branch, since a recycled row may carry
        // the previous order's visibility.
        if (bean != null && bean.type == Constant.OrderType.SENDING){
            // Example: a SENDING order coded 3… gets the phone and no fee; a code with any other
            // leading character gets the fee and no phone.
            if (ToastUtil.notNull(bean.orderCode).startsWith("3")){
                holder.itemView.findViewById<TextView>(R.id.tvServicePay).visibility= View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv01).text= "大宗物流"
                holder.itemView.findViewById<TextView>(R.id.tvCustomerPhone).visibility= View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvCustomerPhone).text= bean.userPhone
            }else{
                holder.itemView.findViewById<TextView>(R.id.tv01).text= "服务费"
                holder.itemView.findViewById<TextView>(R.id.tvServicePay).visibility= View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvServicePay).text= NumberFormatter.formatDecimal(bean.profit)
                holder.itemView.findViewById<TextView>(R.id.tvCustomerPhone).visibility= View.GONE
            }
        }else{
            holder.itemView.findViewById<TextView>(R.id.tv01).text= "服务费"
            holder.itemView.findViewById<TextView>(R.id.tvServicePay).visibility= View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tvCustomerPhone).visibility= View.GONE

            holder.itemView.findViewById<TextView>(R.id.tvServicePay).text = NumberFormatter.formatDecimal(bean?.profit!!)
        }

        // Past the branches above, bean can no longer be null, so it is read directly from here
        // on.
        if(bean.type != Constant.OrderType.SENDING){
            // Delivery orders get an empty time, which also wipes any time left from a recycled
            // row.
            holder.itemView.findViewById<TextView>(R.id.tvServiceTime).text = bean.appointmentTime
        }else{
            holder.itemView.findViewById<TextView>(R.id.tvServiceTime).text = ""
        }


        holder.itemView.findViewById<TextView>(R.id.tvCustomerName).text = bean.userName
        holder.itemView.findViewById<TextView>(R.id.tvCustomerAdd).text ="${bean.userAddress}"
    }

    fun setListener(onItemClickedListener: OnItemClickedListener) {
        this.listener = onItemClickedListener
    }

    interface OnItemClickedListener {
        fun onItemClicked(view: View, position: Int)
    }
}
