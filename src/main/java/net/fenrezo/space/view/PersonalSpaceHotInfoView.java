/*
 * Renders one SpaceInfo as a card with avatar, banner, name, role, unit, counts, a certification
 * icon and a follow-status control. setSpaceInfo stores the model and calls updateUI, so it must
 * run before any click, because onClick reads mSpaceInfo without a null check. A click on the
 * status control toggles the follow state, asking for confirmation first when the status is "1" or
 * "2". A click on the card posts an item-click event through RxBusManager. changeAttention changes
 * the caller's own SpaceInfo object, posts it in a status-change event and re-renders.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.PersonalSpaceInfoItemEvent;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.util.CircleUtils;

public class PersonalSpaceHotInfoView extends LinearLayout implements View.OnClickListener {
    ImageView mIvSpaceHotPhoto, mIvSpaceHotBg, mIvSpaceCertIcon;
    TextView mTvHotSpaceStatus, mTvHotSpaceName, mTvHotSpaceRole, mTvHotSpaceClass, mTvHotSpaceFans;

    private SpaceInfo mSpaceInfo;

    /**
     * Shows bg_hot_space while loading and on error, but only for the banner; the avatar uses the
     * shared circle-avatar option.
     */
    ImageOption mImageOption;

    public PersonalSpaceHotInfoView(Context context) {
        super(context);
        init();
    }

    public PersonalSpaceHotInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PersonalSpaceHotInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        final View view = inflate(getContext(), R.layout.view_space_hot_info, this);
        mTvHotSpaceName = (TextView) view.findViewById(R.id.tv_hot_space_name);
        mTvHotSpaceRole = (TextView) view.findViewById(R.id.tv_hot_space_role);
        mTvHotSpaceClass = (TextView) view.findViewById(R.id.tv_hot_space_class);
        mTvHotSpaceFans = (TextView) view.findViewById(R.id.tv_hot_space_fans);
        mTvHotSpaceStatus = (TextView) view.findViewById(R.id.tv_hot_space_status);
        mIvSpaceHotBg = (ImageView) view.findViewById(R.id.iv_space_hot_bg);
        mIvSpaceHotPhoto = (ImageView) view.findViewById(R.id.iv_space_hot_photo);
        mIvSpaceCertIcon = (ImageView) view.findViewById(R.id.tv_space_cert_icon);

        mTvHotSpaceStatus.setOnClickListener(this);

        mImageOption = new ImageOption();
        mImageOption.setErrorDrawableId(R.mipmap.bg_hot_space);
        mImageOption.setLoadingDrawableId(R.mipmap.bg_hot_space);

        setOnClickListener(this);
    }

    private void updateUI() {
        // With no model or a null status nothing is rendered, so every field keeps whatever it
        // showed before.
        if (mSpaceInfo != null && mSpaceInfo.getAttentionStatus() != null) {
            // "1" and "2" get gray text, a people icon and a dropdown triangle, while "0" and "3"
            // get blue text and an add icon. Any other value leaves the control's previous look
            // unchanged.
            switch (mSpaceInfo.getAttentionStatus()) {
                case "1":
                case "2":
                    mTvHotSpaceStatus.setTextColor(0xFF757575);
                    mTvHotSpaceStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_gray_people_right, 0, R.mipmap.ic_add_book_triangle_down, 0);
                    mTvHotSpaceStatus.setText("");
                    break;
                case "3":
                case "0":
                    mTvHotSpaceStatus.setText("");
                    mTvHotSpaceStatus.setTextColor(0xFF4285F4);
                    mTvHotSpaceStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_people_add, 0, 0, 0);
                    break;
                default:
                    break;
            }

            // Joins the two counts with a separator, so getDcount 12 and getFoucnt 5 give "12 |
            // 5".
            mTvHotSpaceFans.setText(mSpaceInfo.getDcount() + " | " + mSpaceInfo.getFoucnt());

            // Only type "Person" shows duty and unit. Other types get empty strings so earlier
            // values do not linger.
            if ("Person".equals(mSpaceInfo.getType())) {
                mTvHotSpaceRole.setText(mSpaceInfo.getDutyName());
                mTvHotSpaceClass.setText(mSpaceInfo.getUnit());
            } else {
                mTvHotSpaceRole.setText("");
                mTvHotSpaceClass.setText("");
            }

            CircleUtils.bindCert(mSpaceInfo.isCert(), mSpaceInfo.getSmallIcon(), mIvSpaceCertIcon);

            mTvHotSpaceName.setText(mSpaceInfo.getName());

            ImageManager.bindImage(mIvSpaceHotPhoto, mSpaceInfo.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
            ImageManager.bindImage(mIvSpaceHotBg, mSpaceInfo.getBanner(), mImageOption);
        }

    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.tv_hot_space_status) {
            if (mSpaceInfo.isDefault()) { //默认关注的空间，不可取消
                ToastUtil.shortShow(getContext(), "默认关注的空间不允许取消");
                return;
            }

            // The text is built before the switch but only used by the "1"/"2" dialog. For "2" it
            // names the space and also mentions deleting the chat history with that friend.
            String content = "2".equals(mSpaceInfo.getAttentionStatus()) ?
                    String.format("确认要取消关注“%s”，同时删除与该好友的聊天记录？", mSpaceInfo.getName())
                    : "确定取消关注该空间？";
            // The status must be non-null here, because switching on a null String throws
            // NullPointerException.
            switch (mSpaceInfo.getAttentionStatus()) {
                case "2":
                case "1":
                    // Two steps: a menu first, then a confirm alert, and the state changes only on
                    // the positive button. The menu's value and text are not used.
                    CircleUtils.showDeleteAttentionPopWindow(getContext(), v, new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(String value, String text) {
                            new XLAlertPopup.Builder(getContext(), v)
                                    .setTitle("取消关注").setContent(content)
                                    .setNegativeText("取消")
                                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                        @Override
                                        public void onClick(View view, boolean isPositive) {
                                            if (isPositive) {
                                                changeAttention(v);
                                            }
                                        }
                                    }).build().show();
                        }
                    });
                    break;
                case "0":
                case "3":
                    // These states change immediately with no confirmation.
                    changeAttention(v);
                    break;
                default:
                    break;
            }
        }
        // This is a separate check rather than an else, but a status-control click passes the text
        // view as v, so it never also posts the item event.
        if (v == this) {
            RxBusManager.getInstance().post(new PersonalSpaceInfoItemEvent(PersonalSpaceInfoItemEvent.ON_ITEM_CLICK, mSpaceInfo));
        }

    }

    private void changeAttention(View v) {
        // The model is changed in place, so the posted event carries the updated instance and any
        // other holder of this object sees the change. updateUI then redraws from it.
        mSpaceInfo.changeFocus();

        RxBusManager.getInstance().post(new PersonalSpaceInfoItemEvent(PersonalSpaceInfoItemEvent.ON_FOUCS_STATUS_CHANGE, mSpaceInfo));

        updateUI();
    }

    /**
     * Keeps a reference to the caller's object rather than a copy, so changeAttention changes the
     * caller's data too.
     */
    public void setSpaceInfo(SpaceInfo spaceInfo) {
        mSpaceInfo = spaceInfo;
        updateUI();
    }
}
