/*
 * Lists role names in a grid, one plain TextView per M_ActConfig, with no checking or editing.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.space.model.M_ActConfig;

/**
 * The roles a permission is given to, one name a cell (read only).
 */
public class PermissionGridViewAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The list passed in is kept by reference, not copied, so later changes to it appear after
     * notifyDataSetChanged.
     */
    private ArrayList<M_ActConfig> mArrayList;

    public PermissionGridViewAdapter(Context context, ArrayList<M_ActConfig> arrayList) {
        mContext = context;
        mArrayList = arrayList;
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast of a recycled view to TextView holds because getView never creates any other
        // kind of row.
        TextView view = convertView == null ? new TextView(mContext) : (TextView) convertView;
        view.setText(mArrayList.get(position).getRoleTypeName());
        return view;
    }
}
