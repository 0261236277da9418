/*
 * Switches a single container between fragments keyed by integer position, keeping at most one
 * visible. getFragment looks the position up in a sparse array of weak references and, on a miss,
 * asks the subclass's generateFragment for a new instance and caches it. changeFragment then
 * builds one transaction that attaches, shows or adds the target and hides the previously current
 * fragment. It also records the target and its position as current for the getters.
 */
package net.fenrezo.android.extension.helper;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;

import java.lang.ref.WeakReference;

import net.fenrezo.android.common.tools.CommonUtil;

public abstract class XLFragmentSwitchHelper<T extends Fragment> {
    private FragmentManager mFragmentManager;
    private T mCurrentFragment;
    private int mCurrentPosition;
    private int mContainerId;

    /**
     * Weak references let the cache hold fragments without keeping them reachable on its own; the
     * capacity passed to the constructor only sets the array's initial size.
     */
    private SparseArray<WeakReference<T>> mFragmentWeakReference;


    public XLFragmentSwitchHelper(FragmentManager manager, @IdRes int containerId, int capacity) {
        this.mFragmentManager = manager;
        this.mContainerId = containerId;
        mFragmentWeakReference = new SparseArray<>(capacity);
    }


    /**
     * A detached fragment is attached again, and one hidden earlier is shown again, rather than
     * added a second time. The previous fragment is hidden, not removed or detached.
     */
    public void changeFragment(int position) {

        // 获取相应的fragment，实例化or从缓存中取出
        T targetFragment = getFragment(position);

        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        if (targetFragment.isDetached()) {
            transaction = transaction.attach(targetFragment);
        } else if (targetFragment.isAdded()) {
            transaction = transaction.show(targetFragment);
        } else {
            transaction = transaction.add(mContainerId, targetFragment);
        }

        // Hiding is skipped when nothing was current yet or when the same position is chosen
        // again, since hiding the target would undo the show in the same transaction.
        if (mCurrentFragment == null || mCurrentFragment == targetFragment) {
            transaction.commit();

        } else {
            transaction.hide(mCurrentFragment).commit();
        }

        mCurrentPosition = position;
        mCurrentFragment = targetFragment;
    }

    public T getCurrentFragment() {
        return mCurrentFragment;
    }

    public String getCurrentFragmentName() {
        return mCurrentFragment == null ? "UNKNOW" : mCurrentFragment.getClass().getName();
    }

    /**
     * Stays 0 until changeFragment first runs.
     */
    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * @param position the position of the fragment
     */
    public T getFragment(int position) {
        T targetFragment;

        if (CommonUtil.isRefNotNull(mFragmentWeakReference.get(position))) {
            targetFragment = mFragmentWeakReference.get(position).get();
        } else {
            targetFragment = generateFragment(position);
            mFragmentWeakReference.put(position, new WeakReference<>(targetFragment));
        }

        return targetFragment;
    }

    /**
     * 根据相应的position实例化对应的fragment
     *
     * @param position
     */
    protected abstract T generateFragment(int position);
}
