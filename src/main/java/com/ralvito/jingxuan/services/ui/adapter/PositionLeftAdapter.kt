/*
 * Shows a list of provinces in which one row at a time is highlighted. The checked flag on each
 * bean holds the selection state. Clicking a row moves that flag, posts an EBProvince event with
 * the row's position and name on the default EventBus, and refreshes the list so each background
 * matches its flag.
 */
package com.ralvito.jingxuan.services.ui.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import com.ralvito.jingxuan.guide.utils.bindThrottledClick
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.bean.EBProvince
import com.ralvito.jingxuan.services.bean.ProvinceBean
import com.ralvito.jingxuan.services.ui.view.recyclerview.JxRecyclerViewAdapter
import com.ralvito.jingxuan.services.ui.view.recyclerview.ViewHolder
import kotlinx.android.synthetic.main.item_left_adapter.view.*
import org.greenrobot.eventbus.EventBus

class PositionLeftAdapter(private val context: Context, val list: List<ProvinceBean.DataBean>) : JxRecyclerViewAdapter<ProvinceBean.DataBean>(list, R.layout.item_left_adapter) {
    override fun bindDataToItemView(holder: ViewHolder, bean: ProvinceBean.DataBean?, position: Int) {
        bindProvinceItem(holder,bean,position)
    }

    protected fun bindProvinceItem(holder: ViewHolder, bean: ProvinceBean.DataBean?, position : Int) {
        // A checked row gets the orange drawable. Unchecked rows and null beans get the plain
        // colour, so a recycled view never keeps an old highlight.
        if(bean != null){
            if(bean.checked){
                holder.itemView.root.setBackgroundResource(R.drawable.bg_left_orange_shape)
            }else{
                holder.itemView.root.setBackgroundColor(ContextCompat.getColor(context, R.color.color_fafafa))
            }
        }else{
            holder.itemView.root.setBackgroundColor(ContextCompat.getColor(context, R.color.color_fafafa))
        }

        holder.itemView.tvProvince.text = bean?.name

        holder.itemView.root.bindThrottledClick {
            // The flags are cleared on the same list that was handed to the base adapter, so after
            // this loop only the tapped bean is checked.
            for (item in list){
                item.checked = false
            }
            bean?.checked = true
            // The highlight appears at once. notifyDataSetChanged then rebinds every row from the
            // flags, which removes the previous selection's background.
            holder.itemView.root.setBackgroundResource(R.drawable.bg_left_orange_shape)
            EventBus.getDefault().post(EBProvince().apply {
                this.position = position
                this.provinceName = bean?.name
            })
            notifyDataSetChanged()
        }
    }
}
