/*
 * Shows one fragment at a time in a container and reuses fragment instances per key. A fragment is
 * created by generateFragment the first time its key is requested, and then cached. Switching
 * detaches the current fragment instead of removing it, so a later switch back attaches the same
 * instance again.
 */
package net.fenrezo.android.ui.tools;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.WeakHashMap;

/**
 * 两个用意
 * 1.保存请求的Fragment，免重新创建
 * 2.切换的时候只绑定，不重新创建
 *
 * 注意该类不是线程安全的，确保在主线程中调用
 */
public abstract class FragmentSwitcher<K, T extends Fragment> {
    private final int mContainerId;
    private final FragmentManager mFragmentManager;

    private T mCurrentFragment;

    private K mCurrentKey;

    /**
     * A WeakHashMap holds its keys weakly and its values strongly, so a cached fragment is dropped
     * only once its key object is no longer reachable elsewhere.
     */
    private final WeakHashMap<K, T> mFragmentWeakReference;

    protected abstract T generateFragment(K k);



    public FragmentSwitcher(FragmentManager fragmentManager,@IdRes int containerId, int savedMaxSize) {
        mFragmentManager = fragmentManager;
        mContainerId = containerId;
        // savedMaxSize only sets the initial capacity, with a load factor of 1. It does not cap
        // how many fragments are cached.
        mFragmentWeakReference = new WeakHashMap<>(savedMaxSize, 1F);
    }



    public void changeFragment(K k) {
        T targetFragment = getFragment(k);

        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

        // A fragment detached by an earlier switch is re-attached. Any other fragment, such as a
        // newly generated one, is added to the container.
        if (targetFragment.isDetached()) {
            fragmentTransaction = fragmentTransaction.attach(targetFragment);
        } else {
            fragmentTransaction = fragmentTransaction.add(mContainerId, targetFragment);
        }

        // The add or attach and the detach of the old fragment are committed in a single
        // transaction.
        if (mCurrentFragment == null) {
            fragmentTransaction.commit();
        } else {
            fragmentTransaction.detach(mCurrentFragment).commit();
        }

        mCurrentKey = k;
        mCurrentFragment = targetFragment;
    }

    public T getCurrentFragment() {
        return mCurrentFragment;
    }

    public String getCurrentFragmentName() {
        return mCurrentFragment == null ? "UNKNOW" : mCurrentFragment.getClass().getName();
    }

    public K getCurrentKey() {
        return mCurrentKey;
    }

    public T getFragment(K k) {
        T fragment = mFragmentWeakReference.get(k);
        if (fragment == null) {
            fragment = generateFragment(k);
            mFragmentWeakReference.put(k, fragment);
        }
        return fragment;
    }


}
