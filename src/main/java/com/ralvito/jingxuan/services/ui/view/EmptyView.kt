/*
 * An empty-state placeholder: a LinearLayout that adds an image and then a text, both read from
 * the EmptyView styleable at inflation and replaceable later through setImageAndText.
 */
package com.ralvito.jingxuan.services.ui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvito.jingxuan.services.R

class EmptyView(context: Context, attributes: AttributeSet) : LinearLayout(context, attributes) {

    var text: CharSequence? = ""
    var imageResource = 0
    val emptyImage = ImageView(context)
    val emptyText = TextView(context)

    init {
        val array = context.obtainStyledAttributes(attributes, R.styleable.EmptyView)
        val imageLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val textLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        emptyImage.layoutParams = imageLayoutParams
        // getDimension gives pixels, defaulting to 100 when emptyMarginTop is unset, and toInt
        // truncates, so 16.7 becomes 16.
        textLayoutParams.topMargin = array.getDimension(R.styleable.EmptyView_emptyMarginTop, 100f).toInt()
        emptyText.layoutParams = textLayoutParams
        // A result of 0 means no image attribute was given, and the image is then left empty.
        imageResource = array.getResourceId(R.styleable.EmptyView_emptyImage, 0)
        // This is null when the attribute is absent, and TextUtils.isEmpty below treats null as
        // empty.
        text = array.getText(R.styleable.EmptyView_emptyText)
        // Recycled only after every attribute has been read.
        array.recycle()
        if (imageResource != 0) {
            emptyImage.setImageResource(imageResource)
        }
        if (!TextUtils.isEmpty(text)) {
            emptyText.text = text
        }
        addView(emptyImage)
        addView(emptyText)
    }

    /**
     * The text and imageResource fields are not updated here, so they keep the XML values.
     */
    fun setImageAndText(imageRes: Int, text: String) {
        emptyImage.setImageResource(imageRes)
        emptyText.text = text
        invalidate()
    }
}
