package com.ralvito.jingxuan.services.ui.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * An image span drawn centred on the text line rather than on its baseline. The drawable's bounds
 * must be set.
 */
class CenteredImageSpan(drawable: Drawable) : ImageSpan(drawable) {

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val image = drawable
        val metrics = paint.fontMetricsInt
        // Middle of the text line, measured from the baseline y
        val lineCentre = y + (metrics.descent + metrics.ascent) / 2
        canvas.save()
        canvas.translate(x, (lineCentre - image.bounds.height() / 2).toFloat())
        image.draw(canvas)
        canvas.restore()
    }
}
