/*
 * Shows region entries as tappable labels and keeps exactly one of them selected. A tap calls
 * uncheckAll to clear isCheck on every entry, then flips the tapped entry and records its id and
 * name. It then rebinds every row, so the checked entry turns orange and all others turn grey.
 * Callers read the choice back through getSelectedId and getSelectedName.
 */
package com.ralvito.jingxuan.services.ui.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.ralvito.jingxuan.guide.utils.bindThrottledClick
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.bean.ProvinceBean
import com.ralvito.jingxuan.services.ui.view.recyclerview.JxRecyclerViewAdapter
import com.ralvito.jingxuan.services.ui.view.recyclerview.ViewHolder

class PositionRightAdapter(private val context: Context, private val list: List<ProvinceBean.DataBean.RegionInfoListBean>) : JxRecyclerViewAdapter<ProvinceBean.DataBean.RegionInfoListBean>(list, R.layout.item_right_adapter) {

    /**
     * Empty until the first tap. It is always set together with selectName in the click handler.
     */
    private var selectId: String = ""

    private var selectName: String = ""

    /**
     * 绑定数据
     */
    override fun bindDataToItemView(vh: ViewHolder, bean: ProvinceBean.DataBean.RegionInfoListBean?, position: Int) {
        vh.itemView.findViewById<TextView>(R.id.tvRegion).text = bean?.name

        // An unchecked entry is painted grey (666666); a checked entry or a null bean is painted
        // orange (ff9f00).
        if (bean != null && !bean.isCheck) vh.itemView.findViewById<TextView>(R.id.tvRegion).setTextColor(ContextCompat.getColor(context, R.color.color_666666))
        else vh.itemView.findViewById<TextView>(R.id.tvRegion).setTextColor(ContextCompat.getColor(context, R.color.color_ff9f00))

        vh.itemView.findViewById<TextView>(R.id.tvRegion).bindThrottledClick {
            uncheckAll()
            val item = bean ?: ProvinceBean.DataBean.RegionInfoListBean::class.java.newInstance()
            // uncheckAll has just set every isCheck to false, so this toggle always ends with the
            // tapped entry checked. Tapping the selected row again keeps it selected instead of
            // clearing it.
            item.isCheck = !item.isCheck
            selectId = bean?.id ?: ""
            selectName = bean?.name ?: ""
            // Every row is rebound because the previously checked row, wherever it sits, must
            // return to grey.
            notifyDataSetChanged()
        }
    }

    /**
     * 取消所有选中状态
     */
    fun uncheckAll() {
        list.forEach {
            it.isCheck = false
        }
    }

    /**
     * 获取选中项的id
     */
    fun getSelectedId() = selectId

    /**
     * 获取选中项的name
     */
    fun getSelectedName() = selectName


}
