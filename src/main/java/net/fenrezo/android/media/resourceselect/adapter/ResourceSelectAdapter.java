/*
 * Shows a grid where position 0 is an action cell and positions 1 onward map to mDataList entries
 * shifted down by one. Both kinds of cell share one layout, and onBindViewHolder hides either the
 * tick or the action label to tell them apart. Clicks are forwarded to the listener: the action
 * cell reports onAddClick and a picture cell reports onItemClick. A cell's tick first flips the
 * item's selection and then reports onSelectClick, with the position converted back to a list
 * index.
 */
package net.fenrezo.android.media.resourceselect.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.resourceselect.model.ResourceItem;

/**
 * Grid of local images or videos. The first cell takes a photo (fileType 1) or records a video
 * (fileType 2); the tick on each other cell toggles its isSelected before onSelectClick.
 */
public class ResourceSelectAdapter extends RecyclerView.Adapter<ResourceSelectAdapter.ViewHolder> {

    private static final int TYPE_ADD = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Held by reference, so changes the caller makes to this list show after the next notify.
     */
    private List<ResourceItem> mDataList;
    private int mFileType;
    private OnItemClickListener mOnItemClickListener;

    public ResourceSelectAdapter(Context context, List<ResourceItem> list, int fileType) {
        mDataList = list;
        mFileType = fileType;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setAndRefresh(List<ResourceItem> list) {
        // Replaces the whole list and redraws every cell; a null list leaves only the action cell.
        mDataList = list;
        notifyDataSetChanged();
    }

    /**
     * Keeps the model flag and the tick's selected state in step, and is public so the listener
     * can set or clear a cell's tick from its callbacks.
     */
    public void selectItem(ViewHolder holder, ResourceItem item, boolean value) {
        item.isSelected = value;
        holder.ivSelect.setSelected(value);
    }

    @Override
    public int getItemCount() {
        // Adds one for the action cell: a list of 10 gives 11 cells, and an empty or null list
        // still gives 1.
        return (mDataList == null ? 0 : mDataList.size()) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_ADD : TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recourse_select_image, parent, false);
        return new ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Holders are recycled across both types because they share one layout, so each branch
        // must reset the views the other branch changed.
        if (getItemViewType(position) == TYPE_ADD) {
            holder.ivSelect.setVisibility(View.GONE);
            holder.tvAdd.setVisibility(View.VISIBLE);
            // mFileType 2 labels the cell for recording, and any other value labels it for taking
            // a photo.
            holder.tvAdd.setText(mFileType == 2 ? "录像" : "拍照");
            // Clears a picture left behind by a recycled picture cell.
            holder.ivImage.setImageDrawable(null);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onAddClick(holder);
                    }
                }
            });
            return;
        }
        // Subtracts one for the action cell, so position 3 reads mDataList index 2.
        final ResourceItem item = mDataList.get(position - 1);
        holder.tvAdd.setVisibility(View.GONE);
        holder.ivSelect.setVisibility(View.VISIBLE);
        holder.ivSelect.setSelected(item.isSelected);
        ImageManager.bindImage(holder.ivImage, item.sourcePath);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Reads the adapter position at click time rather than the bound one, so the
                    // index stays right after cells move; subtracting one gives the list index.
                    mOnItemClickListener.onItemClick(holder, holder.getAdapterPosition() - 1, item);
                }
            }
        });
        holder.ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag first, so the listener sees the new state.
                selectItem(holder, item, !item.isSelected);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onSelectClick(holder, holder.getAdapterPosition() - 1, item);
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(ViewHolder holder, int position, ResourceItem data);

        void onSelectClick(ViewHolder holder, int position, ResourceItem data);

        void onAddClick(ViewHolder holder);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivImage;
        public View ivSelect;
        TextView tvAdd;

        public ViewHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_resource_select_image);
            ivSelect = itemView.findViewById(R.id.iv_resource_select_check);
            tvAdd = (TextView) itemView.findViewById(R.id.tv_resource_select_add);
        }
    }
}
