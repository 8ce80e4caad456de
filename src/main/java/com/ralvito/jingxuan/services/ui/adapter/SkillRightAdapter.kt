/*
 * Draws the right-hand list of specific skills, where each item's checked flag can be turned on
 * and off independently. Each tap flips the tapped item's flag in place, counts how many items in
 * the current data are checked, posts that number in an EBSkillChecked event on the default
 * EventBus, and rebinds all rows. setData lets the caller swap in a different list of skills.
 */
package com.ralvito.jingxuan.services.ui.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralvito.jingxuan.guide.utils.bindThrottledClick
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.bean.EBSkillChecked
import com.ralvito.jingxuan.services.bean.SkillTypeModel
import com.ralvito.jingxuan.services.ui.view.recyclerview.JxRecyclerViewAdapter
import com.ralvito.jingxuan.services.ui.view.recyclerview.ViewHolder
import org.greenrobot.eventbus.EventBus

/**
 * 功能描述: 技能右侧适配器
 */
class SkillRightAdapter(private val context: Context, data: List<SkillTypeModel.DataBean.SecondarySkillBean.ThirdListBean>) : JxRecyclerViewAdapter<SkillTypeModel.DataBean.SecondarySkillBean.ThirdListBean>(data, R.layout.item_right_skill) {

    override fun bindDataToItemView(holder: ViewHolder, bean: SkillTypeModel.DataBean.SecondarySkillBean.ThirdListBean?, position: Int) {
        bindRightSkillView(holder, bean, position)
    }

    protected fun bindRightSkillView(holder: ViewHolder, bean: SkillTypeModel.DataBean.SecondarySkillBean.ThirdListBean?, position: Int) {
        // A null bean is drawn the same way as an unchecked item.
        if (bean != null) {
            // A checked item gets orange text and the tick image. An unchecked item gets dark
            // text, and the tick is set to GONE.
            if (bean.checked) {
                holder.itemView.findViewById<TextView>(R.id.tvSkillRight).setTextColor(ContextCompat.getColor(context, R.color.color_ff9f00))
                holder.itemView.findViewById<ImageView>(R.id.ivCorrect).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<TextView>(R.id.tvSkillRight).setTextColor(ContextCompat.getColor(context, R.color.color_333333))
                holder.itemView.findViewById<ImageView>(R.id.ivCorrect).visibility = View.GONE
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvSkillRight).setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            holder.itemView.findViewById<ImageView>(R.id.ivCorrect).visibility = View.GONE
        }

        holder.itemView.findViewById<TextView>(R.id.tvSkillRight).text = bean?.skillType
        // The click handler is attached again on every bind, so it acts on whichever bean this row
        // showed last.
        holder.itemView.findViewById<ConstraintLayout>(R.id.root).bindThrottledClick {
            // The flag is flipped in place on the bean, so the change stays when rows are rebound
            // and is counted just below.
            bean?.checked = !bean!!.checked
            val event = EBSkillChecked()
            // The count is taken after the flip. For example, if 5 items exist and 2 are checked,
            // tapping an unchecked one posts 3.
            event.checkedCount = data.filter { it.checked }.size
            EventBus.getDefault().post(event)
            notifyDataSetChanged()
        }
    }

    /**
     * Only replaces the list reference. The method makes no refresh call of its own.
     */
    fun setData(dataNew: List<SkillTypeModel.DataBean.SecondarySkillBean.ThirdListBean>) {
        data = dataNew
    }
}
