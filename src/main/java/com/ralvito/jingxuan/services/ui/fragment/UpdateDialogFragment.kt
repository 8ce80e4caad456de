/*
 * Shows a full-screen update prompt with a version label and release text, and reports taps to an
 * OnDialogClickListener. show or showWithItems stores the text, version, forced flag and listener.
 * onCreateView then sets up an untitled, transparent, edge-to-edge window and inflates the layout.
 * onViewCreated fills the texts and binds the clicks: the confirm button always reports and
 * dismisses, but a background tap does so only when the update is not forced.
 */
package com.ralvito.jingxuan.services.ui.fragment

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.ralvito.jingxuan.guide.utils.bindThrottledClick
import com.ralvito.jingxuan.services.R

class UpdateDialogFragment : DialogFragment() {
    private var style = -1
    private var rootView: View? = null
    private var clickListener: OnDialogClickListener? = null
    /**
     * Defaults to true, so background taps are ignored unless a caller passes false.
     */
    private var isForced = true
    private var content = ""
    private var version = ""
    private var items: List<String>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window!!.apply {
            decorView.setPadding(0, 0, 0, 0)
            attributes = attributes.apply {
                width = ConstraintLayout.LayoutParams.MATCH_PARENT
                height = ConstraintLayout.LayoutParams.MATCH_PARENT
                gravity = Gravity.CENTER
                windowAnimations = R.style.dialog_from_bottom_anim
            }
            setBackgroundDrawable(ColorDrawable())
        }

        rootView = inflater.inflate(R.layout.dialog_update, container, false)
        return rootView
    }


    fun show(manager: FragmentManager?, content: String, version: String, isForced: Boolean, onClickListener: OnDialogClickListener) {
        showWithItems(manager, content, version, isForced, null, onClickListener)
    }

    fun showWithItems(manager: FragmentManager?, content: String, version: String, isForced: Boolean, items: List<String>?, onClickListener: OnDialogClickListener) {
        // super.show only commits a fragment transaction, which runs later, so the fields set
        // below are already in place when onViewCreated reads them.
        super.show(manager, tag)
        clickListener = onClickListener
        this.isForced = isForced
        this.content = content
        this.version = version
        this.items = items
    }


    fun setKeyListener() {
        // The lambda ignores the key and action and returns true, so any key event, including
        // back, is consumed and finishes the host activity instead of closing the dialog.
        dialog.setOnKeyListener { _, _, _ ->
            activity?.finish()
            true
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val tvEnsure = view.findViewById<TextView>(R.id.tvEnsure)
        val welRoot = view.findViewById<ConstraintLayout>(R.id.welRoot)
        val tvContent = view.findViewById<TextView>(R.id.tvContent)
        val tvVersion = view.findViewById<TextView>(R.id.tvVersion)
        setKeyListener()

        tvContent.text = content
        tvVersion.text = "v$version"

        tvEnsure.bindThrottledClick {
            clickListener?.onViewClick(tvEnsure, false)
            dismiss()
        }
        // When isForced is true the tap is swallowed and the dialog stays open.
        welRoot.bindThrottledClick {
            if (!isForced) {
                clickListener?.onViewClick(welRoot, true)
                dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface OnDialogClickListener {
        /**
         * fromRoot is true for a background tap and false for the confirm button.
         */
        fun onViewClick(view: View, fromRoot: Boolean)
    }
}
