/*
 * Lets a list adapter show rows with different layouts by asking a MultiItemTypeSupport for each
 * row's view type and layout id and for the type count. It falls back to the superclass's
 * single-layout behaviour when no support object is given.
 */
package net.fenrezo.android.extension.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 获得Item类型接口需用户实现
 */
public abstract class MultiItemCommonAdapter<T> extends CommonAdapter<T> {

    protected MultiItemTypeSupport<T> mMultiItemTypeSupport;

    public MultiItemCommonAdapter(Context context, List<T> datas,
                                  MultiItemTypeSupport<T> multiItemTypeSupport) {
        // -1 is passed as the single layout id because, when a support object is present, getView
        // takes the layout for each row from that object instead.
        super(context, datas, -1);
        mMultiItemTypeSupport = multiItemTypeSupport;

    }

    @Override
    public int getItemViewType(int position) {
        if (mMultiItemTypeSupport != null) {
            // ListView expects this value to lie between 0 and getViewTypeCount() - 1, so the
            // support object's type and count methods must agree.
            return mMultiItemTypeSupport.getItemViewType(position, mDataList.get(position));
        }
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result;
        if (mMultiItemTypeSupport == null) {
            result = super.getView(position, convertView, parent);
        } else {
            int layoutId = mMultiItemTypeSupport.getLayoutId(position, getItem(position));
            // ListView hands back a recycled convertView only for a row of the same view type, so
            // each type returned by the support object should map to a single layout id.
            ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, layoutId, position);
            convert(viewHolder, getItem(position));
            result = viewHolder.getConvertView();
        }
        return result;
    }

    @Override
    public int getViewTypeCount() {
        if (mMultiItemTypeSupport != null) {
            return mMultiItemTypeSupport.getViewTypeCount();
        }
        return super.getViewTypeCount();
    }
}
