/*
 * Renders one space as a vertical list item: avatar, name, certificate icon, counters, follow
 * state, and an optional title row above it. A caller passes a SpaceInfo and a SpaceFromType to
 * setSpaceInfo, which stores both and calls updateUI. updateUI fills the fields that every type
 * shares, then runs one show* method chosen by source type to set which status, count and chat
 * views appear. The view handles its own clicks, turning them into RxBus events, a private chat or
 * a follow toggle. A toggle goes through changeAttention, which changes the held SpaceInfo, posts
 * it and redraws, so setSpaceInfo must run before any status tap.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.helper.XLChatHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.PersonalSpaceInfoItemEvent;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SpaceUtils;

public class PersonalSpaceInfoView extends LinearLayout implements View.OnClickListener {

    TextView mTvSpaceTitle;
    TextView mTvSpaceTitleOperate;

    ImageView mIvSpaceInfoPhoto;
    TextView mIvSpaceStatus;
    TextView mTvSpaceInfoName;
    TextView mTvSpaceFansCount;
    LinearLayout mLlSpaceInfo;
    RelativeLayout mRelativeLayout;
    TextView mTvClassTeacherName;
    ImageView mIvSpaceCertIcon;
    TextView mTvSpaceHotDuty;
    private View mViewShadow;
    private View mLLAttentionStatus;
    private TextView mTvAttentionStatus;
    private View mIvChat;

    /**
     * Starts as SPACE and is replaced only when setSpaceInfo gets an info with a non-empty id, so
     * a hidden row keeps the previous type.
     */
    private SpaceFromType mSpaceFromType = SpaceFromType.SPACE;

    /**
     * Picks the show* branch in updateUI; SPACE is split further into the class layout and the
     * followed-space layout.
     */
    public enum SpaceFromType {
        SPACE,//空间
        SEARCH,//搜索
        HOT,//热门
        MAY_INTERESTED //可能感兴趣的
    }

    /**
     * Every show* method and the click handlers read this object; changeAttention changes this
     * same instance before posting it, so the event carries the new status.
     */
    private SpaceInfo mSpaceInfo;

    public PersonalSpaceInfoView(Context context) {
        super(context);
        init();
    }

    public PersonalSpaceInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PersonalSpaceInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates item_space_info with this view as root, so the lookups below find its children; all
     * three constructors call this, so every field is set before any setter runs.
     */
    private void init() {
        View view = inflate(getContext(), R.layout.item_space_info, this);
        setOrientation(LinearLayout.VERTICAL);
        mTvSpaceTitle = (TextView) view.findViewById(R.id.tv_space_title);
        mTvSpaceTitleOperate = (TextView) view.findViewById(R.id.tv_space_title_operate);
        mIvSpaceInfoPhoto = (ImageView) view.findViewById(R.id.iv_space_info_photo);
        mIvSpaceStatus = (TextView) view.findViewById(R.id.iv_space_status);
        mTvSpaceInfoName = (TextView) view.findViewById(R.id.tv_space_info_name);
        mTvSpaceFansCount = (TextView) view.findViewById(R.id.tv_space_fans_count);
        mLlSpaceInfo = (LinearLayout) view.findViewById(R.id.ll_space_info);
        mTvClassTeacherName = (TextView) view.findViewById(R.id.tv_class_teacher_name);
        mRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_space_info);

        mIvSpaceCertIcon = (ImageView) view.findViewById(R.id.tv_space_cert_icon);
        mTvSpaceHotDuty = (TextView) view.findViewById(R.id.tv_space_hot_duty);
        mLLAttentionStatus = view.findViewById(R.id.ll_attention_status);
        mTvAttentionStatus = ((TextView) view.findViewById(R.id.tv_attention_status));
        mIvChat = view.findViewById(R.id.iv_chat_space);
        // The chat icon and the row get their listener once here; the title action and status
        // button get theirs later, in updateTitle and the show* methods.
        mIvChat.setOnClickListener(this);

        mRelativeLayout.setOnClickListener(this);
        UIUtils.trySetRippleBg(mIvChat, R.drawable.white_gray_selector);
        mViewShadow = view.findViewById(R.id.view_spaceShadow);
        // On screens with a density of 2 or more, the teacher name is widened to 7 ems; lower
        // densities keep the layout's width.
        if (DisplayUtil.getDensity() >= 2f) {
            mTvClassTeacherName.setEms(7);
        }
        mRelativeLayout.setBackgroundResource(R.drawable.white_gray_selector);
    }

    public void setSpaceInfo(SpaceInfo spaceInfo, SpaceFromType spaceFromType) {
        // The shadow follows isEmpty on its own, whether or not the row below is shown.
        if (spaceInfo.isEmpty) {
            mViewShadow.setVisibility(GONE);
        } else {
            mViewShadow.setVisibility(VISIBLE);
        }
        this.mSpaceInfo = spaceInfo;
        // A null or empty id hides the whole row and skips updateUI, so the type passed in is then
        // ignored.
        if (TextUtils.isEmpty(spaceInfo.getId())) {
            mRelativeLayout.setVisibility(View.GONE);
        } else {
            mRelativeLayout.setVisibility(VISIBLE);
            mSpaceFromType = spaceFromType;
            updateUI();
        }
    }

    /**
     * Title state is kept in fields so updateTitle can redraw it; mTitleType is sent back in the
     * right-title click event.
     */
    private String mLeftTitle;
    private String mRightTitle;
    private int mTitleType;

    public void setTitle(String left, String right, int titleType) {
        this.mLeftTitle = left;
        this.mRightTitle = right;
        this.mTitleType = titleType;
        updateTitle();
    }

    private void updateTitle() {
        // Each side is hidden when its text is null or empty; the right side gets its listener and
        // ripple only when it has text.
        if (TextUtils.isEmpty(mLeftTitle)) {
            mTvSpaceTitle.setVisibility(GONE);
        } else {
            mTvSpaceTitle.setVisibility(VISIBLE);
            mTvSpaceTitle.setText(mLeftTitle);
        }

        if (TextUtils.isEmpty(mRightTitle)) {
            mTvSpaceTitleOperate.setVisibility(GONE);
        } else {
            mTvSpaceTitleOperate.setText(mRightTitle);
            mTvSpaceTitleOperate.setVisibility(VISIBLE);
            mTvSpaceTitleOperate.setOnClickListener(this);
            UIUtils.trySetRippleBg(mTvSpaceTitleOperate, R.drawable.transparent_gray_selector);
        }
    }

    public void clearTitle() {
        // Empty strings hide both title views through updateTitle, and -1 is stored as the title
        // type.
        setTitle("", "", -1);
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by view id, but the row is matched by reference after the if-chain, outside
        // the id branches.
        int id = view.getId();
        if (id == R.id.tv_space_title_operate) {
            RxBusManager.getInstance().post(new PersonalSpaceInfoItemEvent(PersonalSpaceInfoItemEvent.ON_RIGHT_TITLE_CLICK, mTitleType));
        } else if (id == R.id.iv_space_status) {
            // A default space can't be unfollowed, so a toast is shown and no popup opens.
            if (mSpaceInfo.isDefault()) {
                ToastUtil.shortShow(getContext(), "默认关注的空间不允许取消关注");
                return;
            }
            // For status "2" the prompt names the space and also warns that the chat records with
            // that friend will be deleted; other statuses get a plain unfollow prompt.
            String desc =
                    "2".equals(mSpaceInfo.getAttentionStatus()) ?
                            String.format("确认要取消关注“%s”，同时删除与该好友的聊天记录？", mSpaceInfo.getName()) :
                            "确定取消关注该空间？";
            // Statuses "1" and "2" go through a menu and then a confirm dialog, and only the
            // positive button toggles; "0" and "3" toggle at once; any other value does nothing.
            switch (mSpaceInfo.getAttentionStatus()) {
                case "1":
                case "2":
                    CircleUtils.showDeleteAttentionPopWindow(getContext(), view,
                            new XLMenuPopup.IMenuOptionListener() {
                                @Override
                                public void onMenuClick(String tipsName, String optionId) {
                                    new XLAlertPopup.Builder(getContext(), view)
                                            .setTitle("取消关注")
                                            .setContent(desc)
                                            .setNegativeText("取消")
                                            .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                                @Override
                                                public void onClick(View v, boolean isPositive) {
                                                    if (isPositive) {
                                                        // view is the status button from the enclosing
                                                        // onClick, captured by both anonymous listeners.
                                                        changeAttention(view);
                                                    }
                                                }
                                            })
                                            .build()
                                            .show();
                                }
                            });
                    break;
                case "3":
                case "0":
                    changeAttention(view);
                    break;
            }
        } else if (id == R.id.iv_chat_space) {
            if (mSpaceInfo != null && getContext() != null) {
                // The chat is opened with the id converted by SpaceUtils.getSpaceOriginalIdById,
                // not the raw space id.
                XLChatHelper.startPrivateChat(
                        getContext(),
                        SpaceUtils.getSpaceOriginalIdById(mSpaceInfo.getId()),
                        mSpaceInfo.getName());
            }
        }
        if (view == mRelativeLayout) {
            // A row tap posts ON_ITEM_CLICK with the whole SpaceInfo.
            RxBusManager.getInstance().post(new PersonalSpaceInfoItemEvent(PersonalSpaceInfoItemEvent.ON_ITEM_CLICK, mSpaceInfo));
        }

    }

    private void changeAttention(View view) {
        // The model is flipped first, so the posted event and the redraw both see the new status.
        mSpaceInfo.changeFocus();
        RxBusManager.getInstance().post(new PersonalSpaceInfoItemEvent(PersonalSpaceInfoItemEvent.ON_FOUCS_STATUS_CHANGE, mSpaceInfo));
        updateUI();
    }

    public void updateUI() {
        // Name, certificate and avatar are set for every type, and the duty label is hidden first
        // so branches that don't set it leave it gone.
        mTvSpaceInfoName.setText(mSpaceInfo.getName());
        CircleUtils.bindCert(mSpaceInfo.isCert(), mSpaceInfo.getSmallIcon(), mIvSpaceCertIcon);
        ImageManager.bindImage(mIvSpaceInfoPhoto, mSpaceInfo.getIcon());
        mTvSpaceHotDuty.setVisibility(GONE);

        // Each enum value has a case; MAY_INTERESTED is last, so control leaves the switch after
        // it.
        switch (mSpaceFromType) {
            case SPACE:
                if (mSpaceInfo.isClass()) {
                    showClassItem();
                } else {
                    showFocusSpace();
                }
                break;
            case SEARCH:
                showSearchSpace();
                break;
            case HOT:
                showHotSpace();
                break;
            case MAY_INTERESTED:
                showMayInterestedSpace();
        }
        // Runs after the branch, so YunCloudTeach spaces lose the count and the follow-status line
        // whichever branch ran.
        if ("YunCloudTeach".equals(mSpaceInfo.getType())) {
            mTvSpaceFansCount.setVisibility(GONE);
            mLLAttentionStatus.setVisibility(GONE);
        }
    }

    private void showHotSpace() {
        mTvSpaceFansCount.setVisibility(VISIBLE);
        // The dynamic count and the follower count are joined with " | "; values 12 and 30 give
        // "12 | 30".
        mTvSpaceFansCount.setText(mSpaceInfo.getDcount() + " | " + mSpaceInfo.getFoucnt());
        mTvClassTeacherName.setVisibility(INVISIBLE);
        // Person spaces show the duty label and cap the name at 4 ems so both fit; other types
        // hide it and allow 25 ems.
        if ("Person".equals(mSpaceInfo.getType())) {
            mTvSpaceHotDuty.setText(mSpaceInfo.getDutyName());
            mTvSpaceHotDuty.setVisibility(VISIBLE);
            mTvSpaceInfoName.setMaxEms(4);
        } else {
            mTvSpaceHotDuty.setText(mSpaceInfo.getDutyName());
            mTvSpaceHotDuty.setVisibility(GONE);
            mTvSpaceInfoName.setMaxEms(25);
        }

        mIvSpaceStatus.setVisibility(VISIBLE);
        // "0" and "3" show a blue follow button with an add icon; "1" and "2" show gray "followed"
        // with a down triangle on the right; other values keep whatever the last bind set.
        switch (mSpaceInfo.getAttentionStatus()) {
            case "0":
            case "3":
                mIvSpaceStatus.setText("关注");
                mIvSpaceStatus.setTextColor(0xFF4285F4);
                mIvSpaceStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_people_add, 0, 0, 0);
                break;
            case "1":
            case "2":
                mIvSpaceStatus.setTextColor(0xFF757575);
                mIvSpaceStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_gray_people_right, 0, R.mipmap.ic_add_book_triangle_down, 0);
                mIvSpaceStatus.setText("已关注");
                break;
        }
        // Makes the status button tappable, which leads to the follow or unfollow path in onClick.
        mIvSpaceStatus.setOnClickListener(this);
        mLLAttentionStatus.setVisibility(GONE);
        mIvChat.setVisibility(GONE);
    }

    private void showMayInterestedSpace() {
        mTvSpaceFansCount.setVisibility(VISIBLE);
        // Same counts as the hot list, with a " 动态" label after the dynamic count and wider
        // separators.
        mTvSpaceFansCount.setText(mSpaceInfo.getDcount() + " 动态" + "  |  " + mSpaceInfo.getFoucnt());
        mTvClassTeacherName.setVisibility(INVISIBLE);
        if ("Person".equals(mSpaceInfo.getType())) {
            mTvSpaceHotDuty.setText(mSpaceInfo.getDutyName());
            mTvSpaceHotDuty.setVisibility(VISIBLE);
            mTvSpaceInfoName.setMaxEms(4);
        } else {
            mTvSpaceHotDuty.setVisibility(GONE);
            mTvSpaceInfoName.setMaxEms(25);
        }

        mIvSpaceStatus.setVisibility(VISIBLE);
        switch (mSpaceInfo.getAttentionStatus()) {
            case "1":
            case "2":
                mIvSpaceStatus.setTextColor(0xFF757575);
                mIvSpaceStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_gray_people_right, 0, R.mipmap.ic_add_book_triangle_down, 0);
                mIvSpaceStatus.setText("已关注");
                break;
            case "0":
            case "3":
            // Unlike showHotSpace, an unknown status falls to default here and renders as not
            // followed.
            default:
                mIvSpaceStatus.setText("关注");
                mIvSpaceStatus.setTextColor(0xFF4285F4);
                mIvSpaceStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_people_add, 0, 0, 0);
                break;
        }
        mIvSpaceStatus.setOnClickListener(this);

        mLLAttentionStatus.setVisibility(GONE);
        mIvChat.setVisibility(GONE);
    }

    private void showSearchSpace() {
        // Search results show only the follower count.
        mTvSpaceFansCount.setText(mSpaceInfo.getFoucnt());
        mTvSpaceFansCount.setVisibility(VISIBLE);
        // Default spaces hide the status button, which matches the toast guard in onClick.
        mIvSpaceStatus.setVisibility(mSpaceInfo.isDefault() ? GONE : VISIBLE);
        // The only branch that renders "2" apart from "1", with a double-arrow icon and a mutual
        // label; unknown values keep the last bind's look.
        switch (mSpaceInfo.getAttentionStatus()) {
            case "0":
            case "3":
                mIvSpaceStatus.setText("关注");
                mIvSpaceStatus.setTextColor(0xFF4285F4);
                mIvSpaceStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_people_add, 0, 0, 0);
                break;
            case "1":
                mIvSpaceStatus.setTextColor(0xFF757575);
                mIvSpaceStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_gray_people_right, 0, R.mipmap.ic_add_book_triangle_down, 0);
                mIvSpaceStatus.setText("已关注");
                break;
            case "2":
                mIvSpaceStatus.setTextColor(0xFF757575);
                mIvSpaceStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_double_arrow, 0, R.mipmap.ic_add_book_triangle_down, 0);
                mIvSpaceStatus.setText("互相关注");
                break;
        }
        mIvSpaceStatus.setOnClickListener(this);
        // Replaces the plain name set earlier in updateUI; without a spannable name, the plain
        // name stays.
        if (mSpaceInfo.getSpannableName() != null) {
            mTvSpaceInfoName.setText(mSpaceInfo.getSpannableName());
        }
        mTvClassTeacherName.setVisibility(INVISIBLE);
        mLLAttentionStatus.setVisibility(GONE);
        mIvChat.setVisibility(GONE);
    }

    private void showFocusSpace() {
        // Famous spaces hide the duty label; the check below then hides it for any type whose duty
        // name is null or empty, overriding this branch.
        if ("Famous".equals(mSpaceInfo.getType())) {
            mTvSpaceHotDuty.setVisibility(GONE);
        } else {
            mTvSpaceHotDuty.setVisibility(VISIBLE);
            mTvSpaceHotDuty.setText(mSpaceInfo.getDutyName());
        }
        if (TextUtils.isEmpty(mSpaceInfo.getDutyName())) {
            mTvSpaceHotDuty.setVisibility(GONE);
        }

        mTvClassTeacherName.setVisibility(INVISIBLE);
        // This layout has no follow button; follow state is a read-only label plus an optional
        // chat icon.
        mIvSpaceStatus.setVisibility(GONE);
        mTvSpaceFansCount.setVisibility(VISIBLE);
        mTvSpaceFansCount.setText(mSpaceInfo.getFoucnt());
        // "2" shows the mutual label and the chat icon if canChat allows; "1" shows the followed
        // label without chat; any other status hides both.
        switch (mSpaceInfo.getAttentionStatus()) {
            case "2"://相互关注
                mLLAttentionStatus.setVisibility(VISIBLE);
                mTvAttentionStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_mutual_attention, 0, 0, 0);
                mTvAttentionStatus.setText("相互关注");
                mIvChat.setVisibility(canChat() ? VISIBLE : GONE);
                break;
            case "1":
                mLLAttentionStatus.setVisibility(VISIBLE);
                mTvAttentionStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_attention, 0, 0, 0);
                mTvAttentionStatus.setText("已关注");
                mIvChat.setVisibility(GONE);
                break;
            default:
                mLLAttentionStatus.setVisibility(GONE);
                mIvChat.setVisibility(GONE);
        }
        // Runs last, so a space that is in the contacts gets the chat icon even when the switch
        // hid it.
        if (CircleUtils.isInContact(SpaceUtils.getSpaceOriginalIdById(mSpaceInfo.getId()))) {//联系人可以聊天
            mIvChat.setVisibility(VISIBLE);
        }
    }

    private boolean canChat() {
        // True only for status "2" when the logged-in user is neither an education manager nor a
        // school manager; TextUtils.equals also accepts a null status.
        return TextUtils.equals(mSpaceInfo.getAttentionStatus(), "2")
                && !LoginManager.getInstance().isEducationManager()
                && !LoginManager.getInstance().isSchoolManager();
    }

    private void showClassItem() {
        // Class items show the member count and the teacher name instead of followers.
        mTvSpaceFansCount.setText(mSpaceInfo.getClassMemberCount());
        mTvSpaceFansCount.setVisibility(VISIBLE);
        mIvSpaceStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_gray_people_right, 0, 0, 0);
        mIvSpaceStatus.setText("已关注");
        // INVISIBLE keeps the button's space in the layout; the listener is cleared so status taps
        // aren't handled for classes.
        mIvSpaceStatus.setVisibility(INVISIBLE);
        mIvSpaceStatus.setOnClickListener(null);
        mTvClassTeacherName.setVisibility(VISIBLE);
        mTvClassTeacherName.setText(mSpaceInfo.getClassTeacherName());

        mLLAttentionStatus.setVisibility(GONE);
        mIvChat.setVisibility(GONE);
    }


}
