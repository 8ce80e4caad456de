/*
 * Lists service regions as rows with a name and a checkbox mirroring each DataBean's isChecked
 * flag. Taps toggle that flag in place, capped at three selections and blocked for previously
 * chosen regions with five or fewer current servers. setEditMode clears every check or restores
 * them from isBeforeChecked, and setData swaps the list; both call notifyDataSetChanged so all
 * rows rebind.
 */
package com.ralvito.jingxuan.services.ui.adapter

import android.content.Context
import android.widget.CheckBox
import android.widget.TextView
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.bean.RegionDetailModel
import com.ralvito.jingxuan.services.ui.view.dialog.JXDialog
import com.ralvito.jingxuan.services.ui.view.dialog.callback.DialogClickListener
import com.ralvito.jingxuan.services.ui.view.recyclerview.JxRecyclerViewAdapter
import com.ralvito.jingxuan.services.ui.view.recyclerview.ViewHolder
import com.ralvito.jingxuan.services.util.ToastUtil

class ChangeServerRegionAdapter(
    val context: Context,
    data: MutableList<RegionDetailModel.DataBean>,
) : JxRecyclerViewAdapter<RegionDetailModel.DataBean>(data, R.layout.item_server_region) {

    /**
     * Read at bind time and again inside each click handler; only setEditMode changes it.
     */
    private var editMode: Boolean = false

    override fun bindDataToItemView(
        holder: ViewHolder,
        region: RegionDetailModel.DataBean?,
        position: Int,
    ) {
        holder.itemView.findViewById<TextView>(R.id.tvRegion).text = region?.name
        val checkbox = holder.itemView.findViewById<CheckBox>(R.id.checkboxRegion)
        checkbox.isChecked = region!!.isChecked
        // Edit mode disables the row, leaving it enables the row again (both rebind every row).
        holder.itemView.isEnabled = !editMode

        holder.itemView.setOnClickListener {
            if (editMode) {
                holder.itemView.isEnabled = false
            } else {
                holder.itemView.isEnabled = true
                // Example: a region with isBeforeChecked true and currentServerCount 5 opens the
                // dialog and keeps its state; with a count of 6 it falls through to the normal
                // toggle.
                if (region.isBeforeChecked && region.currentServerCount <= 5) {
                    JXDialog.CommonBuilder(
                        context
                    )
                        .setContentView(R.layout.dialog_common_ensure)
                        .setDefaultAnim()
                        .setText(R.id.tvMessage, "该服务区当前服务人数过少，不可修改")
                        .setCancelable(true)
                        .show().apply {
                            setOnClickListener(R.id.tvConfirm, DialogClickListener {
                                dismiss()
                                true
                            })
                        }
                } else {
                    // Counted from the adapter's current list at click time. With two checked, a
                    // third tap succeeds; with three checked, only an already checked row can
                    // toggle, and it toggles off.
                    val selected = data.filter { it.isChecked }
                    val maxCount = 3
                    if (!region.isChecked && selected.size >= maxCount) {
                        ToastUtil.show(context, "最多只能选择三个城区")
                    } else {
                        region.isChecked = !region.isChecked
                        // The checkbox is set directly instead of rebinding the row, keeping the
                        // model flag and the view in step.
                        holder.itemView.findViewById<CheckBox>(R.id.checkboxRegion).isChecked =
                            region.isChecked
                    }
                }
            }
        }
    }

    /**
     * @param editMode
     * true：编辑模式，不可选择省份条目
     * false: 非编辑模式，可选择省份条目，并且显示原选中状态，可重选
     */
    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        // Entering edit mode drops all selections; leaving it restores what isBeforeChecked
        // records and discards any toggles made since.
        if (editMode) {
            data.forEach { it.isChecked = false }
        } else {
            data.forEach { it.isChecked = it.isBeforeChecked }
        }
        notifyDataSetChanged()
    }

    fun setData(bean: MutableList<RegionDetailModel.DataBean>) {
        data = bean
        notifyDataSetChanged()
    }
}
