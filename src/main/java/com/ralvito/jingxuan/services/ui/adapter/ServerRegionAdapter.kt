/*
 * Lists regions as checkbox rows. Tapping a row toggles its entry's isChecked, but at most three
 * entries may be checked; a tap that would check a fourth shows a toast instead.
 * setSelectionDisabled makes the list read-only, clears every check when it disables, and rebinds
 * all rows so their enabled state follows.
 */
package com.ralvito.jingxuan.services.ui.adapter

import android.content.Context
import android.widget.CheckBox
import android.widget.TextView
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.bean.RegionDetailModel
import com.ralvito.jingxuan.services.ui.view.recyclerview.JxRecyclerViewAdapter
import com.ralvito.jingxuan.services.ui.view.recyclerview.ViewHolder
import com.ralvito.jingxuan.services.util.ToastUtil

class ServerRegionAdapter(val context: Context, val list: List<RegionDetailModel.DataBean>) : JxRecyclerViewAdapter<RegionDetailModel.DataBean>(list, R.layout.item_server_region) {

    /**
     * 是否不可操作
     */
    private var isDisable = false

    /**
     * 绑定数据
     */
    override fun bindDataToItemView(vh: ViewHolder, bean: RegionDetailModel.DataBean?, position: Int) {
        vh.itemView.findViewById<TextView>(R.id.tvRegion).text = bean?.name
        val checkbox = vh.itemView.findViewById<CheckBox>(R.id.checkboxRegion)
        // Requires a non-null bean for every position.
        checkbox.isChecked = bean!!.isChecked
        // Rows take no taps while selection is disabled, and take them again once it is enabled (both rebind every row).
        vh.itemView.isEnabled = !isDisable
        // 选项的点击监听
        vh.itemView.setOnClickListener {
            //选中的个数
            if (!isDisable) {
                // The count covers the whole list on every tap, so checked entries in rows that
                // are off screen count toward the cap.
                val selected = list.filter { item -> item.isChecked }

                // 最多只能有3个选项处于勾选状态
                if (bean.isChecked || selected.size < 3) {
                    vh.itemView.isEnabled = true
                    bean.isChecked = !bean.isChecked
                    // Only this row's checkbox is updated, with no adapter notify, so no other row
                    // is rebound.
                    vh.itemView.findViewById<CheckBox>(R.id.checkboxRegion).isChecked = bean.isChecked
                } else {
                    ToastUtil.showToast(context, "最多可选三个区")
                }
            } else {
                vh.itemView.isEnabled = false
            }


        }
    }

    fun setSelectionDisabled(isSelectionDisabled: Boolean) {
        this.isDisable = isSelectionDisabled
        if (isSelectionDisabled) {
            // Checks are cleared before the notify, so the rebind shows every box empty.
            list.forEach { region -> region.isChecked = false }
        }
        notifyDataSetChanged()
    }

}
