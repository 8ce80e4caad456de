/*
 * getItemOffsets reserves the gap by growing each row's bounds on one side, and onDraw paints a
 * rectangle of the same size into that space, so the two methods must agree on the side. Any
 * orientation other than LinearLayoutManager.VERTICAL is treated as horizontal.
 */
package com.ralvito.jingxuan.services.ui.view.recyclerview

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * A strip of dividerHeight pixels in color after each row: below it in a vertical list, to its
 * right in a horizontal one.
 */
class RecycleViewDivider(private val orientation: Int, private val dividerHeight: Int, color: Int) : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        style = Paint.Style.FILL
    }

    /**
     * With dividerHeight 2 in a vertical list, 2 pixels are added below each row, so a row 100
     * pixels tall takes 102.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == LinearLayoutManager.VERTICAL) outRect.set(0, 0, 0, dividerHeight)
        else outRect.set(0, 0, dividerHeight, 0)
    }

    /**
     * Only attached children are painted, using their laid-out edges, and the last row gets a
     * strip too.
     */
    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (orientation == LinearLayoutManager.VERTICAL) {
                // A child whose bottom is at 100 gets a rectangle from y 100 to 100 +
                // dividerHeight, as wide as the child.
                canvas.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + dividerHeight).toFloat(), paint)
            } else {
                canvas.drawRect(child.right.toFloat(), child.top.toFloat(), (child.right + dividerHeight).toFloat(), child.bottom.toFloat(), paint)
            }
        }
    }
}
