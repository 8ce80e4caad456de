/*
 * Wraps a FRBaseDialogAdapter so that header views come before its items and footer views come
 * after them in one RecyclerView list. Positions run headers first, then inner items, then
 * footers. getItemViewType turns a position into a header key, a footer key or the inner adapter's
 * own type, and createItemViewHolder then uses that key to build a static holder or to delegate to
 * the inner adapter. Binding reaches the inner adapter only for item positions, shifted down by
 * the header count. addHeaderView and addFooterView refresh the whole list.
 */
package com.ralvito.jingxuan.services.ui.view.dialog.recyclerview.wrap;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.ralvito.jingxuan.services.ui.view.dialog.recyclerview.FRBaseDialogAdapter;
import com.ralvito.jingxuan.services.ui.view.dialog.recyclerview.FRBaseDialogViewHolder;

/**
 * @头部跟尾部封装主适配类
 */
public class WrapRecyclerAdapter extends RecyclerView.Adapter {
    private FRBaseDialogAdapter innerAdapter;//普通适配器
    private SparseArray<View> headerViews;//头部View集合
    private SparseArray<View> footerViews;//尾部View集合
    /**
     * Static and incremented for each new header, so keys stay unique across all instances and
     * grow in insertion order, which makes keyAt(position) return headers in the order they were
     * added.
     */
    public static int headerKeyBase = 100000;//头部基数
    /**
     * Footers use the same scheme from a separate base, so their keys stay apart from header keys.
     */
    public static int footerKeyBase = 200000;//尾部基数

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only returns FRBaseDialogViewHolder
        // instances.
        bindInnerItem((FRBaseDialogViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public WrapRecyclerAdapter(FRBaseDialogAdapter adapter) {
        innerAdapter = adapter;
        headerViews = new SparseArray<>();
        footerViews = new SparseArray<>();
    }


    @NonNull
    public FRBaseDialogViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A viewType that is a registered key came from a header or footer position; any other
        // value is treated as an inner adapter type.
        if (isHeaderKey(viewType)) {
            return createStaticViewHolder(headerViews.get(viewType));
        }
        if (isFooterKey(viewType)) {
            return createStaticViewHolder(footerViews.get(viewType));
        }
        return innerAdapter.createDialogViewHolder(parent, viewType);
    }

    /**
     * 判断是否尾部的key
     */
    private boolean isFooterKey(int viewType) {
        return footerViews.indexOfKey(viewType) >= 0;
    }

    /**
     * 生产实际的ViewHolder
     */
    private FRBaseDialogViewHolder createStaticViewHolder(View view) {
        // An empty anonymous subclass that only holds the given view; it gets no data, since
        // bindInnerItem returns early for header and footer positions.
        return new FRBaseDialogViewHolder(view) {
        };
    }

    /**
     * 判断是否头部的key
     */
    private boolean isHeaderKey(int viewType) {
        return headerViews.indexOfKey(viewType) >= 0;
    }

    /**
     * 实际的绑定方法
     */
    public void bindInnerItem(@NonNull FRBaseDialogViewHolder holder, int position) {
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return;
        }
        // Example: with 2 headers, list position 3 becomes inner position 1.
        int newPosition = position - headerViews.size();
        innerAdapter.bindDialogViewHolder(holder, newPosition);
    }

    /**
     * 根据位置判断是否是头部尾部view，返回对应类型
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (isHeaderPosition(position)) {
            viewType = headerViews.keyAt(position);
        } else if (isFooterPosition(position)) {
            // Example: 2 headers, 3 inner items and 1 footer give 6 rows; position 5 maps to
            // footer index 5 - 2 - 3 = 0.
            position = position - headerViews.size() - innerAdapter.getItemCount();
            viewType = footerViews.keyAt(position);
        } else {
            position = position - headerViews.size();
            viewType = innerAdapter.getItemViewType(position);
        }
        return viewType;
    }

    /**
     * 是尾部
     */
    private boolean isFooterPosition(int position) {
        // With 0 inner items, the first footer directly follows the last header.
        return position >= headerViews.size() + innerAdapter.getItemCount();
    }

    /**
     * 是头部
     */
    private boolean isHeaderPosition(int position) {
        return position < headerViews.size();
    }

    @Override
    public int getItemCount() {
        return innerAdapter.getItemCount() + headerViews.size() + footerViews.size();
    }

    /**
     * 为该适配器添加头部
     */
    public void addHeaderView(View view) {
        // A view that is already present is not added twice, but the list is still refreshed.
        if (headerViews.indexOfValue(view) < 0) {
            headerViews.put(headerKeyBase++, view);
        }
        notifyDataSetChanged();
    }

    /**
     * 为该适配器添加尾
     */
    public void addFooterView(View view) {
        if (footerViews.indexOfValue(view) < 0) {
            footerViews.put(footerKeyBase++, view);
        }
        notifyDataSetChanged();
    }

    /**
     * 适配GridLayoutManager，头部和尾部占满整行
     */
    public void adjustGridSpanSize(RecyclerView recyclerView) {
        // For other layout managers nothing is changed.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header and footer rows take the full span count and items take one span
                    // each, so on a 3-span grid a header fills its row while items sit three per
                    // row.
                    boolean allocateAll = isHeaderPosition(position) || isFooterPosition(position);
                    return allocateAll ? layoutManager.getSpanCount() : 1;
                }
            });
        }
    }
}
