/*
 * Thread-safe list capped at mMaxSize that callers read and remove from the front. Each compound
 * step locks the list itself.
 */
package net.fenrezo.android.common.component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FixedSizeArray<T> {
    private int mMaxSize;
    private List<T> mRequestList;

    public FixedSizeArray(int maxSize) {
        mMaxSize = maxSize;
        mRequestList = Collections.synchronizedList(new ArrayList<T>(mMaxSize));
    }

    public void add(T t) {
        synchronized (mRequestList) {
            // When the list is full, the entry at the final index is replaced and the front
            // entries stay, so with max 2 holding [a, b], adding c gives [a, c].
            if (mRequestList.size() >= mMaxSize) {
                mRequestList.remove(mMaxSize - 1);
            }
            mRequestList.add(t);
        }
    }

    public void removeFirst() {
        synchronized (mRequestList) {
            if (mRequestList.size() > 0) {
                mRequestList.remove(0);
            }
        }
    }

    public int size() {
        synchronized (mRequestList) {
            return mRequestList.size();
        }
    }

    public void clear() {
        synchronized (mRequestList) {
            mRequestList.clear();
        }
    }

    public T getFirst() {
        synchronized (mRequestList) {
            return mRequestList.size() > 0 ? mRequestList.get(0) : null;
        }
    }
}
