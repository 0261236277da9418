/*
 * Shows one group chat row. When there is no parent group, it shows a placeholder instead, with a
 * tip that depends on whether the user is a teacher. bindData stores the ContactGroupChatUser and
 * calls updateUI, which picks the placeholder or the row and styles the row by whether the user is
 * a parent who has not joined. Taps on the row and on the add button post a
 * ContactStatusChangeEvent on RxBus, and the placeholder's operation text opens the
 * user/userInitClass route. Both constructors run init, which inflates the layout, finds the
 * views, wires the listeners and prepares two image options.
 */
package net.fenrezo.im.view.contact;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.component.AutoSingleClickListener;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.im.R;
import net.fenrezo.im.event.ContactStatusChangeEvent;
import net.fenrezo.im.model.contact.ContactGroupChatUser;

public class ContactParentGroupChatView extends LinearLayout implements View.OnClickListener {

    private ImageView mIvUserPhoto;
    private TextView mTvParentChatAdd;
    private TextView mTvGroupName;
    private RelativeLayout mRlRootView;
    private View mVLine;

    private LinearLayout mLlNoParentContainer;
    private TextView mTvNoParentTip;
    private TextView mTvNoParentOperation;
    private ImageOption photoOption;
    private ImageOption parentPhotoOption;

    /**
     * Set only by bindData and null until then. The click handlers and updateUI read it, so
     * bindData must come before any tap on the row or the add button.
     */
    private ContactGroupChatUser mGroupChat;

    public ContactParentGroupChatView(Context context) {
        super(context);

        init();
    }


    public ContactParentGroupChatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_contact_parent_chat_header, this);

        mIvUserPhoto = (ImageView) findViewById(R.id.iv_user_photo);
        mTvParentChatAdd = (TextView) findViewById(R.id.tv_parent_chat_add);
        mTvGroupName = (TextView) findViewById(R.id.tv_group_name);
        mRlRootView = (RelativeLayout) findViewById(R.id.rl_root_view);
        mVLine = findViewById(R.id.v_line);

        mLlNoParentContainer = (LinearLayout) findViewById(R.id.ll_no_parent_container);
        mTvNoParentTip = (TextView) findViewById(R.id.tv_no_contact_parent_tip);
        mTvNoParentOperation = (TextView) findViewById(R.id.tv_no_contact_parent_operation);
        mTvNoParentOperation.setOnClickListener(this);

        mRlRootView.setOnClickListener(this);
        mTvParentChatAdd.setOnClickListener(new AutoSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The event carries the bound chat, so subscribers know which chat the tap
                // concerns.
                RxBusManager.getInstance().post(new ContactStatusChangeEvent(ContactStatusChangeEvent.ON_ADD_PARENT, mGroupChat));
            }
        });

        // The two circle-cropped options differ only in the image shown while loading; updateUI
        // picks one by isParent.
        photoOption = new ImageOption();
        photoOption.setFilterEnum(ImageOption.FilterEnum.Circle);
        photoOption.setLoadingDrawableId(R.mipmap.icon_other_group_chat);
        photoOption.setBorderColor(Color.WHITE);
        photoOption.setBorderPX(DisplayUtil.dip2px(0));
        parentPhotoOption = new ImageOption();
        parentPhotoOption.setFilterEnum(ImageOption.FilterEnum.Circle);
        parentPhotoOption.setLoadingDrawableId(R.mipmap.icon_parent_group_chat_default);
        parentPhotoOption.setBorderColor(Color.WHITE);
        parentPhotoOption.setBorderPX(DisplayUtil.dip2px(0));

    }

    private void updateUI() {

        // Example: a teacher with an empty parent group sees the tip about an unset teaching class
        // plus the operation text. Any other user sees only the tip that the child has not joined
        // a class.
        if (mGroupChat.isEmptyParent()) {
            mLlNoParentContainer.setVisibility(VISIBLE);
            mRlRootView.setVisibility(GONE);

            if (LoginManager.getInstance().isTeacher()) {
                mTvNoParentOperation.setVisibility(VISIBLE);
                mTvNoParentTip.setText("尚未设置授课班级，无法查看家长群");
            } else {
                mTvNoParentOperation.setVisibility(GONE);
                mTvNoParentTip.setText("孩子尚未加入班级,暂无家长群");
            }
        } else {
            mLlNoParentContainer.setVisibility(GONE);
            mRlRootView.setVisibility(VISIBLE);


            // A parent who has not joined gets a dimmed row: a faded photo, a grey name and the
            // add button. Everyone else gets a full-opacity photo, a black name and a white
            // background.
            if (mGroupChat.isParent() && !mGroupChat.isJoin()) {

                mIvUserPhoto.setAlpha(0.3f);
                mTvGroupName.setTextColor(Color.parseColor("#999999"));
                mTvParentChatAdd.setVisibility(VISIBLE);
                setBackgroundColor(Color.parseColor("#F9F9F9"));
            } else {
                mTvParentChatAdd.setVisibility(GONE);
                mIvUserPhoto.setAlpha(1.0f);
                mTvGroupName.setTextColor(Color.BLACK);
                setBackgroundColor(Color.WHITE);
            }

            mTvGroupName.setText(mGroupChat.getUserName());
            // Parent chats load with parentPhotoOption, so the image shown while loading matches
            // the kind of chat.
            ImageManager.bindImage(getContext(), mIvUserPhoto, mGroupChat.getIcon(), mGroupChat.isParent() ? parentPhotoOption : photoOption);
            mVLine.setVisibility(VISIBLE);
        }

    }

    /**
     * Can be called again to rebind the view to another chat; the views are redrawn through
     * updateUI.
     */
    public void bindData(ContactGroupChatUser groupChat) {
        mGroupChat = groupChat;

        updateUI();
    }

    @Override
    public void onClick(View v) {
        if (mRlRootView == v) {
            // A parent who has not joined gets no event from a row tap; in that state only the add
            // button posts an event.
            if (mGroupChat.isParent() && !mGroupChat.isJoin()) {
                return;
            }

            RxBusManager.getInstance().post(new ContactStatusChangeEvent(ContactStatusChangeEvent.ON_ITEM_CLICK, mGroupChat));
        }

        if (mTvNoParentOperation == v) {
            // Reachable only from the placeholder, whose operation text is visible to teachers
            // alone.
            XLRouteHelper.want("user/userInitClass").by(getContext()).go();
        }

    }


}
