/*
 * Shows contact groups as ViewPager pages with a linked tab strip and refreshes those pages
 * through the pager adapter. bindData builds a new adapter from a ContactGroupDataHelper and a
 * type, attaches it, and installs a page listener that stores the selected index and refreshes
 * that page. The two notify methods pass the stored index to the adapter, so they act relative to
 * whichever page was selected last.
 */
package net.fenrezo.im.view.contact;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.ContactViewPagerAdapter;
import net.fenrezo.im.util.helper.contact.ContactGroupDataHelper;

public class MultiContactGroupView extends LinearLayout {
    XLTabLayout mTableLayoutUserRelative;
    ViewPager mViewPagerUserRelative;

    ContactViewPagerAdapter contactViewPagerAdapter;
    ContactGroupDataHelper ContactGroupDataHelper;

    /**
     * Index of the selected page. Each bindData resets it to 0, and only the page listener updates
     * it after that.
     */
    private int mCurrentPosition = 0;

    /**
     * Kept so the next bindData can unregister it; without that, each rebind would add one more
     * listener.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;

    public MultiContactGroupView(Context context) {
        super(context);
        init();
    }

    public MultiContactGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiContactGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void bindView() {
        mTableLayoutUserRelative = (XLTabLayout) findViewById(R.id.table_layout_user_relative);
        mViewPagerUserRelative = (ViewPager) findViewById(R.id.view_pager_user_relative);
    }

    private void init() {
        inflate(getContext(), R.layout.view_multi_contact_group, this);
        bindView();
    }

    /**
     * Must be called before either notify method, since both use the adapter created here. Each
     * call replaces the page listener registered by the previous call.
     */
    public void bindData(ContactGroupDataHelper helper, int type) {
        ContactGroupDataHelper = helper;

        contactViewPagerAdapter = new ContactViewPagerAdapter(getContext(), helper, type);
        mCurrentPosition = 0;
        mViewPagerUserRelative.setAdapter(contactViewPagerAdapter);
        mTableLayoutUserRelative.setupWithViewPager(mViewPagerUserRelative);

        mViewPagerUserRelative.removeOnPageChangeListener(mPageChangeListener);
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Storing the position first makes notifyCurrentContactData refresh the page that
                // was just selected.
                mCurrentPosition = position;
                notifyCurrentContactData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        mViewPagerUserRelative.addOnPageChangeListener(mPageChangeListener);
    }

    /**
     * Refreshes all pages through the adapter and passes the current index along.
     */
    public void notifyAllData() {
        contactViewPagerAdapter.notifyAllData(mCurrentPosition);
    }

    public void notifyCurrentContactData() {
        contactViewPagerAdapter.notifyDataChange(mCurrentPosition);
    }
}
