/*
 * Shows a set of emojis in eight columns through an EmojiconAdapter and passes the Emojicon under
 * a tapped cell to the listener, if one is set. The saved state wraps the grid's own state in a
 * SavedState that carries nothing else, and restoring unwraps either form.
 */
package net.fenrezo.android.ui.emojicon;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.Arrays;

import net.fenrezo.android.ui.emojicon.emoji.Emojicon;

/**
 * One page of the emoji keyboard: a grid of EmojiconAdapter cells that reports the tapped emoji.
 */
public class EmojiconGridView extends GridView {

    private static final int DEFAULT_COLUMNS = 8;

    private OnEmojiconClickedListener mOnEmojiconClickedListener;

    public EmojiconGridView(Context context) {
        super(context);
        setNumColumns(DEFAULT_COLUMNS);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell's item comes from the adapter, and a null item is ignored.
                Emojicon emojicon = (Emojicon) parent.getItemAtPosition(position);
                if (mOnEmojiconClickedListener != null && emojicon != null) {
                    mOnEmojiconClickedListener.onEmojiconClicked(emojicon);
                }
            }
        });
    }

    public void setEmojiData(Emojicon[] data, boolean useSystemDefault) {
        // Each call installs a new EmojiconAdapter over a list backed by the given array;
        // Arrays.asList does not copy the array.
        setAdapter(new EmojiconAdapter(getContext(), Arrays.asList(data)));
    }

    public void setOnEmojiconClickedListener(OnEmojiconClickedListener listener) {
        mOnEmojiconClickedListener = listener;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return new SavedState(super.onSaveInstanceState());
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A plain Parcelable, not wrapped by this class, is passed to the superclass unchanged.
        if (state instanceof SavedState) {
            super.onRestoreInstanceState(((SavedState) state).getSuperState());
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    /**
     * Wraps the grid's own state (its scroll position) so the pager adapter can keep it per page.
     */
    public static class SavedState extends BaseSavedState {

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel source) {
            super(source);
        }

        /**
         * The platform rebuilds SavedState from a Parcel through this CREATOR; the Parcel
         * constructor reads back only the superclass state.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
