package com.ralvito.jingxuan.services.ui.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.bean.BillModel
import com.ralvito.jingxuan.services.ui.view.recyclerview.JxRecyclerViewAdapter
import com.ralvito.jingxuan.services.ui.view.recyclerview.ViewHolder
import com.ralvito.jingxuan.services.util.formatDecimal
import kotlinx.android.synthetic.main.item_money_list.view.*

class MoneyDetailListAdapter(private val context: Context, data: MutableList<BillModel.DataBean.ItemsBean>) : JxRecyclerViewAdapter<BillModel.DataBean.ItemsBean>(data, R.layout.item_money_list) {
    override fun bindDataToItemView(holder: ViewHolder, bean: BillModel.DataBean.ItemsBean?, position: Int) {
        bindBillItem(holder, bean, position)
    }

    protected fun bindBillItem(holder: ViewHolder, bean: BillModel.DataBean.ItemsBean?, position: Int) {

        // Type 1 gets a plus sign in color_fe4b41 and type 2 gets a minus sign in color_7ED321.
        // For example, a changeMoney of 50 shows as the sign followed by formatDecimal(50.0). Any
        // other type keeps the label and amount from the previous binding.
        when (bean?.detailType) {
            1 -> {
                holder.itemView.tvType.text = "服务费"
                holder.itemView.tvChange.setTextColor(ContextCompat.getColor(context, R.color.color_fe4b41))
                holder.itemView.tvChange.text = "+${formatDecimal(bean.changeMoney!!.toDouble())}"
            }
            2 -> {
                holder.itemView.tvType.text = "提现"
                holder.itemView.tvChange.setTextColor(ContextCompat.getColor(context, R.color.color_7ED321))
                holder.itemView.tvChange.text = "-${formatDecimal(bean.changeMoney!!.toDouble())}"
            }
        }
        holder.itemView.tvTime.text = bean?.dtime
        // The bean and its overMoney must be non-null here, since the !! throws otherwise.
        holder.itemView.tvBalance.text = "余额：${formatDecimal(bean?.overMoney!!.toDouble())}"
    }

}
