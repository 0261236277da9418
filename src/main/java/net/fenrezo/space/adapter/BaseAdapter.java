/*
 * Gives a generic list adapter over mList, with rows made by the subclass. getView calls newView
 * only when no recycled view is passed, then always binds that row with bindView for the item at
 * the position. add, addCollection and removeAll change mList and then call notifyDataSetChanged
 * so the list redraws.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over mList: subclasses make a row with newView and fill it with bindView.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected Context mContext;
    /**
     * Starts empty, so getCount is 0 until items are added.
     */
    protected List<T> mList = new ArrayList<>();

    public BaseAdapter(Context context) {
        mContext = context;
    }

    protected abstract View newView(Context context, int position, ViewGroup parent);

    protected abstract void bindView(View view, int position, T obj);

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView skips newView, so bindView must set every field it shows, or the
        // row keeps values from an earlier item.
        View view = convertView == null ? newView(mContext, position, parent) : convertView;
        bindView(view, position, getItem(position));
        return view;
    }

    protected View findViewById(View view, int id) {
        return view.findViewById(id);
    }

    public void add(T item) {
        mList.add(item);
        notifyDataSetChanged();
    }

    public void addCollection(Collection<T> items) {
        mList.addAll(items);
        notifyDataSetChanged();
    }

    public void removeAll() {
        mList.clear();
        notifyDataSetChanged();
    }
}
