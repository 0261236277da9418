package net.fenrezo.android.extension.adapter;

import java.io.Serializable;

/**
 * Marks a list item that stands for "no data": an EmptyRecyclerViewAdapter shows it with its empty
 * layout.
 */
public class M_EmptyHolderFeature implements Serializable {

    private boolean isDataEmpty;

    public boolean isDataEmpty() {
        return isDataEmpty;
    }

    public void setIsDataEmpty(boolean isDataEmpty) {
        this.isDataEmpty = isDataEmpty;
    }
}
