/*
 * Keeps FragmentStatePagerAdapter's behaviour and also records the fragment last made primary, so
 * getCurrentFragment returns the visible page.
 */
package net.fenrezo.android.common.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

public abstract class XLFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    protected Fragment mCurrentFragment;
    public XLFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }
    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Stored before delegating, on every call, even when the object is unchanged.
        mCurrentFragment = ((Fragment) object);
        super.setPrimaryItem(container, position, object);
    }
}
