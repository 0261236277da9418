/*
 * Drives a ViewPager with fragments that are detached rather than destroyed, while letting callers
 * drop pages for good. instantiateItem, destroyItem and removeDetachedFragment share one pending
 * FragmentTransaction, which finishUpdate commits and runs at once. State lives in a
 * position-to-tag map, a set of tags marked for removal and a set of detached tags. Marking tags
 * and then calling notifyDataSetChanged makes getItemPosition return POSITION_NONE, so destroyItem
 * removes those pages instead of detaching them. saveState and restoreState keep the map, the
 * detached set and the adapter id, so rebuilt tags match the fragments the FragmentManager
 * restores.
 */
package net.fenrezo.android.common.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import net.fenrezo.android.common.tools.CommonUtil;

/**
 * 一个增强版的FragmentPagerAdapter,相比原始版本,加入了新的功能
 */
public abstract class XLBaseFragmentPagerAdapter<T extends Fragment> extends PagerAdapter {

    private static final String TAG = "xlb-fragpager-adapter";
    private static final boolean DEBUG = false;

    private static final AtomicInteger mAdapterIdBase;

    static {
        // Random start from 1 to 1000: the cast yields 0..999 and the +1 shifts it up. Each new
        // adapter then takes the next value, so adapters in one process get different ids and
        // therefore different fragment tags.
        int base = ((int) (Math.random() * 1000)) % 1000 + 1;
        mAdapterIdBase = new AtomicInteger(base);
    }

    /**
     * Not final because restoreState replaces it with the saved id; it fills the high 32 bits of
     * getItemId.
     */
    private int mAdapterId;
    private final FragmentManager mFragmentManager;

    /* position 到 fragment tag 的映射 */
    private final SparseArray<String> mFragmentTags;
    /* 保存需要被移除的fragment的tag */
    private final Set<String> mRemovingFragmentTagSet;
    /* 保存已经被detach的Fragment的tag */
    private final Set<String> mDetachedFragmentTagSet;


    private boolean mNotifyChanged = true;

    /**
     * Begun lazily by whichever of instantiateItem, destroyItem or removeDetachedFragment runs
     * first in a pass, and reset to null after each commit.
     */
    private FragmentTransaction mCurTransaction = null;
    private T mCurrentPrimaryItem = null;

    public XLBaseFragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
        mFragmentTags = new SparseArray<>();
        mDetachedFragmentTagSet = new HashSet<>();
        mRemovingFragmentTagSet = new HashSet<>();
        mAdapterId = mAdapterIdBase.incrementAndGet();
    }

    private T getItem(int position) {
        return getFragmentItem(position);
    }

    @UiThread
    private void removeDetachedFragment() {
        // Only a tag that is both marked for removal and already detached is removed here;
        // attached pages are left for destroyItem.
        if (mRemovingFragmentTagSet.isEmpty() || mDetachedFragmentTagSet.isEmpty()) {
            return;
        }

        Set<String> sameItems = new HashSet<>(mRemovingFragmentTagSet);
        sameItems.retainAll(mDetachedFragmentTagSet);

        if (!sameItems.isEmpty()) {
            boolean removeTransaction = false;
            for (String tag : sameItems) {
                Fragment item = mFragmentManager.findFragmentByTag(tag);
                if (item != null) {
                    if (mCurTransaction == null) {
                        mCurTransaction = mFragmentManager.beginTransaction();
                    }
                    mCurTransaction.remove(item);
                    removeTransaction = true;
                }
            }

            // Committed and executed at once, so the fragments are gone before their tags are
            // dropped below. Ops already queued in the shared transaction go with it, and
            // finishUpdate then finds it null.
            if (removeTransaction && mCurTransaction != null) {
                mCurTransaction.commit();
                mCurTransaction = null;
                mFragmentManager.executePendingTransactions();
            }

            mRemovingFragmentTagSet.removeAll(sameItems);
            mDetachedFragmentTagSet.removeAll(sameItems);

            // Positions are collected first and deleted in a second loop, because removing from a
            // SparseArray while walking it by index would shift the indexes; only the keys are
            // read.
            SparseIntArray removeIndexs = new SparseIntArray(sameItems.size());
            int count = mFragmentTags.size();
            for (int x = 0; x < count; x++) {
                if (sameItems.contains(mFragmentTags.valueAt(x))) {
                    removeIndexs.put(mFragmentTags.keyAt(x), x);
                }
            }

            count = removeIndexs.size();
            for (int x = 0; x < count; x++) {
                // key 就是 position本身
                mFragmentTags.remove(removeIndexs.keyAt(x));
            }
        }

    }

    @Deprecated
    @UiThread
    private void removeExistItem(int index) {
        String remove = mFragmentTags.get(index);
        if (remove != null) {
            mRemovingFragmentTagSet.add(remove);
        }

        this.removeDetachedFragment();

        if (mNotifyChanged) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // The container id is the add target and part of every fragment tag, so a pager without an
        // id is rejected.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        final long itemId = getItemId(position);

        // Do we already have this fragment?
        final String name = makeFragmentName(container.getId(), itemId);
        // 容忍remove后,重复添加的case
        mDetachedFragmentTagSet.remove(name);
        // A fragment the FragmentManager still holds, whether detached or restored, is reattached
        // instead of created again.
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            mCurTransaction.attach(fragment);
        } else {
            // New fragment: its tag is recorded for this position and cleared from the removing
            // set, so a re-created page is kept.
            fragment = getItem(position);
            mCurTransaction.add(container.getId(), fragment,
                    makeFragmentName(container.getId(), itemId));
            mFragmentTags.put(position, name);
            mRemovingFragmentTagSet.remove(name);
        }
        // Every returned fragment except the primary one starts with menu visibility and
        // user-visible hint off until setPrimaryItem picks it.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        boolean removeDone = false;
        final String oldFragTag = mFragmentTags.get(position);
        // If the stored tag differs from the fragment's own, the error is logged and the
        // fragment's own tag decides removal.
        if (!CommonUtil.equals(oldFragTag, ((Fragment) object).getTag())) {
            Log.e(TAG, "destroyItem cannt find tag in mFragmentTags #" + getItemId(position)
                    + ": f=" + object
                    + " v=" + ((Fragment) object).getView());
            removeDone = mRemovingFragmentTagSet.remove(((Fragment) object).getTag());
        } else {
            removeDone = mRemovingFragmentTagSet.remove(oldFragTag);
        }

        // The remove call above also consumed the set entry, so the tag is forgotten completely.
        if (removeDone) {
            // 如果要remove,不detach
            mCurTransaction.remove((Fragment) object);

            // remove了就不能再mFragmentTags 找到了
            mFragmentTags.remove(position);
        } else {
            // The fragment keeps its state in the FragmentManager; remembering its tag lets a
            // later removeExistAll remove it while detached.
            mCurTransaction.detach((Fragment) object);
            // 记录已经被detach的Fragment的tag
            mDetachedFragmentTagSet.add(((Fragment) object).getTag());
        }

    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        T fragment = (T) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Pending removals run first and may commit the shared transaction themselves, so the
        // commit below runs only if it is still open.
        removeDetachedFragment();

        if (mCurTransaction != null) {
            mCurTransaction.commit();
            mCurTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        Bundle state = new Bundle();
        // Saved so restoreState can rebuild the same item ids, and hence the same tags, after
        // recreation.
        state.putInt("aid", mAdapterId);

        if (this.mFragmentTags.size() > 0) {
            int size = mFragmentTags.size();
            for (int i = 0; i < size; i++) {
                String value = mFragmentTags.valueAt(i);
                if (TextUtils.isEmpty(value)) {
                    continue;
                }

                // One entry per position, e.g. position 3 is saved as ftk3; empty tags are
                // skipped.
                state.putString("ftk" + mFragmentTags.keyAt(i), value);
            }

        }

        if (!mDetachedFragmentTagSet.isEmpty()) {
            String[] detachedTag = new String[mDetachedFragmentTagSet.size()];
            state.putStringArray("dfts", mDetachedFragmentTagSet.toArray(detachedTag));
        }


        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);

            this.mAdapterId = bundle.getInt("aid", this.mAdapterId);

            this.mFragmentTags.clear();
            this.mDetachedFragmentTagSet.clear();

            for (String key : bundle.keySet()) {
                if (!key.startsWith("ftk")) {
                    continue;
                }
                // The suffix is parsed back into the position, e.g. ftk3 gives 3; the map and
                // detached set were cleared above, so only saved entries remain.
                int keyID = Integer.parseInt(key.substring("ftk".length()));
                String val = bundle.getString(key, "");
                mFragmentTags.put(keyID, val);
            }

            String[] detachedNames = bundle.getStringArray("dfts");
            if (!CommonUtil.isEmpty(detachedNames)) {
                Collections.addAll(mDetachedFragmentTagSet, detachedNames);
            }

        }
    }

    /**
     * Example: adapter id 5 and position 2 give (5 << 32) + 2 = 21474836482.
     */
    public long getItemId(int position) {
        // 高32位为adapter id,低位为position
        return (((long) mAdapterId << 32) + position);
    }

    /**
     * Return the existing Fragment associated with a specified position.
     */
    @Nullable
    public T getExistFragment(int position) {

        // Null when no tag is stored for the position or the FragmentManager no longer holds that
        // tag; the cast is unchecked.
        if (mFragmentTags.size() <= 0) {
            return null;
        }

        String tag = mFragmentTags.get(position);
        return TextUtils.isEmpty(tag) ? null : (T) mFragmentManager.findFragmentByTag(tag);
    }


    @Nullable
    public T getCurrentPrimaryItem() {
        return mCurrentPrimaryItem;
    }

    @NonNull
    protected abstract T getFragmentItem(int position);

    /**
     * View id 100 and item id 21474836482 give android:switcher:100:21474836482, the exact string
     * instantiateItem looks up.
     */
    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * 移除item后是否会进行notifyDataSetChanged
     *
     * @param notifyOnChange
     */
    public void setNotifyChanged(boolean notifyOnChange) {
        this.mNotifyChanged = notifyOnChange;
    }

    @Override
    public int getItemPosition(Object o) {
        // Marked tags report POSITION_NONE so the pager destroys those pages; all others get
        // PagerAdapter's default, POSITION_UNCHANGED.
        if (mRemovingFragmentTagSet.contains(((Fragment) o).getTag())) {
            return POSITION_NONE;
        }
        return super.getItemPosition(o);
    }


    /* API */

    @SuppressWarnings("unchecked")
    @NonNull
    public SparseArray<T> getExistFragments() {
        // Tags the FragmentManager does not hold are skipped, so the result may be smaller than
        // the tag map.
        final SparseArray<T> existFragments = new SparseArray<>(mFragmentTags.size());
        int size = mFragmentTags.size();
        for (int i = 0; i < size; i++) {
            final String fragTag = mFragmentTags.valueAt(i);
            if (TextUtils.isEmpty(fragTag)) {
                continue;
            }
            final Fragment item = mFragmentManager.findFragmentByTag(fragTag);
            if (item != null) {
                existFragments.put(mFragmentTags.keyAt(i), (T) item);
            }
        }

        return existFragments;
    }

    @UiThread
    public void removeExistAll() {
        // Detached pages are removed at once by removeDetachedFragment; attached ones are removed
        // by destroyItem once the notify pass makes the pager drop them.
        int size = mFragmentTags.size();
        for (int i = 0; i < size; i++) {
            mRemovingFragmentTagSet.add(mFragmentTags.valueAt(i));
        }
        removeDetachedFragment();
        if (mNotifyChanged) {
            notifyDataSetChanged();
        }
    }

}
