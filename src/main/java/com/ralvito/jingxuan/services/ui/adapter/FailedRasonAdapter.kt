/*
 * Binds a list of plain strings into item_failed_reason rows, one reason per row in its single
 * text view.
 */
package com.ralvito.jingxuan.services.ui.adapter

import android.widget.TextView
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.ui.view.recyclerview.JxRecyclerViewAdapter
import com.ralvito.jingxuan.services.ui.view.recyclerview.ViewHolder

class FailedRasonAdapter(data: MutableList<String>) :
    JxRecyclerViewAdapter<String>(data, R.layout.item_failed_reason) {

    override fun bindDataToItemView(holder: ViewHolder, reason: String?, position: Int) {
        // A null entry leaves the view empty, since TextView shows null text as blank.
        holder.itemView.findViewById<TextView>(R.id.tvFailedReason).text = reason
    }
}
