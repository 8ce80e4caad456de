/*
 * Shows or hides a clear icon in the right compound-drawable slot whenever focus or text changes,
 * through the single method updateClearIcon. Lifting a tap over the icon sets empty text, and the
 * text watcher then hides the icon again.
 */
package com.ralvito.jingxuan.services.ui.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.EditText
import com.ralvito.jingxuan.services.R

/**
 * An input with a clear icon at its end, shown while it has focus and text; tapping the icon
 * empties it.
 */
class ClearEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle) :
        EditText(context, attrs, defStyleAttr) {

    /**
     * The bounds are set here because setCompoundDrawables draws each drawable at its own bounds,
     * and without them the icon has no size.
     */
    private val clearIcon = ContextCompat.getDrawable(context, R.drawable.icon_edit_clear)!!.apply {
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }

    init {
        // If a caller sets its own OnFocusChangeListener, it replaces this one, and the icon stops
        // following focus.
        setOnFocusChangeListener { _, _ -> updateClearIcon() }
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = updateClearIcon()
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        updateClearIcon()
    }

    private fun updateClearIcon() {
        val drawables = compoundDrawables
        val end = if (hasFocus() && !text.isNullOrEmpty()) clearIcon else null
        setCompoundDrawables(drawables[0], drawables[1], end, drawables[3])
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && compoundDrawables[2] != null
                && event.x >= width - paddingRight - clearIcon.bounds.width()) {
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}
