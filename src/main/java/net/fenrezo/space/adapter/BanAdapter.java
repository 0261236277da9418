/*
 * Backs a single-choice list of ban durations. Each string in the array becomes a text row with "
 * 小时" appended and a round marker on its right, blue for the row at mPosition and grey for the
 * others. The caller moves the choice with setPosition and reads the chosen value with
 * getBanHourString.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.fenrezo.app.space.R;

public class BanAdapter extends BaseAdapter {

    private int mPosition = 0;
    private Context mContext;
    private String[] mStrings;

    public BanAdapter(Context context, String[] strings) {
        mContext = context;
        mStrings = strings;

    }

    @Override
    public int getCount() {
        return mStrings.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the string; callers that need the text use
        // getBanHourString.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            textView = new TextView(mContext);
        } else {
            textView = (TextView) convertView;
        }
        textView.setText(mStrings[position] + " 小时");
        // The marker is set on every call because a reused convertView still carries the marker
        // from its previous row.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, position != mPosition ? mContext.getResources().getDrawable(R.mipmap.circle_gray_normal) :
                mContext.getResources().getDrawable(R.mipmap.circle_blue_selector), null);
        textView.setCompoundDrawablePadding(30);
        return textView;
    }

    public String getBanHourString() {
        // No bounds check: with an empty array this throws even though getCount reports zero rows.
        return mStrings[mPosition];
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        // Only stores the index. Markers change only when getView runs again, for example after
        // the caller invokes notifyDataSetChanged.
        mPosition = position;
    }
}
