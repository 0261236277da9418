/*
 * Ordered list of unique values with an optional size cap, where null and empty strings are
 * refused. New entries go in at mEditablePos, or at the tail in ascending mode, and one old entry
 * is dropped once the cap is reached. toJson serializes either the whole list or only the entries
 * from mEditablePos on.
 */
package net.fenrezo.android.common.component;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.JsonUtil;

public class FixedLinkList<T> {
    private LinkedList<T> mList;
    /**
     * add leaves entries before this index in place. In descending mode new entries are inserted
     * here, and in ascending mode surplus entries are removed from here.
     */
    private int mEditablePos = 0;
    private int mMaxCount = Integer.MAX_VALUE;
    private boolean mOrderAsc;

    public FixedLinkList() {
        mList = new LinkedList<>();
    }

    public FixedLinkList(List<T> list) {
        mList = new LinkedList<>(list);
    }

    public FixedLinkList(int maxCount) {
        mMaxCount = maxCount;
        mList = new LinkedList<>();
    }


    public static <T> FixedLinkList<T> parseFromJson(String json,Class<T> clazz) {
        List<T> list = JsonUtil.jsonToArray(json, clazz);
        return CommonUtil.isEmpty(list) ? new FixedLinkList<T>() : new FixedLinkList<>(list);
    }

    public boolean add(T element) {
        if (element == null || (element instanceof String && TextUtils.isEmpty((String) element))) {
            return false;
        }
        // Duplicates, judged by equals, are refused rather than moved, so re-adding an existing
        // value leaves the order unchanged.
        if (mList.contains(element)) {
            return false;
        }
        // The size is checked before inserting, so with mMaxCount 3 and 3 entries the new one is
        // added and one old entry removed, keeping the size at 3.
        boolean clearForMax = mList.size() >= mMaxCount;
        if (mOrderAsc) {
            mList.addLast(element);
            if (clearForMax) {
                mList.remove(mEditablePos);
            }
        } else {
            mList.add(mEditablePos, element);
            if (clearForMax) {
                mList.removeLast();
            }
        }
        return true;
    }

    public void addAll(int pos, List<T> list) {
        mList.addAll(pos, list);
    }

    /**
     * 更改可编辑的位置
     *
     * @param editablePos
     */
    public void setEditablePos(int editablePos) {
        mEditablePos = editablePos;
    }

    public void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
    }

    public void setOrderAsc(boolean orderAsc) {
        mOrderAsc = orderAsc;
    }

    /**
     * 会从索引为mEditablePos的元素开始输出
     *
     * @return
     */
    public String toJson(boolean fromEditableIndex) {
        if (!fromEditableIndex || mEditablePos == 0) {
            return JsonUtil.objectToJson(mList);
        } else {
            LinkedList<T> outLinkList = new LinkedList<>();
            for (int i = mEditablePos; i < mList.size(); i++) {
                outLinkList.add(mList.get(i));
            }
            return JsonUtil.objectToJson(outLinkList);
        }
    }

    public boolean contains(T t) {
        return mList.contains(t);
    }

    public T get(int position) {
        return mList.get(position);
    }

    public int size() {
        return mList.size();
    }
}
