/*
 * Fills an emoji grid: each Emojicon from an ArrayAdapter list becomes one recycled
 * EmojiconTextView cell. A null entry shows an empty cell, and the EmojiPageView.BACKSPACE entry
 * shows a backspace icon instead of text.
 */
package net.fenrezo.android.ui.emojicon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.emojicon.emoji.Emojicon;

public class EmojiconAdapter extends ArrayAdapter<Emojicon> {

    /**
     * Set only to false, and passed to each newly inflated EmojiconTextView.
     */
    private boolean mUseSystemDefault = false;

    public EmojiconAdapter(Context context, List<Emojicon> data) {
        super(context, R.layout.emojicon_item, data);
        mUseSystemDefault = false;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.emojicon_item, null);

            ViewHolder holder = new ViewHolder();
            holder.icon = (EmojiconTextView) convertView.findViewById(R.id.emojicon_icon);
            holder.icon.setUseSystemDefault(mUseSystemDefault);
            convertView.setTag(holder);
        }

        Emojicon emojicon = getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Recycled views may still carry the backspace icon, so the compound drawable is cleared
        // before every bind.
        holder.icon.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // Null entries are the padding cells that fill out a short page.
        if (emojicon == null) {
            holder.icon.setText("");
        } else {
            if (emojicon.getEmoji().equals(EmojiPageView.BACKSPACE)) {
                holder.icon.setText("");
                holder.icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_backspace, 0, 0, 0);
            } else {
                holder.icon.setText(emojicon.getEmoji());
            }
        }

        return convertView;
    }

    static class ViewHolder {
        EmojiconTextView icon;
    }
}
