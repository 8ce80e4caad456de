package com.ralvito.jingxuan.services.ui.view.recyclerview;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvito.jingxuan.guide.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One layout per row, bound by the subclass. Subclasses read and replace {@link #data} directly.
 */
public abstract class JxRecyclerViewAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    public List<T> data;
    private final int layoutId;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public JxRecyclerViewAdapter(List<T> data, @LayoutRes int layoutId) {
        this.data = data;
        this.layoutId = layoutId;
    }

    protected abstract void bindDataToItemView(ViewHolder holder, T item, int position);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Set before binding, so a subclass that sets its own row listener keeps it
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onclick(v, holder.getAdapterPosition());
                }
            });
        }
        if (itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
                    return true;
                }
            });
        }
        bindDataToItemView(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * refreshing replaces the rows with list (a first page), otherwise list is added after them (a
     * next page). A null list adds nothing.
     */
    public void refresh(List<T> list, boolean refreshing) {
        List<T> rows = new ArrayList<>();
        if (!refreshing && data != null) {
            rows.addAll(data);
        }
        if (list != null) {
            rows.addAll(list);
        }
        data = rows;
        notifyDataSetChanged();
    }

    /**
     * A position outside the rows is ignored. All rows are rebound, so each keeps its new position.
     */
    public void removeItem(int position) {
        if (data == null || position < 0 || position >= data.size()) {
            return;
        }
        data = new ArrayList<>(data);
        data.remove(position);
        notifyDataSetChanged();
    }

    public void setOnclickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        notifyDataSetChanged();
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
        notifyDataSetChanged();
    }
}
