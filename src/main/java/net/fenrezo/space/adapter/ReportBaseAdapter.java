/*
 * Shows an array of report reasons as a single-choice list of text rows, each with a round marker
 * on its left: blue for the row at mPosition and gray for the rest. mPosition starts at 0, and
 * setPosition only records the choice, so rows show it once the list redraws them. getReportString
 * returns the text of the chosen row.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.fenrezo.app.space.R;

public class ReportBaseAdapter extends BaseAdapter {
    private String[] mStrings;
    private int mPosition = 0;
    private Context mContext;

    public ReportBaseAdapter(Context context, String[] strings) {
        this.mContext = context;
        this.mStrings = strings;
    }

    @Override
    public int getCount() {
        return mStrings.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the string.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = null;
        if (convertView == null) {
            view = new TextView(mContext);
        } else {
            view = (TextView) convertView;
        }
        view.setText(mStrings[position]);
        Drawable drawable = null;
        if (position != mPosition) {
            drawable = mContext.getResources().getDrawable(R.mipmap.circle_gray_normal);
        } else {
            drawable = mContext.getResources().getDrawable(R.mipmap.circle_blue_selector);
        }
        // setCompoundDrawables draws nothing without bounds, so the drawable's own minimum size is
        // set first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(drawable, null, null, null);
        view.setCompoundDrawablePadding(16);
        return view;
    }

    public int getPosition() {
        return mPosition;
    }

    public String getReportString() {
        // mPosition must be a valid index into mStrings.
        return mStrings[mPosition];
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }
}
