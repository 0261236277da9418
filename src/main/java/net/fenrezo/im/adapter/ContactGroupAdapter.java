/*
 * Lists contact groups, each row showing a three-state checkbox image, the group name and its
 * member count. Clicking either the checkbox or the name toggles the whole group: a fully checked
 * group is cleared, and any other state checks every member. The group model's checkStatus alone
 * decides which image is shown, both when a row is bound and after a click. The listener is
 * notified after the model changes, and the clicked row then redraws only its own checkbox.
 */
package net.fenrezo.im.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.model.contact.ContactGroup;

public class ContactGroupAdapter extends EfficientRecyclerAdapter<ContactGroup> {

    private OnCheckedChangeListener mOnCheckedChangeListener;

    public ContactGroupAdapter(List<ContactGroup> datas) {
        super(R.layout.item_contact_class_group, ViewHolder.class, datas);
    }

    public class ViewHolder extends EfficientViewHolder<ContactGroup> implements View.OnClickListener {

        ImageView mIvCheckStatus;
        TextView mTvGroupName, mTvGroupCount;

        /**
         * Holds the item from the last updateView, so onClick acts on the group currently bound to
         * this reused holder.
         */
        ContactGroup mContactGroup;

        public ViewHolder(View itemView) {
            super(itemView);
            UIUtils.trySetRippleBg(itemView, R.drawable.selector_transparent_gray);
        }

        @Override
        protected void updateView(Context context, ContactGroup item) {
            mIvCheckStatus = findViewByIdEfficient(R.id.iv_check_status);
            mTvGroupName = findViewByIdEfficient(R.id.tv_group_name);
            mTvGroupCount = findViewByIdEfficient(R.id.tv_group_count);
            this.mContactGroup = item;
            // -1: none checked, 2: some checked, 3: all checked
            switch (item.checkStatus()) {
                case ContactGroup.CHECK_NOTHING:
                    mIvCheckStatus.setImageResource(R.mipmap.check_white_square);
                    break;
                case ContactGroup.CHECK_SOMETHING:
                    mIvCheckStatus.setImageResource(R.mipmap.check_blue_square);
                    break;
                case ContactGroup.CHECK_ALL:
                    mIvCheckStatus.setImageResource(R.mipmap.check_blue_right);
                    break;
                default:
                    break;
            }
            // The checkbox and the name share this holder's onClick, so tapping either one toggles
            // the whole group.
            mIvCheckStatus.setOnClickListener(this);
            mTvGroupName.setOnClickListener(this);
            UIUtils.trySetRippleBg(mTvGroupName, R.drawable.selector_transparent_gray);
            // The count is turned into a String before setText, because setText with an int would
            // be read as a string resource id.
            mTvGroupCount.setText(item.getUserCount() + "");
            mTvGroupName.setText(item.getName());
        }

        @Override
        public void onClick(View v) {
            ContactGroup item = mContactGroup;
            // A partly checked group (CHECK_SOMETHING) is completed rather than cleared; only a
            // fully checked group is cleared.
            if (item.checkStatus() == ContactGroup.CHECK_ALL) {
                item.clearCheck();
            } else {
                item.checkAll();
            }
            // Fires after the model change, so the listener sees the new state; it receives no
            // arguments and has to read the groups itself.
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.OnCheckedChange();
            }

            // Repeats the image mapping from updateView for this row only, instead of refreshing
            // the whole adapter.
            switch (item.checkStatus()) {
                case ContactGroup.CHECK_NOTHING:
                    mIvCheckStatus.setImageResource(R.mipmap.check_white_square);
                    break;
                case ContactGroup.CHECK_SOMETHING:
                    mIvCheckStatus.setImageResource(R.mipmap.check_blue_square);
                    break;
                case ContactGroup.CHECK_ALL:
                    mIvCheckStatus.setImageResource(R.mipmap.check_blue_right);
                    break;
                default:
                    break;
            }
        }
    }

    public interface OnCheckedChangeListener {
        void OnCheckedChange();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }
}
