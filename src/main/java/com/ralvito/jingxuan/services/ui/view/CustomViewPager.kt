/*
 * A ViewPager whose swipe paging stays off until setCanScroll(true) is called. While it is off,
 * the pager neither intercepts nor handles touches, so they go to its children or its parent.
 */
package com.ralvito.jingxuan.services.ui.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class CustomViewPager : ViewPager {
    /**
     * 是否允许左右滑动
     */
    private var canScroll = false

    /**
     * Only the inflation constructor exists, so the view must come from XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        var result = false
        if (canScroll) {
            // If the parent throws here, the exception is logged and false is returned, so the
            // gesture is not taken.
            try {
                //父类可能抛出IllegalArgumentException，捕获即可
                result = super.onInterceptTouchEvent(ev)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        return result
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (canScroll) {
            super.onTouchEvent(event)
        } else {
            false
        }
    }

    fun setCanScroll(canScroll: Boolean) {
        this.canScroll = canScroll
    }
}
