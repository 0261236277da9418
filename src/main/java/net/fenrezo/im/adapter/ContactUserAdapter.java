/*
 * Lists contact users in a recycler that supports headers and footers, with two row kinds: plain
 * users and group-chat entries, which are ContactGroupChatUser objects in the same list.
 * getItemViewType maps each data row to one of the two types, and the layout and holder class are
 * chosen from that type. The flags set through the setters are read at bind time, so a change only
 * shows once rows are bound again. The adapter also supplies the fast-scroller bubble text from
 * each row's first character, and it passes itself to each ContactUserView so the view can consult
 * isCountCheck for the optional selection cap.
 */
package net.fenrezo.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.HeadFootRecyclerAdapter;
import net.fenrezo.android.ui.widget.custom.RecyclerViewFastScroller;
import net.fenrezo.im.R;
import net.fenrezo.im.model.contact.ContactGroupChatUser;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.view.contact.ContactParentGroupChatView;
import net.fenrezo.im.view.contact.ContactUserView;

public class ContactUserAdapter extends HeadFootRecyclerAdapter<ContactUser> implements RecyclerViewFastScroller.ScrollBarTextGetter {
    public static final int TYPE_USER = 1;
    public static final int TYPE_PARENT_GROUP = 2;


    /**
     * Users whose checked counts are summed against maxCheck; by default this is the displayed
     * list, but it can be a different one.
     */
    private List<ContactUser> mCheckCountUsers;
    /**
     * -1 means there is no cap on selections.
     */
    private int maxCheck;
    private boolean mHideUserIcon;

    private boolean isShowParent = false;
    private boolean isShowCheck = true;
    private boolean isShowRole = true;
    private boolean isShowFirstChar = true;
    private boolean isShowParentFlag = true;
    private boolean isGroupChat = false;

    public ContactUserAdapter(List<ContactUser> datas, int maxCheck) {
        // With one list, the users that are shown are the same users counted toward the cap.
        this(datas, datas, maxCheck);
    }

    public ContactUserAdapter(List<ContactUser> datas, List<ContactUser> checkCountUsers, int maxCheck) {
        super(datas);
        this.maxCheck = maxCheck;
        mCheckCountUsers = checkCountUsers;
    }

    public void setHideUserIcon(boolean hideUserIcon) {
        mHideUserIcon = hideUserIcon;
    }

    public void setShowFirstChar(boolean showFirstChar) {
        isShowFirstChar = showFirstChar;
    }

    public void setShowCheck(boolean showCheck) {
        isShowCheck = showCheck;
    }

    public void setShowParentFlag(boolean showParentFlag) {
        isShowParentFlag = showParentFlag;
    }

    public void setShowRole(boolean showRole) {
        isShowRole = showRole;
    }

    public void setShowParent(boolean showParent) {
        isShowParent = showParent;
    }

    public void setCheckCountUsers(List<ContactUser> checkCountUsers) {
        this.mCheckCountUsers = checkCountUsers;
    }

    /**
     * Returns false as soon as the running total of checked counts reaches maxCheck. E.g. maxCheck
     * 3 with users counting 1 and 2: after the second user 3 - 3 = 0, so the result is false. With
     * maxCheck -1, a total below the cap, or an empty list, it returns true.
     */
    public boolean isCountCheck() {
        if (maxCheck != -1) {
            int checkCount = 0;
            for (ContactUser user : mCheckCountUsers) {
                checkCount += user.getCheckedCount();
                if (maxCheck - checkCount <= 0) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public String getTextToShowInText(int pos) {
        ContactUser item;
        // Positions past the data reuse the last data item: with 10 real items, pos 10 shows item
        // 9's letter.
        int realCount = getRealCount();
        if (pos > realCount - 1) {
            item = get(realCount - 1); //防止滚动到footerView的时候越界
        } else {
            item = get(pos);
        }
        String firstCharPinYin = item.getSpecialFirstChar();
        // An empty first character or "0" gives empty bubble text.
        if (TextUtils.isEmpty(firstCharPinYin) || firstCharPinYin.equals("0")) {
            return "";
        }
        return firstCharPinYin;
    }

    @Override
    public int getItemViewType(int position) {
        // Header and footer types from the base class pass through unchanged; only data rows are
        // split into the two types.
        int viewType = super.getItemViewType(position);
        // 0: normal item, neither header nor footer
        if (viewType == 0) {
            ContactUser item = get(getRealPosition(position));
            // The split is by runtime type, because group-chat entries are a subclass stored in
            // the same list as plain users.
            if (item instanceof ContactGroupChatUser) {
                viewType = ContactUserAdapter.TYPE_PARENT_GROUP;
            } else {
                viewType = ContactUserAdapter.TYPE_USER;
            }
        }
        return viewType;
    }

    @Override
    public int getLayoutResId(int viewType) {
        // Any type other than TYPE_PARENT_GROUP falls back to the user layout, and
        // getViewHolderClass falls back the same way.
        if (viewType == TYPE_PARENT_GROUP) {
            return R.layout.item_contact_parent_group_chat;
        }
        return R.layout.item_contact_user;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends ContactUser>> getViewHolderClass(int viewType) {
        if (viewType == TYPE_PARENT_GROUP) {
            return ParentChatHolder.class;
        }
        return ViewHolder.class;
    }

    public class ViewHolder extends EfficientViewHolder<ContactUser> {

        private TextView mTvFirstChar;
        private View mLine, mLineTop;
        private ContactUserView mContactUserView;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, ContactUser item) {
            mContactUserView = (ContactUserView) findViewByIdEfficient(R.id.contact_user);
            mTvFirstChar = (TextView) findViewByIdEfficient(R.id.tv_first_char);
            mLine = findViewByIdEfficient(R.id.v_item_line);
            mLineTop = findViewByIdEfficient(R.id.v_item_line_top);
            mContactUserView.setHideUserIcon(mHideUserIcon);
            // The letter header appears only on a row the model marks as the first of its letter,
            // and only while first characters are enabled. Within it, the top line shows only for
            // the first data item or when icons are hidden.
            if (item.isFirstChar() && isShowFirstChar && !isGroupChat) {
                mLine.setVisibility(View.VISIBLE);
                mLineTop.setVisibility(getObjects().indexOf(item) == 0 || mHideUserIcon ? View.VISIBLE : View.GONE);
                mTvFirstChar.setVisibility(View.VISIBLE);
                mTvFirstChar.setText(item.getSpecialFirstChar().charAt(0) + "");
            } else {
                mLine.setVisibility(View.GONE);
                mLineTop.setVisibility(View.GONE);
                mTvFirstChar.setVisibility(View.GONE);
            }
            // With checkboxes shown, both divider lines start 43dp in (converted to pixels);
            // without checkboxes they start at the edge. Both branches set the margin because
            // holders are reused.
            if (isShowCheck) {
                ((ViewGroup.MarginLayoutParams) mLine.getLayoutParams()).leftMargin = DisplayUtil.dip2px(43);
                ((ViewGroup.MarginLayoutParams) mLineTop.getLayoutParams()).leftMargin = DisplayUtil.dip2px(43);
            } else {
                ((ViewGroup.MarginLayoutParams) mLine.getLayoutParams()).leftMargin = 0;
                ((ViewGroup.MarginLayoutParams) mLineTop.getLayoutParams()).leftMargin = 0;
            }
            // The display flags are pushed before bindData so the view renders with the current
            // settings; passing the adapter gives the view access to isCountCheck.
            mContactUserView.setShowCheck(isShowCheck);
            mContactUserView.setShowParent(isShowParent);
            mContactUserView.setShowRole(isShowRole);
            mContactUserView.setShowParentFlag(isShowParentFlag);
            mContactUserView.bindData(item, ContactUserAdapter.this);
        }
    }

    public class ParentChatHolder extends EfficientViewHolder<ContactUser> {

        public ParentChatHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, ContactUser item) {
            ContactGroupChatUser groupChatUser = (ContactGroupChatUser) item;
            TextView tv_title = findViewByIdEfficient(R.id.view_contact_parent_group_title);

            ContactParentGroupChatView parentGroupView = findViewByIdEfficient(R.id.view_contact_parent_group);
            tv_title.setText(groupChatUser.getTitle());
            // The group title shows only when the item asks for it and the logged-in user is
            // neither education staff nor a student.
            if (groupChatUser.isShowTitle()) {
                if (LoginManager.getInstance().isEducationStaff() || LoginManager.getInstance().isStudent()) {
                    tv_title.setVisibility(View.GONE);
                } else {
                    tv_title.setVisibility(View.VISIBLE);
                }
            } else {
                tv_title.setVisibility(View.GONE);
            }
            parentGroupView.bindData(groupChatUser);
        }
    }
}
