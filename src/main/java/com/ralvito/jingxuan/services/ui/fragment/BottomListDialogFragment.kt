/*
 * Shows a bottom-anchored, full-width list dialog whose rows come from a string array resource or
 * from a caller-supplied list, chosen by a type code. A caller uses showDialog, which commits the
 * show and then stores the type, items and listener; the show transaction runs later, so
 * onCreateView and onViewCreated already see these values. onCreateView sizes the window, and
 * onViewCreated picks the rows and wires clicks. A row tap reports its position to the listener
 * and then dismisses the dialog.
 */
package com.ralvito.jingxuan.services.ui.fragment

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.ralvito.jingxuan.guide.listener.OnItemClickListener
import com.ralvito.jingxuan.guide.utils.bindThrottledClick
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.ui.view.recyclerview.JxRecyclerViewAdapter
import com.ralvito.jingxuan.services.ui.view.recyclerview.ViewHolder

class BottomListDialogFragment : DialogFragment() {

    private var rootView: View? = null
    private var listener: OnDialogClickListener? = null

    //dialog类型 0：汽车品牌；1：车牌前面地名简称
    private var listType = 0
    private var items: List<String>? = null
    private var selectedPosition = -1

    /**
     * The window fills the width and sits at the bottom. For every type except 2 its height is
     * half the screen, so a 1920-pixel-high display gives 960 pixels, while type 2 keeps the
     * height its layout asks for.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog?.window
        window!!.decorView.setPadding(0, 0, 0, 0)
        val attributes = window.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        if (listType != 2) {
            attributes.height = (context?.resources?.displayMetrics?.heightPixels?.times(0.5))!!.toInt()
        }
        attributes.gravity = Gravity.BOTTOM
        attributes.windowAnimations = R.style.dialog_from_bottom_anim
        window.attributes = attributes
        // A no-argument ColorDrawable has color 0, so the window frame draws nothing behind the
        // inflated layout.
        window.setBackgroundDrawable(ColorDrawable())
        rootView = inflater.inflate(R.layout.dialog_bottom_list, container, false)
        return rootView
    }

    /**
     * @param manager fragment管理器
     * @param tag tag
     * @param type 类型
     * @param listener 监听器
     */
    fun showDialog(manager: FragmentManager?, tag: String?, type: Int, listener: OnDialogClickListener) {
        showDialog(manager, tag, type, null, listener)
    }

    /**
     * The items list is read only for type 2; types 0 and 1 always load their rows from resources.
     */
    fun showDialog(manager: FragmentManager?, tag: String?, type: Int, items: List<String>?, listener: OnDialogClickListener) {
        super.show(manager, tag)
        listType = type
        this.listener = listener
        this.items = items
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        val cancel = view.findViewById<TextView>(R.id.tvCancel)

        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        var adapter: Adapter? = null
        // Any type other than 0, 1 or 2 leaves the adapter null, so the list stays empty and no
        // row click is wired.
        when (listType) {
            0 -> {
                //如果是汽车品牌
                adapter = Adapter(resources.getStringArray(R.array.car_type).asList())
            }
            1 -> {
                //如果是车牌
                adapter = Adapter(resources.getStringArray(R.array.province_for_short).asList())
            }
            2 -> {
                //地图APP
                adapter = Adapter(items ?: AppConfig.mapApps)
            }
        }
        recyclerView.adapter = adapter
        adapter?.setOnclickListener(object : OnItemClickListener {
            override fun onclick(itemView: View, position: Int) {
                // The position indexes the list that was shown, so the caller maps it back to the
                // same array or items list it asked for.
                listener?.onDialogClick(itemView, position)
                dismiss()
            }
        })

        cancel.bindThrottledClick { dismiss() }
    }

    interface OnDialogClickListener {
        fun onDialogClick(view: View, position: Int)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Hides the divider under the last row only. With three strings, only position 2 loses it.
     * Every other row sets the divider visible again because RecyclerView reuses bound views.
     */
    class Adapter(val strings: List<String>) : JxRecyclerViewAdapter<String>(strings, R.layout.item_dialog_bottom) {
        override fun bindDataToItemView(holder: ViewHolder, text: String, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.tvCar).text = text
            if (position == strings.size - 1) {
                holder.itemView.findViewById<View>(R.id.line).visibility = View.GONE
            } else {
                holder.itemView.findViewById<View>(R.id.line).visibility = View.VISIBLE
            }
        }
    }
}
