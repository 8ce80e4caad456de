/*
 * Binds city rows: each shows cityName and gets an orange frame background when the bean's check
 * flag is set, otherwise a gray rounded one.
 */
package com.ralvito.jingxuan.services.ui.adapter

import android.widget.TextView
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.bean.CityInfoBean
import com.ralvito.jingxuan.services.ui.view.recyclerview.JxRecyclerViewAdapter
import com.ralvito.jingxuan.services.ui.view.recyclerview.ViewHolder

class CityAdapter(data: MutableList<out CityInfoBean>) :
    JxRecyclerViewAdapter<CityInfoBean>(data, R.layout.item_city) {

    override fun bindDataToItemView(holder: ViewHolder, bean: CityInfoBean?, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tvCity).text = bean?.cityName

        // A missing bean is treated as a fresh, unchecked instance
        if((bean ?: CityInfoBean::class.java.newInstance()).check){
            // Both branches set a background, so a recycled row never keeps the previous city's
            // highlight.
            holder.itemView.findViewById<TextView>(R.id.tvCity).setBackgroundResource(R.drawable.bg_orange_frame_shape)
        }else{
            holder.itemView.findViewById<TextView>(R.id.tvCity).setBackgroundResource(R.drawable.bg_gray_4radius)
        }
    }

}
