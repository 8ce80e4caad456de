/*
 * Fills each product row of a service record: ImageLoaders loads the item's picture into the image
 * view, and the text views show the item's name, quantity and attribute text.
 */
package com.ralvito.jingxuan.services.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.bean.ServiceRecordDetailModel
import com.ralvito.jingxuan.services.ui.view.recyclerview.JxRecyclerViewAdapter
import com.ralvito.jingxuan.services.ui.view.recyclerview.ViewHolder
import com.ralvito.jingxuan.services.util.image.ImageLoaders

class ProductAdapter(private val orderList: List<ServiceRecordDetailModel.DataBean.OrderServiceItemsBean>) : JxRecyclerViewAdapter<ServiceRecordDetailModel.DataBean.OrderServiceItemsBean>(orderList, R.layout.item_prorduct_list) {

    /**
     * 绑定数据
     */
    override fun bindDataToItemView(vh: ViewHolder, bean: ServiceRecordDetailModel.DataBean.OrderServiceItemsBean?, position: Int) {
        ImageLoaders.load(bean?.pic, vh.itemView.findViewById<ImageView>(R.id.imgProduct))
        vh.itemView.findViewById<TextView>(R.id.tvProductName).text = bean?.showName
        // The quantity is joined to the label by string concatenation, so a null bean or a null
        // num shows the label followed by the text null.
        vh.itemView.findViewById<TextView>(R.id.tvProductNum).text = "数量：" + bean?.num
        vh.itemView.findViewById<TextView>(R.id.tvAttributes).text = bean?.info
    }
}
