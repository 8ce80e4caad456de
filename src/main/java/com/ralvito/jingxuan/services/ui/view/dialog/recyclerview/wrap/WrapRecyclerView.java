/*
 * A RecyclerView that takes a WrapRecyclerAdapter, listens to its data changes and swaps itself
 * with an optional empty view when the adapter has no rows. setAdapter detaches the observer from
 * any previous adapter, installs the new one, attaches the observer and applies the grid span
 * rule. Every change callback ends in updateEmptyState, so visibility follows the current item
 * count. setEmptyView only stores the view, and visibility first changes on the next data
 * notification.
 */
package com.ralvito.jingxuan.services.ui.view.dialog.recyclerview.wrap;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * @头部跟尾部封装View
 */
public class WrapRecyclerView extends RecyclerView {
    private Adapter innerAdapter;
    private WrapRecyclerAdapter wrapAdapter;
    private View emptyView;
    /**
     * Each callback handles its kind of change the same way: it forwards the change to wrapAdapter
     * when the two references differ, then refreshes the empty state. Nothing runs before an
     * adapter has been set.
     */
    private AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (innerAdapter != null) {
                if (wrapAdapter != innerAdapter) {
                    wrapAdapter.notifyDataSetChanged();
                }
                updateEmptyState();
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (innerAdapter != null) {
                if (wrapAdapter != innerAdapter) {
                    wrapAdapter.notifyItemRemoved(positionStart);
                }
                updateEmptyState();
            }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (innerAdapter != null) {
                if (wrapAdapter != innerAdapter) {
                    wrapAdapter.notifyItemMoved(fromPosition, toPosition);
                }
                updateEmptyState();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (innerAdapter != null) {
                if (wrapAdapter != innerAdapter) {
                    wrapAdapter.notifyItemChanged(positionStart);
                }
                updateEmptyState();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            if (innerAdapter != null) {
                if (wrapAdapter != innerAdapter) {
                    wrapAdapter.notifyItemChanged(positionStart, payload);
                }
                updateEmptyState();
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (innerAdapter != null) {
                if (wrapAdapter != innerAdapter) {
                    wrapAdapter.notifyItemInserted(positionStart);
                }
                updateEmptyState();
            }
        }
    };

    public WrapRecyclerView(Context context) {
        this(context, null);
    }

    public WrapRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置适配器并注册数据监听
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(dataObserver);
            innerAdapter = null;
        }
        this.innerAdapter = adapter;
        // Any adapter that is not a WrapRecyclerAdapter throws ClassCastException here; a null
        // adapter passes the cast but fails at the registration below.
        wrapAdapter = (WrapRecyclerAdapter) adapter;
        super.setAdapter(wrapAdapter);
        innerAdapter.registerAdapterDataObserver(dataObserver);
        // The lookup is set on the layout manager present at this moment, so a layout manager set
        // after this call gets no full-width header and footer rows.
        wrapAdapter.adjustGridSpanSize(WrapRecyclerView.this);
    }


    /**
     * 设置空布局
     */
    public void setEmptyView(View view) {
        this.emptyView = view;
    }

    /**
     * 当适配器内容为空时显示空布局，反则隐藏
     */
    private void updateEmptyState() {
        // The count covers every row of the wrapping adapter, headers and footers included, so
        // while any header is present the empty view is not shown.
        if (innerAdapter.getItemCount() == 0) {
            if (emptyView != null) {
                setVisibility(GONE);
                emptyView.setVisibility(VISIBLE);
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(GONE);
            }
            // With rows present the list is made visible, even when no empty view was set.
            setVisibility(VISIBLE);
        }
    }
}
