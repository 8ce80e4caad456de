/*
 * Draws the left-hand list of skill groups and tracks which group is selected through the
 * isChecked flag on each bean's secondarySkill. These flags are changed in place and read again on
 * every bind. Tapping a row clears every flag, marks the tapped group, posts an EBSkillType event
 * on the default EventBus with that row's position, and rebinds all rows. Each row also shows a
 * count badge taken from checkedCount.
 */
package com.ralvito.jingxuan.services.ui.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import com.ralvito.jingxuan.guide.utils.bindThrottledClick
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.bean.EBSkillType
import com.ralvito.jingxuan.services.bean.SkillTypeModel
import com.ralvito.jingxuan.services.ui.view.recyclerview.JxRecyclerViewAdapter
import com.ralvito.jingxuan.services.ui.view.recyclerview.ViewHolder
import org.greenrobot.eventbus.EventBus

/**
 * 功能描述: 技能左侧适配器
 */
class SkillLeftAdapter(private val context: Context, data: List<SkillTypeModel.DataBean>) : JxRecyclerViewAdapter<SkillTypeModel.DataBean>(data, R.layout.item_skill_left) {

    override fun bindDataToItemView(holder: ViewHolder, bean: SkillTypeModel.DataBean?, position: Int) {
        bindLeftSkillView(holder, bean, position)
    }

    protected fun bindLeftSkillView(holder: ViewHolder, bean: SkillTypeModel.DataBean?, position: Int) {
        // A checked group gets the orange drawable background and orange text. Any other group,
        // including a null bean, gets the plain background colour and dark text.
        if (bean != null && bean.secondarySkill.isChecked) {
            holder.itemView.findViewById<ConstraintLayout>(R.id.root).setBackgroundResource(R.drawable.bg_left_orange_shape)
            holder.itemView.findViewById<TextView>(R.id.tvSkillLeft).setTextColor(ContextCompat.getColor(context, R.color.color_ff9f00))
        } else {
            holder.itemView.findViewById<ConstraintLayout>(R.id.root).setBackgroundColor(ContextCompat.getColor(context, R.color.color_fafafa))
            holder.itemView.findViewById<TextView>(R.id.tvSkillLeft).setTextColor(ContextCompat.getColor(context, R.color.color_333333))
        }
        holder.itemView.findViewById<TextView>(R.id.tvSkillLeft).text = bean?.secondarySkill?.skillType
        // The badge appears only for a positive count. For example, a checkedCount of 3 shows "3",
        // while 0 sets the badge to GONE so it takes no space.
        if (bean!!.secondarySkill.checkedCount > 0) {
            holder.itemView.findViewById<TextView>(R.id.tvSkillCount).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tvSkillCount).text = "" + bean.secondarySkill.checkedCount
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvSkillCount).visibility = View.GONE
        }

        // The click handler is attached again on every bind, so it always holds the bean and
        // position from the most recent bind of this row.
        holder.itemView.findViewById<ConstraintLayout>(R.id.root).bindThrottledClick {
            // Every flag is cleared before the tapped one is set, so after a click only the tapped
            // group is checked.
            for (item in data) {
                item.secondarySkill.isChecked = false
            }
            bean.secondarySkill?.isChecked = true
            // The tapped row is styled right away. The rebind below then applies the same style
            // through the branch above.
            holder.itemView.findViewById<ConstraintLayout>(R.id.root).setBackgroundResource(R.drawable.bg_left_orange_shape)
            val event = EBSkillType()
            // Subscribers receive the list position of the tapped group.
            event.position = position
            EventBus.getDefault().post(event)
            // Rebinding every row repaints the previously selected group in the unchecked style
            // and refreshes the badges.
            notifyDataSetChanged()
        }
    }
}
