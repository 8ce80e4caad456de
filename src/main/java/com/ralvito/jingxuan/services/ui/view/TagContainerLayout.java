/*
 * Flows its children into rows. onMeasure sizes the view and onLayout places each child, and both
 * walk the children in the same order with the same wrap rule, so a change to the rule must go
 * into both. A gap of 6 dp separates tags and also separates rows.
 */
package com.ralvito.jingxuan.services.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its tags out left to right, wrapping to new lines. maxLines 0 shows every line, any other
 * value shows at most that many.
 */
public class TagContainerLayout extends ViewGroup {

    private int maxLines = 0;
    private final int spacing;

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (6 * getResources().getDisplayMetrics().density);
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            available = Integer.MAX_VALUE;
        }
        int lines = 0, x = 0, lineHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // A new line opens for the first tag, or when the next tag would pass the edge. The x
            // > 0 check puts a tag wider than the whole line on a line of its own instead of
            // leaving an empty line.
            if (lines == 0 || (x > 0 && x + w > available)) {
                if (maxLines > 0 && lines == maxLines) {
                    break;
                }
                // Example: with available 100, spacing 6 and three tags 40 wide and 20 high, the
                // third tag gives 92 + 40 > 100. The first line then adds 20 + 6, and the second
                // line's 20 is added after the loop, giving 46 plus padding. With maxLines 1 the
                // loop breaks at the third tag and the height is 20.
                height += lines == 0 ? 0 : lineHeight + spacing;
                lines++;
                x = 0;
                lineHeight = 0;
            }
            x += w + spacing;
            // Subtracting spacing drops the gap after the last tag on the line.
            width = Math.max(width, x - spacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This is the right limit in the view's own coordinates. Since x starts at the left
        // padding, it matches onMeasure's width less both paddings.
        int available = r - l - getPaddingRight();
        int lines = 0, x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        boolean full = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            if (!full && (lines == 0 || (x > getPaddingLeft() && x + w > available))) {
                // full never resets, so every later tag is hidden as well.
                full = maxLines > 0 && lines == maxLines;
                if (!full) {
                    y += lines == 0 ? 0 : lineHeight + spacing;
                    lines++;
                    x = getPaddingLeft();
                    lineHeight = 0;
                }
            }
            if (full) {
                // Tags past the last shown line are laid out empty
                child.layout(0, 0, 0, 0);
                continue;
            }
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
