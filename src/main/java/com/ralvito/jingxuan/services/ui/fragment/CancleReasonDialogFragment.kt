/*
 * Lets the user pick one of six fixed cancel reasons, typing free text when the last one is
 * chosen, and announces the choice on the EventBus. Each row tap clears every reason's flag, marks
 * the tapped one, stores its text, redraws the list and shows the text box only for the last
 * entry. Confirming checks that a reason is chosen and, for the last entry, that the typed text is
 * not blank. It then posts a CancleEvent carrying the reason and className and closes the dialog.
 */
package com.ralvito.jingxuan.services.ui.fragment

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.ralvito.jingxuan.guide.listener.OnItemClickListener
import com.ralvito.jingxuan.guide.utils.bindThrottledClick
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.bean.CancleReason
import com.ralvito.jingxuan.services.ui.view.recyclerview.JxRecyclerViewAdapter
import com.ralvito.jingxuan.services.ui.view.recyclerview.ViewHolder
import com.ralvito.jingxuan.services.util.FullyLinearLayoutManager
import com.ralvito.jingxuan.services.util.ToastUtil
import org.greenrobot.eventbus.EventBus

class CancleReasonDialogFragment : DialogFragment() {

    private var reasonText = ""
    /**
     * -1 means nothing is chosen yet; confirming in that state only shows a toast.
     */
    var selectedIndex = -1
    /**
     * Set by the caller before showing, and passed unchanged in CancleEvent.
     */
    var className = ""
    var reasonEditText: EditText? = null
        private set

    /**
     * The list lives on the fragment, so selection flags survive a rebuilt view. The last entry is
     * the free-text choice that the checks below find by comparing against reasons.size - 1.
     */
    private var reasons = listOf(
            CancleReason("工作时间排期已满", false),
            CancleReason("与其他订单冲突", false),
            CancleReason("机械设备状况无法接单", false),
            CancleReason("所派订单与本人技能不符", false),
            CancleReason("距离太远，不能接受", false),
            CancleReason("其他", false)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //设置去除系统默认的title
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val rootView = inflater.inflate(R.layout.cancle_reason_layout, container, false)
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.reasonRecyclerView)
        val cancle = rootView.findViewById<TextView>(R.id.tvCancle)
        val ok = rootView.findViewById<TextView>(R.id.tvOk)
        reasonEditText = rootView.findViewById<EditText>(R.id.etReason)

        recyclerView.layoutManager = FullyLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val adapter = Adapter(reasons)
        recyclerView.adapter = adapter
        adapter.setOnclickListener(object : OnItemClickListener {
            override fun onclick(itemView: View, i: Int) {
                selectedIndex = i
                for (bean in reasons) {
                    bean.isSelected = false;
                }
                // Tapping index 2 stores the third reason's text. Tapping index 5, the last of
                // six, stores an empty string, which the confirm handler later replaces with the
                // typed text.
                reasonText = if (i == reasons.size - 1) "" else reasons[i].reason

                reasons[i].apply { isSelected = true }

                // A full refresh is needed because the previously selected row's icon must also
                // switch back to unselected.
                adapter.notifyDataSetChanged()

                reasonEditText?.visibility = if (selectedIndex == reasons.size - 1) View.VISIBLE else View.GONE
            }
        })
        //取消
        cancle.bindThrottledClick { dismiss() }

        //确定
        ok.bindThrottledClick {
            // Leading and trailing spaces are trimmed, so input made only of spaces counts as
            // empty below.
            if (selectedIndex == reasons.size - 1) reasonText = reasonEditText?.text.toString().trim()

            if (selectedIndex == reasons.size - 1) {
                if (TextUtils.isEmpty(reasonText)) {
                    ToastUtil.show(this, "请输入原因")
                    return@bindThrottledClick
                }
            }

            if (selectedIndex != -1) {
                EventBus.getDefault().post(CancleEvent(reasonText, className))
                dismiss()
            } else {
                ToastUtil.show(this, "请选择取消原因")
            }
        }

        return rootView;
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    class Adapter(val data: List<CancleReason>) : JxRecyclerViewAdapter<CancleReason>(data, R.layout.reason_item_layout) {

        override fun bindDataToItemView(holder: ViewHolder, bean: CancleReason, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.tvReason).text = bean.reason

            bean.isSelected.let {
                if (it) {
                    holder.itemView.findViewById<ImageView>(R.id.imgSelector).setImageResource(R.drawable.icon_reason_selected)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.imgSelector).setImageResource(R.drawable.icon_reason_unselecte)
                }
            }
        }
    }

    /**
     * Posted once per successful confirm. Its reason is either the fixed text of a reason or the
     * trimmed typed text, which the check above keeps from being blank.
     */
    class CancleEvent(val reason: String, val className: String)

}
