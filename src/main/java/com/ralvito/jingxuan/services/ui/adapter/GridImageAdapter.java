/*
 * Shows picked images in a grid of up to maxCount (9) cells, with a trailing camera cell for
 * adding more while fewer images are held. Image cells load a local file with Glide and show an
 * overlay whose height shrinks as upload progress rises, or a retry label when progress is -1.
 * Delete and retry taps post RemovePicEvent and ReUploadEvent on the default EventBus with the
 * bound position. Add-cell taps go to onAddPicClickListener, and image taps go to
 * itemClickListener when it is set.
 */
package com.ralvito.jingxuan.services.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvito.jingxuan.services.R;
import com.ralvito.jingxuan.services.bean.ImageModel;
import com.ralvito.jingxuan.services.util.DensityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    /**
     * Posted when a retry label is tapped; postion holds the position the cell was bound at.
     */
    public static class ReUploadEvent{
        private int postion;

        public int getPostion() {
            return postion;
        }

        public void setPostion(int postion) {
            this.postion = postion;
        }

        public ReUploadEvent(int postion) {
            this.postion = postion;
        }
    }

    /**
     * Posted when a cell's delete control is tapped, with the position the cell was bound at.
     */
    public static class RemovePicEvent{
        private int postion;

        public int getPostion() {
            return postion;
        }

        public void setPostion(int postion) {
            this.postion = postion;
        }

        public RemovePicEvent(int postion) {
            this.postion = postion;
        }
    }

    private List<ImageModel> images = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * No setter for this field is shown; while it is null, image cells get no item click listener.
     */
    protected OnItemClickListener itemClickListener;
    private int maxCount = 9;
    private onAddPicClickListener onAddPicClickListener;

    public GridImageAdapter(Context context, onAddPicClickListener onAddPicClickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.onAddPicClickListener = onAddPicClickListener;
    }

    /**
     * Keeps the given list itself and does not notify, so the caller must refresh the adapter.
     */
    public void setImages(List<ImageModel> lists) {
        this.images = lists;
    }

    @Override
    public int getItemCount() {
        // With fewer than maxCount images, one extra add cell is counted: 3 images give 4 items,
        // while 9 give 9 and no add cell.
        return images.size() < maxCount ? images.size() + 1 : images.size();
    }

    // 1: add-picture item, 2: picture item
    @Override
    public int getItemViewType(int position) {
        return isAddPosition(position) ? 1 : 2;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Both cell types share one layout; onBindViewHolder shows or hides its parts by type.
        View view = inflater.inflate(R.layout.item_photo, viewGroup, false);

        return new ViewHolder(view);
    }

    private boolean isAddPosition(int position) {
        // The add cell sits just past the last image, at index images.size(), which is 0 for an
        // empty list. With 9 images, position 9 does not exist, so no add cell is shown.
        int i = (images.size() == 0) ? 0 : images.size();
        return (position == i);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        if (getItemViewType(position) == 1) {
            viewHolder.mImg.setImageResource(R.drawable.icon_carmera);
            viewHolder.rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddPicClickListener.onAddPicClick();
                }
            });
            // INVISIBLE hides the delete control but keeps its space; the upload overlay is
            // removed with GONE.
            viewHolder.ll_del.setVisibility(View.INVISIBLE);
            viewHolder.progress.setVisibility(View.GONE);
        } else {
            viewHolder.progress.setVisibility(View.VISIBLE);
            // A progress of -1 marks a failed upload; the retry label is shown and the overlay
            // height is left unchanged.
            if (images.get(position).getUploadProgess() == -1) {
                viewHolder.upLoadFail.setVisibility(View.VISIBLE);
            } else {
                viewHolder.upLoadFail.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Progress is taken as a fraction from 0 to 1, and the overlay covers the part not
                // yet uploaded: 0.4 gives 105dp × 0.6 = 63dp in pixels, and 1 gives zero height.
                params.height = (int) (DensityUtil.dp2px(context, 105) * (1 - images.get(position).getUploadProgess()));
                viewHolder.progress.setLayoutParams(params);
            }
            viewHolder.ll_del.setVisibility(View.VISIBLE);
            viewHolder.ll_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts only while the holder is still attached, but sends the position
                    // captured at bind time, not the current one.
                    if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        EventBus.getDefault().post(new RemovePicEvent(position));
                    }
                }
            });
            Glide.with(context)
                    .load(new File(images.get(position).getPath()))
                    .into(viewHolder.mImg);
            if (itemClickListener != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position at tap time, so the listener gets the cell's current
                        // index even if items moved since binding.
                        int currentPos = viewHolder.getAdapterPosition();
                        itemClickListener.onItemClick(currentPos, v);
                    }
                });
            }
        }

        // Set outside the type branch, so the label on every bound cell posts ReUploadEvent with
        // its bind-time position.
        viewHolder.upLoadFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ReUploadEvent(position));
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        TextView tv_duration;
        RelativeLayout rl;
        LinearLayout ll_del;
        View progress;
        TextView upLoadFail;
        public ViewHolder(View view) {
            super(view);
            mImg = view.findViewById(R.id.fiv);
            rl = view.findViewById(R.id.rl);
            ll_del = view.findViewById(R.id.ll_del);
            progress = view.findViewById(R.id.progress);
            upLoadFail = view.findViewById(R.id.tvReUpLoad);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public interface onAddPicClickListener {
        void onAddPicClick();
    }
}
