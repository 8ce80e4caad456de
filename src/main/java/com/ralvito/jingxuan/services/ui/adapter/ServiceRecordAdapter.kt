/*
 * Shows each service-record item in a service_record_item_layout row by writing its remark and
 * time into two text views. The base adapter calls bindDataToItemView for binding, and that method
 * hands the work to bindRecordToView.
 */
package com.ralvito.jingxuan.services.ui.adapter

import android.widget.TextView
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.bean.ServiceRecordModel
import com.ralvito.jingxuan.services.ui.view.recyclerview.JxRecyclerViewAdapter
import com.ralvito.jingxuan.services.ui.view.recyclerview.ViewHolder

/**
 * 功能描述: 服务记录
 */
class ServiceRecordAdapter(private val items: List<ServiceRecordModel.DataBean.ItemsBean>) : JxRecyclerViewAdapter<ServiceRecordModel.DataBean.ItemsBean>(items, R.layout.service_record_item_layout) {

    override fun bindDataToItemView(holder: ViewHolder, bean: ServiceRecordModel.DataBean.ItemsBean?, position: Int) {
        bindRecordToView(holder, bean, position)
    }

    protected fun bindRecordToView(holder: ViewHolder, bean: ServiceRecordModel.DataBean.ItemsBean?, position: Int) {
        // If the bean is null, both texts are set to null, so the row shows empty rather than
        // keeping text from a recycled row.
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = bean?.remark
        holder.itemView.findViewById<TextView>(R.id.tvTime).text = bean?.time
    }
}
