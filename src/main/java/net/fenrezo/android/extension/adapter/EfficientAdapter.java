package net.fenrezo.android.extension.adapter;

import android.view.View;

import java.util.Collection;
import java.util.List;

/**
 * An adapter over a list of objects whose rows are made by EfficientViewHolder classes (after the
 * "EfficientAdapter" library): the data methods, the layout and holder class for a view type, and
 * the item click listeners.
 */
public interface EfficientAdapter<T> {

    void add(T object);

    void addAll(Collection<? extends T> collection);

    void removeAt(int position);

    void clear();

    T get(int position);

    List<T> getObjects();

    int size();

    boolean isEmpty();

    int getLayoutResId(int viewType);

    Class<? extends EfficientViewHolder<? extends T>> getViewHolderClass(int viewType);

    void setOnItemClickListener(OnItemClickListener<T> listener);

    void setOnItemLongClickListener(OnItemLongClickListener<T> listener);

    interface OnItemClickListener<T> {
        void onItemClick(EfficientAdapter<T> adapter, View view, T object, int position);
    }

    interface OnItemLongClickListener<T> {
        void onLongItemClick(EfficientAdapter<T> adapter, View view, T object, int position);
    }
}
