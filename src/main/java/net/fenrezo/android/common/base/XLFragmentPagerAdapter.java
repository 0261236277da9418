package net.fenrezo.android.common.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * A FragmentPagerAdapter that keeps the page fragments: getItem returns the page's fragment,
 * creating it with getFragmentItem only the first time, and getMyFragment the one in use.
 */
public abstract class XLFragmentPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {

    private final SparseArray<T> mFragments = new SparseArray<>();

    public XLFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    protected abstract T getFragmentItem(int position);

    @Override
    public Fragment getItem(int position) {
        T fragment = mFragments.get(position);
        if (fragment == null) {
            fragment = getFragmentItem(position);
            mFragments.put(position, fragment);
        }
        return fragment;
    }

    /**
     * After a restore the pager hands back the fragments the FragmentManager kept; those replace
     * the ones created here.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        mFragments.put(position, (T) item);
        return item;
    }

    public T getMyFragment(int position) {
        return mFragments.get(position);
    }
}
