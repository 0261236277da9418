/*
 * Renders one contact row and, for a contact that is not itself a parent entry, a nested list of
 * child rows of this same class, one per parent. bindData records the item and adapter, decides
 * from the item's runtime type whether this is a parent row, rebuilds the nested rows for a
 * non-parent row, then calls updateUI, which every state change ends with. Clicks toggle the
 * parent list's expansion or the item's checked flag on the shared model object, announce check
 * changes and plain item taps on the RxBus, and redraw. Set the show flags before bindData,
 * because nested rows copy them only when they are created.
 */
package net.fenrezo.im.view.contact;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.ContactUserAdapter;
import net.fenrezo.im.constant.ContactConstant;
import net.fenrezo.im.event.ContactStatusChangeEvent;
import net.fenrezo.im.model.contact.ContactBaseUser;
import net.fenrezo.im.model.contact.ContactParentUser;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.helper.contact.ContactManger;

public class ContactUserView extends LinearLayout implements View.OnClickListener {

    ImageView mIvCheckStatus;
    ImageView mIvUserPhoto;
    TextView mTvGroupName;
    TextView mTvGroupGrade;
    ImageView mIvGroupArrow;
    TextView mTvParentCount;
    LinearLayout mLlUserParent;
    RelativeLayout mRlRootView;
    View mLine;

    /**
     * The item last passed to bindData; every click and every updateUI read it, so bindData must
     * run before either.
     */
    private ContactBaseUser mContactBaseUser;
    /**
     * Cache of nested parent rows, reused across bindData calls. It only grows, so after binding a
     * contact with fewer parents the extra views stay cached but are not added to the container.
     */
    private List<ContactUserView> mParentViews = new ArrayList<>();

    /**
     * True when the bound item is a ContactParentUser; it selects the indented parent layout in
     * updateUI and makes bindParentExpand throw.
     */
    private boolean isParent = false;
    private boolean hideUserIcon;

    private boolean isShowParent = false;
    private boolean isShowCheck = true;
    private boolean isShowRole = true;
    private boolean isShowParentFlag = true;

    private ContactUserAdapter mContactUserAdapter;

    private ImageOption photoOption;


    public ContactUserView(Context context) {
        super(context);
        init();
    }

    public ContactUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContactUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void beforeBindData() {

    }

    /**
     * Rebuilds the nested parent rows. The ContactUser cast needs a non-parent item, which
     * bindData ensures by calling this only when isParent is false; the throw guards that.
     */
    private void bindParentExpand() {
        if (isParent) {
            throw new RuntimeException("这里非常不科学 挂了 找原因");
        }
        mLlUserParent.removeAllViews();
        List<ContactParentUser> parents = ((ContactUser) mContactBaseUser).getParents();

        if (CommonUtil.isEmpty(parents)) {
            return;
        }

        // Example: 3 parents and 1 cached view give 2 new views; 1 parent and 3 cached views give
        // a negative count, so the loop below creates none.
        int missCount = parents.size() - mParentViews.size();

        //补差
        for (int i = 0; i < missCount; i++) {
            // New nested rows copy this row's check, role and parent-display flags once, at
            // creation; later setter calls on this row do not reach them, and isShowParentFlag and
            // hideUserIcon are not copied, so those keep their defaults.
            ContactUserView userView = new ContactUserView(getContext());
            userView.setShowParent(this.isShowParent);
            userView.setShowRole(this.isShowRole);
            userView.setShowCheck(this.isShowCheck);
            mParentViews.add(userView);
        }
        for (ContactParentUser parent : parents) {
            int indexOf = parents.indexOf(parent);
            // The parent's index in the list picks the cached view at the same position. Binding a
            // ContactParentUser makes that view a parent row, so it skips its own nested list and
            // takes the indented layout from showParent.
            ContactUserView userView = mParentViews.get(indexOf);
            //这里复用 userView
            userView.bindData(parent, mContactUserAdapter);
            if (userView.getParent() != null) {
                mLlUserParent.removeView(userView);
            }
            mLlUserParent.addView(userView);
        }
    }


    private void bindView() {
        mIvCheckStatus = (ImageView) findViewById(R.id.iv_check_status);
        mIvUserPhoto = (ImageView) findViewById(R.id.iv_user_photo);
        mTvGroupName = (TextView) findViewById(R.id.tv_group_name);
        mTvGroupGrade = (TextView) findViewById(R.id.tv_group_grade);
        mIvGroupArrow = (ImageView) findViewById(R.id.iv_group_arrow);
        mTvParentCount = (TextView) findViewById(R.id.tv_parent_count);
        mLlUserParent = (LinearLayout) findViewById(R.id.ll_user_parent);
        mRlRootView = (RelativeLayout) findViewById(R.id.rl_root_view);
        mLine = findViewById(R.id.v_line);
        // Only these three get listeners here; the check icon and the photo get theirs in
        // updateUI, and only while checks are shown.
        mTvParentCount.setOnClickListener(this);
        mIvGroupArrow.setOnClickListener(this);
        mRlRootView.setOnClickListener(this);

        setBackgroundColor(Color.WHITE);

        // One image option is reused for every photo load: a circular crop, a placeholder drawable
        // while loading, and a white border whose width comes from 0 dp.
        photoOption = new ImageOption();
        photoOption.setFilterEnum(ImageOption.FilterEnum.Circle);
        photoOption.setLoadingDrawableId(R.drawable.shape_circle_blue_photo);
        photoOption.setBorderColor(Color.WHITE);
        photoOption.setBorderPX(DisplayUtil.dip2px(0));
    }

    private void changePhotoViewParams(int leftMargin, int size) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mIvUserPhoto.getLayoutParams();
        lp.leftMargin = leftMargin;
        lp.width = size;
        lp.height = size;
        mIvUserPhoto.setLayoutParams(lp);
    }

    /**
     * Sets this row's height. A view that is not yet attached may have no layout params, so one
     * with MATCH_PARENT width is created.
     */
    private void changeUserViewParams(int heightMargin) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightMargin);
        }
        lp.height = heightMargin;
        setLayoutParams(lp);
    }

    private void init() {
        // Inflates the row layout into this LinearLayout; bindView must come after it because it
        // looks up the inflated children.
        inflate(getContext(), R.layout.view_contact_user, this);
        setOrientation(VERTICAL);
        bindView();
    }

    /**
     * Layout for a nested parent row: no count or arrow, and the photo indented to 65 dp and
     * shrunk to 32 dp. isShowParentFlag chooses between a grey background and a ripple on the
     * inner root.
     */
    private void showParent() {
        mTvParentCount.setVisibility(GONE);
        mIvGroupArrow.setVisibility(GONE);

        changePhotoViewParams(DisplayUtil.dip2px(65), DisplayUtil.dip2px(32));
        if (isShowParentFlag) {
            setBackgroundColor(0xFFF9F9F9);
        } else {
            UIUtils.trySetRippleBg(mRlRootView, R.drawable.selector_transparent_gray);
        }
    }

    /**
     * Must run before any click or updateUI. A non-parent item is cast to ContactUser throughout,
     * so callers pass either a ContactParentUser or a ContactUser.
     */
    public void bindData(ContactBaseUser contactUser, ContactUserAdapter contactUserAdapter) {
        beforeBindData();

        mContactUserAdapter = contactUserAdapter;

        isParent = contactUser instanceof ContactParentUser;

        mContactBaseUser = contactUser;

        if (!isParent) {
            bindParentExpand();
        }

        updateUI();
    }

    @Override
    public void onClick(View v) {
        // Only non-parent rows show the count and arrow, so the ContactUser cast holds here. The
        // new expansion state appears through the updateUI call at the end.
        if (v.getId() == R.id.tv_parent_count || v.getId() == R.id.iv_group_arrow) {
            boolean isExpand = ((ContactUser) mContactBaseUser).isExpandParent();
            ((ContactUser) mContactBaseUser).setExpandParent(!isExpand);
        }

        // Checking works only for an enabled item, and only when the check icon or the photo is
        // tapped, or the whole row is tapped while checks are shown.
        if (mContactBaseUser.isEnable() && (v.getId() == R.id.iv_check_status
                || v.getId() == R.id.iv_user_photo || (v.getId() == R.id.rl_root_view && isShowCheck))) {

            // The limit is tested only when going from unchecked to checked, so unchecking always
            // goes through. A missing adapter, or one whose isCountCheck is false, blocks the
            // check, and the early return also skips updateUI.
            if (!mContactBaseUser.isCheck()) {

                //拦截选择条数
                if (mContactUserAdapter == null || !mContactUserAdapter.isCountCheck()) {
                    ToastUtil.shortShow(getContext(), "选择人数到达上限");
                    return;
                }
            }

            // The flag is flipped on the shared model object, so any other view bound to the same
            // item shows the change on its next redraw.
            mContactBaseUser.setCheck(!mContactBaseUser.isCheck());

            // The event type follows the new state: a newly checked item posts ON_CHECK_CHANGE, a
            // newly unchecked one posts ON_CHECK_CHANGE_DELETE.
            if (mContactBaseUser.isCheck()) {
                RxBusManager.getInstance().post(new ContactStatusChangeEvent(ContactStatusChangeEvent.ON_CHECK_CHANGE, mContactBaseUser));
            } else {
                RxBusManager.getInstance().post(new ContactStatusChangeEvent(ContactStatusChangeEvent.ON_CHECK_CHANGE_DELETE, mContactBaseUser));
            }
        }

        // With checks hidden, a row tap is a plain selection and is reported as ON_ITEM_CLICK
        // instead of toggling.
        if (v.getId() == R.id.rl_root_view && !isShowCheck) {
            RxBusManager.getInstance().post(new ContactStatusChangeEvent(ContactStatusChangeEvent.ON_ITEM_CLICK, mContactBaseUser));
        }

        updateUI();
    }

    public void setHideUserIcon(boolean hideUserIcon) {
        this.hideUserIcon = hideUserIcon;
    }

    public void setShowCheck(boolean showCheck) {
        isShowCheck = showCheck;
    }

    public void setShowParent(boolean showParent) {
        isShowParent = showParent;
    }

    public void setShowParentFlag(boolean showParentFlag) {
        isShowParentFlag = showParentFlag;
    }

    public void setShowRole(boolean showRole) {
        isShowRole = showRole;
    }

    /**
     * Redraws the whole row from the bound item and the show flags; SearchView also calls it
     * directly after toggling an item.
     */
    public void updateUI() {
        // Icon priority: disabled beats checked, and checked beats unchecked, so a disabled item
        // that is checked still shows the grey icon.
        if (isShowCheck) {
            if (!mContactBaseUser.isEnable()) {
                mIvCheckStatus.setImageResource(R.mipmap.check_gray_unable);

            } else if (mContactBaseUser.isCheck()) {
                mIvCheckStatus.setImageResource(R.mipmap.check_blue_right);

            } else {
                mIvCheckStatus.setImageResource(R.mipmap.check_white_square);
            }
            mIvCheckStatus.setVisibility(VISIBLE);
            mIvCheckStatus.setOnClickListener(this);
            mIvUserPhoto.setOnClickListener(this);

            //设置分割线的位置
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) mLine.getLayoutParams();
            // The divider starts 43 dp in when the check column is shown and at 0 without it; the
            // margin is written into the existing params object.
            lp.leftMargin = DisplayUtil.dip2px(43);
        } else {
            mIvCheckStatus.setVisibility(GONE);
            //设置分割线的位置
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) mLine.getLayoutParams();
            lp.leftMargin = 0;
        }

        // Hiding the user icon hides the divider line as well.
        if (hideUserIcon) {
            mLine.setVisibility(GONE);
            mIvUserPhoto.setVisibility(GONE);

        } else {
            mLine.setVisibility(VISIBLE);
            mIvUserPhoto.setVisibility(VISIBLE);
            // Group chats get one of two bundled icons, chosen by ContactManger.isParentGroup on
            // the item's id. Every other type loads the item's icon through ImageManager with the
            // circular option.
            if (mContactBaseUser.getType() == ContactConstant.GROUP_CHAT) {
                if (ContactManger.getInstance().isParentGroup(mContactBaseUser.getUserId())) {
                    mIvUserPhoto.setImageResource(R.mipmap.icon_parent_group_chat_default);
                } else {
                    mIvUserPhoto.setImageResource(R.mipmap.icon_other_group_chat);
                }
            } else {
                ImageManager.bindImage(getContext(), mIvUserPhoto, mContactBaseUser.getUserIcon(), photoOption);
            }
        }

        mTvGroupName.setText(this.mContactBaseUser.getUserName());
        mTvGroupGrade.setText(this.mContactBaseUser.getRoleName());
        mTvGroupGrade.setVisibility(isShowRole ? VISIBLE : GONE);

        // Parent rows take the indented look. Other rows set photo size, row height and background
        // on every redraw.
        if (isParent) {
            showParent();
        } else {
            changePhotoViewParams(DisplayUtil.dip2px(14), DisplayUtil.dip2px(40));
            changeUserViewParams(ViewGroup.LayoutParams.WRAP_CONTENT);
            UIUtils.trySetRippleBg(mRlRootView, R.drawable.selector_white_greay_b);
            ContactUser contactUser = (ContactUser) mContactBaseUser;
            mTvParentCount.setVisibility(VISIBLE);
            mIvGroupArrow.setVisibility(VISIBLE);
            // The expansion state sets the arrow's direction and whether the nested parent rows
            // are shown.
            if (contactUser.isExpandParent()) {
                mIvGroupArrow.setImageResource(R.mipmap.ic_assign_arrow_up_gray);
                mLlUserParent.setVisibility(VISIBLE);
            } else {
                mIvGroupArrow.setImageResource(R.mipmap.ic_assign_arrow_down_gray);
                mLlUserParent.setVisibility(GONE);
            }
            int parentCount = contactUser.getParentCount();

            // The count and arrow are hidden when parent display is off or the contact has no
            // parents, overriding the VISIBLE set above. The nested list's visibility still
            // follows the expansion flag alone.
            if (!isShowParent || parentCount == 0) {
                mTvParentCount.setVisibility(GONE);
                mIvGroupArrow.setVisibility(GONE);

            } else {
                mTvParentCount.setVisibility(VISIBLE);
                mIvGroupArrow.setVisibility(VISIBLE);
            }

            // The label is a fixed prefix followed by getParentCount; a count of 2 appends "2".
            mTvParentCount.setText("家长" + contactUser.getParentCount());
        }

    }
}
