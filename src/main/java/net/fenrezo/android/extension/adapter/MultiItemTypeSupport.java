package net.fenrezo.android.extension.adapter;

/**
 * The row types of a MultiItemCommonAdapter: the layout and view type of each row.
 */
public interface MultiItemTypeSupport<T> {

    int getLayoutId(int position, T t);

    int getViewTypeCount();

    int getItemViewType(int position, T t);
}
