/*
 * A base list adapter over a List in which subclasses only bind one item to a holder in convert.
 * getView obtains the holder from ViewHolder for the fixed layout id and returns its view.
 */
package net.fenrezo.android.extension.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter{

	protected Context mContext;

	protected List<T> mDataList;

	private int layoutId;

	public CommonAdapter(Context context, List<T> data, int layoutId) {
		mContext = context;
		mDataList = data;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem still needs a non-null list for any position it
		// is asked for.
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public T getItem(int i) {
		return mDataList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	public List<T> getObjects() {
		return mDataList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, layoutId,
				position);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item);

}
