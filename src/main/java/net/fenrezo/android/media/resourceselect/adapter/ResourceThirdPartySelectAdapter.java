/*
 * Shows a list of resources as image cells, each with a select toggle, using the view holder and
 * layout of ResourceSelectAdapter. Binding copies each resource's isSelected flag onto the toggle
 * view. Tapping the toggle flips that flag and the view together, then tells the listener. Tapping
 * the rest of the cell only tells the listener. The list is kept by reference and is swapped out
 * through setAndRefresh.
 */
package net.fenrezo.android.media.resourceselect.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.media.R;

public class ResourceThirdPartySelectAdapter extends RecyclerView.Adapter<ResourceSelectAdapter.ViewHolder> {

    private List<M_Resource> mDataList;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public ResourceThirdPartySelectAdapter(Context context, List<M_Resource> list) {
        this.mDataList = list;
        this.mContext = context;
    }


    @Override
    public int getItemCount() {
        // A null list shows as zero rows rather than failing.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public void onBindViewHolder(final ResourceSelectAdapter.ViewHolder viewHolder, int position) {
        final M_Resource resource = mDataList.get(position);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The live adapter position is passed rather than the bound one, because the
                    // holder may have moved since binding.
                    mOnItemClickListener.onItemClick(viewHolder, viewHolder.getAdapterPosition(), resource);
                }
            }
        });
        viewHolder.ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flip runs before the listener, so onSelectClick already sees the new value
                // in resource.isSelected; an unselected item arrives as true.
                selectItem(viewHolder, resource, !viewHolder.ivSelect.isSelected());
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onSelectClick(viewHolder, viewHolder.getAdapterPosition(), resource);
                }
            }
        });
        UIUtils.bindResourceView(viewHolder.ivImage, resource, false);
        // Recycled holders keep the old toggle state, so each bind resets it from the model.
        selectCheck(viewHolder, resource, resource.isSelected);

    }

    @Override
    public ResourceSelectAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View item = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recourse_select_image, viewGroup, false);
        return new ResourceSelectAdapter.ViewHolder(item);
    }

    /**
     * The model is written first and the view reads it back, so the two never disagree after this
     * call.
     */
    protected void selectCheck(ResourceSelectAdapter.ViewHolder viewHolder, M_Resource resource, boolean value) {
        resource.isSelected = value;
        viewHolder.ivSelect.setSelected(resource.isSelected);
    }

    public void selectItem(ResourceSelectAdapter.ViewHolder viewHolder, M_Resource resource, boolean value) {
        selectCheck(viewHolder, resource, value);
    }

    /**
     * Every row is rebound, which also refreshes each toggle from its new resource.
     */
    public void setAndRefresh(List<M_Resource> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onSelectClick(ResourceSelectAdapter.ViewHolder holder, int position, M_Resource resource);

        void onItemClick(ResourceSelectAdapter.ViewHolder holder, int position, M_Resource resource);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
