/*
 * Shows contact users in a ViewPager with one page per list. Page 0 holds every user from the
 * ContactGroupDataHelper, and each later page holds one contact group, in the helper's group
 * order. Each page is a ViewHolder that inflates its recycler layout once in the constructor and
 * keeps it for the adapter's whole life. instantiateItem and destroyItem only attach and detach
 * that kept view. notifyAllData reloads every page from the helper, while notifyDataChange only
 * redraws one page's current items.
 */
package net.fenrezo.im.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.ui.widget.custom.RecyclerViewFastScroller;
import net.fenrezo.im.R;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.helper.FastScrollerHelper;
import net.fenrezo.im.util.helper.contact.ContactGroupDataHelper;

public class ContactViewPagerAdapter extends PagerAdapter {

    /**
     * One holder per page, and the list index is the pager position; getPageTitle relies on page i
     * (for i ≥ 1) being group i-1.
     */
    private List<ViewHolder> views;
    /**
     * Passed unchanged to every page's ContactUserAdapter.
     */
    private int maxCheckCount;
    private Context mContext;
    private ContactGroupDataHelper mDataHelper;


    public ContactViewPagerAdapter(Context context, ContactGroupDataHelper dataHelper, int maxCheckCount) {
        super();
        mDataHelper = dataHelper;
        this.mContext = context;
        views = new ArrayList<>();
        this.maxCheckCount = maxCheckCount;

        // Added first so the all-users page lands at index 0; the full list is both its items and
        // allUsers, and the null group marks it as the page that reloads from getContactAllUser.
        createRecyclerView(ContactGroup.sortByFirstChar(mDataHelper.getContactAllUser()),
                mDataHelper.getContactAllUser(), null);

        for (ContactGroup contactGroup : mDataHelper.getContactGroups()) {
            // Group pages use the two-argument overload with false, yet every page still receives
            // the helper's full user list as allUsers.
            List<ContactUser> contactUsers = ContactGroup.sortByFirstChar(contactGroup.getContactAllUser(), false);
            createRecyclerView(contactUsers, mDataHelper.getContactAllUser(), contactGroup);
        }

    }

    private void createRecyclerView(List<ContactUser> users, List<ContactUser> allUsers, ContactGroup contactGroup) {

        // The order of these adds fixes each page's position.
        views.add(new ViewHolder(users, allUsers, contactGroup));

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches; the view stays in views and is re-added by instantiateItem, so pages are
        // never inflated again.
        container.removeView(views.get(position).view);
    }


    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position 0 gets the fixed label "全部"; other positions index the groups with an offset of
        // one, e.g. position 2 reads getContactGroups().get(1).
        return position == 0 ? "全部" : mDataHelper.getContactGroups().get(position - 1).getName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is returned as the page key, which isViewFromObject compares by
        // identity.
        View view = views.get(position).view;
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    public void notifyAllData(int position) {
        for (ViewHolder viewHolder : views) {
            // indexOf yields each holder's own position, so only the page at position gets true;
            // for position 1 that is page 1, and all others get false.
            viewHolder.notifyDataChange(position == views.indexOf(viewHolder));
        }
    }

    /**
     * 数据被其他分页内修改了，其他分页应刷新UI
     */
    public void notifyDataChange(int position) {
        if (views != null) {
            // Unlike notifyAllData, this reloads nothing from the helper; it re-checks first
            // characters on the adapter's current objects and redraws.
            ContactUserAdapter adapter = views.get(position).contactUserAdapter;
            ContactGroup.checkFirstChar(adapter.getObjects());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * One page: its inflated view, list adapter, loading indicator and fast scroller; contactGroup
     * is null for the all-users page.
     */
    public class ViewHolder {
        public View view;
        public ContactUserAdapter contactUserAdapter;
        public LoadingIndicatorView mLoadingIndicatorView;
        public XRecyclerView recyclerView;

        private ContactGroup contactGroup;
        RecyclerViewFastScroller recyclerViewFastScroller;

        public ViewHolder(List<ContactUser> users, List<ContactUser> allUsers, ContactGroup contactGroup) {

            // Inflated with no parent; the pager container adds it later in instantiateItem.
            view = View.inflate(mContext, R.layout.view_fast_scroller_recyler, null);
            recyclerView = (XRecyclerView) view.findViewById(R.id.recycler_view_contact);
            mLoadingIndicatorView = (LoadingIndicatorView) view.findViewById(R.id.loading_indicator);
            recyclerViewFastScroller = (RecyclerViewFastScroller) view.findViewById(R.id.fs_scrollbar);
            contactUserAdapter = new ContactUserAdapter(users, allUsers, maxCheckCount);
            contactUserAdapter.setShowParent(true);
            recyclerView.setAdapter(contactUserAdapter);
            this.contactGroup = contactGroup;
            mLoadingIndicatorView.readyForWork(null, recyclerView);
            mLoadingIndicatorView.setEmptyText("暂无数据");
            // Only the empty state is set here; a non-empty page gets no success() call until
            // notifyDataChange.
            if (CommonUtil.isEmpty(users)) {
                mLoadingIndicatorView.empty();
            }

            FastScrollerHelper helper = new FastScrollerHelper(mContext);

            helper.init(recyclerView, recyclerViewFastScroller, contactUserAdapter);

        }

        public void notifyDataChange(boolean checkUpdate) {
            // Cleared first so addAll below does not append to the old rows.
            contactUserAdapter.clear();
            List<ContactUser> contactUserList;
            if (contactGroup == null) {
                contactUserList = mDataHelper.getContactAllUser();
            } else {
                // The group is looked up again by type and the field replaced, so later refreshes
                // read the helper's current group.
                contactGroup = mDataHelper.getContactGroupByType(contactGroup.getGroupType());
                contactUserList = contactGroup.getContactAllUser();
            }
            // The return value is ignored, so this step only has an effect through changes made to
            // contactUserList itself.
            ContactGroup.sortByFirstChar(contactUserList, checkUpdate);
            contactUserAdapter.addAll(contactUserList);
            // Check counts are always taken against all users, whichever page this is.
            contactUserAdapter.setCheckCountUsers(mDataHelper.getContactAllUser());
            contactUserAdapter.notifyDataSetChanged();
            // The indicator follows the reloaded list: empty when it has no users, success
            // otherwise.
            if (CommonUtil.isEmpty(contactUserList)) {
                mLoadingIndicatorView.empty();
            } else {
                mLoadingIndicatorView.success();
            }
        }
    }


}
