/*
 * A horizontal strip of contact group entries, each showing a group's name and image, that reports
 * taps with the tapped ContactGroup. bindData rebuilds the strip: it clears the children and
 * mHolders, then creates one holder per group, and each holder inflates its item straight into
 * this view. The holder tags its item with its group, and onClick reads that tag back for the
 * listener. updateUI applies each group's current name and image again without rebuilding.
 */
package net.fenrezo.im.view.contact;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.model.contact.ContactGroup;

public class ContactHeaderView extends LinearLayout implements View.OnClickListener {

    /**
     * One holder per child, in list order; bindData clears the holders together with the children
     * so the two stay in step.
     */
    public List<ContactHeaderViewHolder> mHolders = new ArrayList<>();

    private onContactHeaderViewClickListener mOnContactHeaderViewClickListener;

    public ContactHeaderView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.parseColor("#F4F4F4"));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(86)));
        setPadding(DisplayUtil.dip2px(5), 0, DisplayUtil.dip2px(5), 0);
    }

    public void bindData(List<ContactGroup> list) {
        removeAllViews();
        mHolders.clear();
        // A list that CommonUtil reports as empty leaves the strip with no children.
        if (CommonUtil.isEmpty(list)) {
            return;
        }
        for (ContactGroup group : list) {
            ContactHeaderViewHolder holder = new ContactHeaderViewHolder(getContext(), group);
            mHolders.add(holder);
            holder.getRootView().setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnContactHeaderViewClickListener != null) {
            // Only item roots get this listener, and the holder tags each one with its
            // ContactGroup, so the cast holds.
            ContactGroup contactGroup = (ContactGroup) v.getTag();
            mOnContactHeaderViewClickListener.onItemClick(contactGroup);
        }
    }

    public void setOnContactHeaderViewClickListener(onContactHeaderViewClickListener onContactHeaderViewClickListener) {
        mOnContactHeaderViewClickListener = onContactHeaderViewClickListener;
    }

    /**
     * Picks up changes made in place to the bound ContactGroup objects; adding or removing groups
     * needs bindData.
     */
    public void updateUI() {
        for (ContactHeaderViewHolder holder : mHolders) {
            holder.updateUI();
        }
    }

    public interface onContactHeaderViewClickListener {
        void onItemClick(ContactGroup contactGroup);
    }

    /**
     * Wraps one inflated item together with the group it shows.
     */
    private class ContactHeaderViewHolder {

        LinearLayout rootView;
        TextView mTvGroupName;
        ImageView mIvGroupPhoto;
        ContactGroup contactGroup;

        public ContactHeaderViewHolder(Context context, ContactGroup contactGroup) {
            // Because a parent is given, inflate attaches the item to this view and returns this
            // view, not the item.
            ViewGroup rootView = (ViewGroup) View.inflate(context, R.layout.view_contact_header_view, ContactHeaderView.this);
            // the newly inflated item is the last child of this header view
            this.rootView = (LinearLayout) rootView.getChildAt(rootView.getChildCount() - 1);
            this.rootView.setOrientation(VERTICAL);
            // This tag is what onClick passes to the listener.
            this.rootView.setTag(contactGroup);
            this.contactGroup = contactGroup;

            mIvGroupPhoto = (ImageView) this.rootView.findViewById(R.id.iv_contact_header);
            mTvGroupName = (TextView) this.rootView.findViewById(R.id.tv_contact_header);
            updateUI();
        }

        private void updateUI() {

            mTvGroupName.setText(contactGroup.getName());
            mTvGroupName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mIvGroupPhoto.setImageResource(contactGroup.getGroupResId());
            // The ripple background is applied again on every refresh, not only at creation.
            UIUtils.trySetRippleBg(rootView, R.drawable.selector_transparent_gray);
        }

        public View getRootView() {
            return rootView;
        }


    }
}
