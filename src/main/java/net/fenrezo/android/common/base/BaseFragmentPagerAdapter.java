/*
 * Backs a ViewPager with fragments keyed by their data rather than by their index, so pages stay
 * correct when items are added, removed or reordered at runtime. Each page's fragment tag is built
 * from the container id and a hash of its data, and mItemPairs maps every tag to its data and last
 * known position. instantiateItem and destroyItem queue attach, add, detach or remove operations
 * on one shared transaction, which finishUpdate commits. getItemPosition and notifyDataSetChanged
 * compare each pair's data against the current list and mark tags whose data is gone, so their
 * fragments are removed instead of detached.
 */
package net.fenrezo.android.common.base;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fenrezo.android.common.tools.CommonUtil;

/**
 * 使用ItemPair和Fragment tag维护adapter数据集和fragment对应关系。
 * 可以支持ViewPager数据运行时增删时, ViewPager显示正确。
 */
public abstract class BaseFragmentPagerAdapter<D, T extends Fragment> extends PagerAdapter {
    private final FragmentManager mFragmentManager;
    private final List<D> mDataList;

    /**
     * When false, the mutators below change the list without notifying, and the caller must then
     * call notifyDataSetChanged itself.
     */
    private boolean mNotifyOnChange = true;

    /**
     * Opened lazily by instantiateItem, destroyItem or the scrap pass, shared across one ViewPager
     * update, then committed and reset to null in finishUpdate.
     */
    private FragmentTransaction mCurTransaction = null;

    /**
     * 数据，及对应的Fragment tag, 数据在数据集中的位置
     */
    private final Map<String, ItemPair<D>> mItemPairs;
    /**
     * 标记出被detach的fragment tag。
     */
    private final Set<String> mDetachedFragmentTagSet;
    /**
     * 标记出正在移除的fragment tag。
     */
    private final Set<String> mRemovingFragmentTagSet;

    /**
     * Scratch set for the intersection of the removing and detached tag sets; it is cleared after
     * each pass and reused rather than reallocated.
     */
    private Set<String> mTmpIntersectionSet;

    /**
     * Fragment last passed to setPrimaryItem; instantiateItem gives every other fragment a false
     * menu visibility and user-visible hint.
     */
    private T mCurrentPrimaryItem = null;

    public BaseFragmentPagerAdapter(FragmentManager fragmentManager) {
        this(fragmentManager, null);
    }

    public BaseFragmentPagerAdapter(FragmentManager fragmentManager, List<D> dataList) {
        mFragmentManager = fragmentManager;

        //使用ArrayMap维护数据。
        mItemPairs = new ArrayMap<>();
        mDetachedFragmentTagSet = new HashSet<>();
        mRemovingFragmentTagSet = new HashSet<>();
        if (dataList == null) {
            mDataList = new ArrayList<>();
        } else {
            // The caller's list is kept as is, so the add and remove methods here change it too,
            // and changes made to it elsewhere take effect only after notifyDataSetChanged.
            mDataList = dataList;
        }
    }

    /**
     * 业务层需要提供一个可以区分不同数据的唯一的Fragment对象
     */
    @NonNull
    public abstract T createFragment(int position, D data);

    public void clear() {
        mDataList.clear();

        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public void add(D data) {
        mDataList.add(data);

        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public void addAll(D... dataArr) {
        Collections.addAll(mDataList, dataArr);

        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Later items shift down one index, but because tags come from the data their fragments are
     * kept and getItemPosition reports their new indexes, while the removed item's fragment gets
     * POSITION_NONE.
     */
    public void remove(int position) {
        mDataList.remove(position);

        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public void remove(D data) {
        mDataList.remove(data);

        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * The data's hashCode, moved into the upper 32 bits, becomes the fragment id, so tags follow
     * the data and not its index; a hashCode of 1 gives 4294967296. Data with equal hash codes map
     * to the same tag and so to the same fragment.
     */
    protected long getItemId(int position) {
        return ((long) getItemData(position).hashCode()) << 32;
    }

    public D getItemData(int position) {
        return mDataList.get(position);
    }

    public void setNotifyOnChange(boolean notifyOnChange) {
        mNotifyOnChange = notifyOnChange;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @NonNull
    public SparseArray<T> getExistFragments() {
        // Positions are those last recorded in the pairs, which can lag the list until
        // getItemPosition or notifyDataSetChanged has run; pairs without a tag and tags the
        // manager no longer holds are skipped.
        SparseArray<T> result = new SparseArray<>(mItemPairs.size());
        String tag;
        Fragment fragment;
        for (ItemPair<D> itemPair : mItemPairs.values()) {
            tag = itemPair.fragmentTag;
            if (TextUtils.isEmpty(tag)) {
                continue;
            }
            fragment = mFragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                continue;
            }
            result.put(itemPair.position, (T) fragment);
        }

        return result;
    }

    @Nullable
    public T getExistFragment(int position) {
        if (mItemPairs.size() <= 0) {
            return null;
        }

        ItemPair<D> pair;
        // Linear scan; the first pair recorded at this position wins, and the lookup yields null
        // if the manager no longer holds its fragment.
        for (Map.Entry<String, ItemPair<D>> itemPairEntry : mItemPairs.entrySet()) {
            pair = itemPairEntry.getValue();
            if (pair.position == position && !TextUtils.isEmpty(pair.fragmentTag)) {
                return (T) mFragmentManager.findFragmentByTag(pair.fragmentTag);
            }
        }

        return null;
    }

    @Nullable
    public T getCurrentPrimaryItem() {
        return mCurrentPrimaryItem;
    }

    /**
     * checkItemPairPosition uses this to find where a page's data now sits; indexOf relies on
     * equals, so -1 means the data is no longer in the list.
     */
    protected int getDataIndex(D data) {
        return mDataList.indexOf(data);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        // Do we already have this fragment?
        long itemId = getItemId(position);
        String name = makeFragmentName(container.getId(), itemId);
        // Clearing both marks first means a page shown again is neither removed by the scrap pass
        // nor treated as dropped in destroyItem.
        mDetachedFragmentTagSet.remove(name);
        mRemovingFragmentTagSet.remove(name);
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        // A fragment still held under this tag was detached earlier and is reattached with its
        // state; otherwise the subclass makes a new one.
        if (fragment != null) {
            mCurTransaction.attach(fragment);
        } else {
            fragment = createFragment(position, getItemData(position));
            //业务层提供的Fragment可能在被detach和移除的时候，打tag
            mCurTransaction.add(container.getId(), fragment, name);
        }
        // New and reattached pages start hidden from the menu and the user; setPrimaryItem later
        // turns the current one on.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        addItemPair(position, name);

        return fragment;
    }

    /**
     * Records data and position on first sight of a tag; for a known tag only the position
     * changes, since the tag already stands for the same data.
     */
    private void addItemPair(int position, String fragmentTag) {
        ItemPair<D> itemPair = mItemPairs.get(fragmentTag);
        if (itemPair == null) {
            itemPair = new ItemPair<>();
            itemPair.data = getItemData(position);
            itemPair.fragmentTag = fragmentTag;
            itemPair.position = position;
            mItemPairs.put(fragmentTag, itemPair);
        } else {
            itemPair.position = position;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Runs before the final commit; it may commit and null the shared transaction itself, in
        // which case the check below finds null.
        removeDetachedScrapFragment();
        if (mCurTransaction != null) {
            // The synchronous commit makes the changes visible to findFragmentByTag in the next
            // instantiateItem; allowing state loss keeps updates after the state is saved from
            // throwing.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    /**
     * Handles fragments detached while off-screen whose data was later removed: destroyItem does
     * not run for them again, so without this pass they would stay in the manager.
     */
    private void removeDetachedScrapFragment() {
        if (mRemovingFragmentTagSet.isEmpty()) {
            return;
        }

        if (mDetachedFragmentTagSet.isEmpty()) {
            return;
        }

        if (mTmpIntersectionSet == null) {
            mTmpIntersectionSet = new HashSet<>(mRemovingFragmentTagSet);
        } else {
            mTmpIntersectionSet.addAll(mRemovingFragmentTagSet);
        }
        // Example: removing {a, b} and detached {b, c} leave {b}, so only b's fragment is removed.
        mTmpIntersectionSet.retainAll(mDetachedFragmentTagSet);
        if (mTmpIntersectionSet.isEmpty()) {
            return;
        }

        Fragment fragment;
        boolean needCommit = false;
        String fragmentTag;
        for (Iterator<String> iterator = mTmpIntersectionSet.iterator(); iterator.hasNext(); ) {
            fragmentTag = iterator.next();
            fragment = mFragmentManager.findFragmentByTag(fragmentTag);
            // A tag the manager no longer holds is still dropped from the sets and pairs below.
            if (fragment == null) {
                continue;
            }
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            mCurTransaction.remove(fragment);
            needCommit = true;
        }
        if (needCommit && mCurTransaction != null) {
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }

        // Handled tags leave both sets and the pair map, and the scratch set is emptied for the
        // next call.
        mRemovingFragmentTagSet.removeAll(mTmpIntersectionSet);
        mDetachedFragmentTagSet.removeAll(mTmpIntersectionSet);
        for (String tag : mTmpIntersectionSet) {
            mItemPairs.remove(tag);
        }
        mTmpIntersectionSet.clear();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        String tag = ((Fragment) object).getTag();

        //业务层如果主动移除了position上的数据，此处就直接移除。
        if (mRemovingFragmentTagSet.remove(tag)) {
            mCurTransaction.remove((Fragment) object);
            //物理层的item移除了，数据层的必须移除。
            mItemPairs.remove(tag);
        } else {
            // Detaching keeps the fragment and its state in the manager under the same tag so
            // instantiateItem can reattach it; the tag is marked so a later data removal can still
            // clean it up.
            mCurTransaction.detach((Fragment) object);
            //这种情况fragment可能在系统层，被移除和再次添加回来
            mDetachedFragmentTagSet.add(tag);
        }

    }

    @Override
    public void startUpdate(ViewGroup container) {
        // Tags include the container id, so a container without an id is rejected before any tag
        // is built.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Only on a change: the old primary loses menu visibility and the user-visible hint and
        // the new one gains them; a null object just clears the old one.
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = (T) fragment;
        }
    }

    @Override
    public Parcelable saveState() {
        Bundle bundle = new Bundle();
        // Only tags and positions are written, because ItemPair does not parcel its data; each key
        // is left out when its collection is empty.
        if (!mItemPairs.isEmpty()) {
            bundle.putParcelableArray("ips", mItemPairs.values().toArray(new ItemPair[mItemPairs.size()]));
        }
        if (!mDetachedFragmentTagSet.isEmpty()) {
            bundle.putStringArray("dfts", mDetachedFragmentTagSet.toArray(new String[mDetachedFragmentTagSet.size()]));
        }
        return bundle;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);

            // Every restored tag, detached or paired, goes into the detached set while mItemPairs
            // stays empty; on the next notifyDataSetChanged each such tag finds no pair and is
            // queued for removal in finishUpdate, unless instantiateItem claims it first.
            if (bundle.containsKey("dfts")) {
                String[] detachedFragmentTags = bundle.getStringArray("dfts");
                if (!CommonUtil.isEmpty(detachedFragmentTags)) {
                    Collections.addAll(mDetachedFragmentTagSet, detachedFragmentTags);
                }
            }

            if (bundle.containsKey("ips")) {
                Parcelable[] itemPairs = bundle.getParcelableArray("ips");

                String fragmentTag;
                for (Parcelable parcelable : itemPairs) {
                    if (parcelable instanceof ItemPair) {
                        ItemPair itemPair = ((ItemPair) parcelable);
                        fragmentTag = itemPair.fragmentTag;
                        mDetachedFragmentTagSet.add(fragmentTag);
                    }
                }
            }
        }
    }

    private static String makeFragmentName(int viewId, long id) {
        // Example: view id 5 and id 4294967296 give "android:switcher:5:4294967296".
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public int getItemPosition(Object object) {
        String tag = ((Fragment) object).getTag();

        ItemPair<D> itemPair = mItemPairs.get(tag);
        return checkItemPairPosition(itemPair, tag);
    }

    /**
     * Example: with list [x, y, z] and y recorded at 1, after remove(0) indexOf gives 0, so the
     * pair moves to 0 and 0 is returned; after remove(y) indexOf gives -1 and y's tag is queued
     * for removal.
     */
    private int checkItemPairPosition(ItemPair<D> itemPair, String tag) {
        if (itemPair == null) {
            mRemovingFragmentTagSet.add(tag);
            return POSITION_NONE;
        }

        int itemIndexInList = getDataIndex(itemPair.data);
        if (itemIndexInList < 0) {
            mRemovingFragmentTagSet.add(tag);
            return POSITION_NONE;
        }

        if (itemIndexInList != itemPair.position) {
            itemPair.position = itemIndexInList;
            return itemIndexInList;
        }

        return POSITION_UNCHANGED;
    }

    @Override
    public void notifyDataSetChanged() {
        // The ViewPager asks getItemPosition only for pages it holds, so detached tags are checked
        // here to queue those whose data is gone; the return value is ignored and only the marking
        // and position updates matter.
        if (!mDetachedFragmentTagSet.isEmpty()) {
            ItemPair<D> itemPair;
            for (String tag : mDetachedFragmentTagSet) {
                itemPair = mItemPairs.get(tag);
                checkItemPairPosition(itemPair, tag);
            }
        }
        super.notifyDataSetChanged();
    }

    /**
     * Subclasses supply titles through the two-argument overload, which returns null unless
     * overridden.
     */
    @Override
    public final CharSequence getPageTitle(int position) {
        return getPageTitle(position, getItemData(position));
    }

    public CharSequence getPageTitle(int position, D data) {
        return null;
    }

    /**
     * Tag-to-data record; only fragmentTag and position are parcelled, so a restored pair has null
     * data.
     */
    private static class ItemPair<D> implements Parcelable {
        D data;
        String fragmentTag;
        int position;

        ItemPair() {

        }

        ItemPair(Parcel source) {
            this.fragmentTag = source.readString();
            this.position = source.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.fragmentTag);
            dest.writeInt(this.position);
        }

        public static final Creator<ItemPair> CREATOR = new Creator<ItemPair>() {
            @Override
            public ItemPair createFromParcel(Parcel source) {
                return new ItemPair(source);
            }

            @Override
            public ItemPair[] newArray(int size) {
                return new ItemPair[size];
            }
        };
    }
}
