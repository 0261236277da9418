package net.fenrezo.android.extension.adapter;

import java.util.List;

/**
 * A list that shows one placeholder row (getEmptyItem, with its own layout and holder) when it has
 * no data; the other rows take the subclass's view types, layouts and holders.
 */
public abstract class EmptyRecyclerViewAdapter<T extends M_EmptyHolderFeature> extends EfficientRecyclerAdapter<T> {

    private static final int EMPTY_VIEW_TYPE = 3302;

    public EmptyRecyclerViewAdapter(List<T> objects) {
        super(objects);
    }

    protected abstract T getEmptyItem();

    protected abstract int getEmptyLayoutResId();

    protected abstract Class<? extends EfficientViewHolder<? extends T>> getEmptyViewHolderClass();

    protected abstract int getMyItemViewType(int position);

    protected abstract int getMyLayoutResId(int viewType);

    protected abstract Class<? extends EfficientViewHolder<? extends T>> getMyViewHolderClass(int viewType);

    /**
     * Replaces the rows with the one placeholder row.
     */
    public void emptyRecyclerView() {
        getObjects().clear();
        add(getEmptyItem());
    }

    @Override
    public int getItemViewType(int position) {
        return get(position).isDataEmpty() ? EMPTY_VIEW_TYPE : getMyItemViewType(position);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return viewType == EMPTY_VIEW_TYPE ? getEmptyLayoutResId() : getMyLayoutResId(viewType);
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends T>> getViewHolderClass(int viewType) {
        return viewType == EMPTY_VIEW_TYPE ? getEmptyViewHolderClass() : getMyViewHolderClass(viewType);
    }
}
