/*
 * One row in a list of suggested spaces: avatar, name, role, a summary line, a certification badge
 * and an attention button. Clicking the row opens the member detail screen. Clicking the button
 * goes through AttentionHelper, which sends an attention request straight away for statuses 0 and
 * 3. For statuses 1 and 2 it asks for confirmation before cancelling. The helper keeps no state of
 * its own: it changes the passed SpaceInfo, redraws the passed button and posts a
 * PersonalSpaceInfoItemEvent. A helper can be shared through setAttentionHelper; otherwise each
 * row makes its own the first time one is needed.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.SpaceMemberDetailActivity;
import net.fenrezo.space.events.PersonalSpaceInfoItemEvent;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.model.re.RE_Attention;
import net.fenrezo.space.util.CircleUtils;

public class MayInterestedSpaceItemView extends RelativeLayout implements View.OnClickListener {
    private ImageView mIvIcon, mIvCert;
    private TextView mTvName, mTvRole, mTvDesc, mTvAttention;
    private SpaceInfo mSpaceInfo;
    private AttentionHelper mAttentionHelper;

    public MayInterestedSpaceItemView(Context context) {
        this(context, null);
    }

    public MayInterestedSpaceItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MayInterestedSpaceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Created only when first needed, so a helper set through setAttentionHelper beforehand is
     * used instead of a new one.
     */
    private AttentionHelper getAttentionHelper() {
        if (mAttentionHelper == null) {
            mAttentionHelper = new AttentionHelper();
        }
        return mAttentionHelper;
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.view_space_interests_item, this);
        mIvIcon = (ImageView) findViewById(R.id.iv_icon_space_interest);
        mTvName = (TextView) findViewById(R.id.tv_name_space_interest);
        mTvRole = (TextView) findViewById(R.id.tv_role_space_interest);
        mTvDesc = (TextView) findViewById(R.id.tv_desc_space_interest);
        mTvAttention = (TextView) findViewById(R.id.tv_attention_space_interest);
        mIvCert = (ImageView) findViewById(R.id.iv_icon_space_interest_cert_icon);
        setBackgroundColor(Color.WHITE);
        setOnClickListener(this);
    }

    private void setAttentionStatus() {
        // The button listener is set again on each bind before the helper draws the current
        // status.
        mTvAttention.setOnClickListener(this);
        getAttentionHelper().setAttentionStatus(mTvAttention, mSpaceInfo);
    }

    public void bindData(SpaceInfo data) {
        // Kept for the click handlers, so clicks need bindData to have run first.
        mSpaceInfo = data;
        //icon
        ImageManager.bindImage(mIvIcon, data.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        //name
        mTvName.setText(data.getName());
        //role
        mTvRole.setText(data.getDutyName());
        // Both values go in through %s as given, so a null prints as the text "null".
        mTvDesc.setText(String.format("%s 动态  |  %s", data.getDcount(), data.getFoucnt()));
        //cert state
        CircleUtils.bindCert(data.isCert(), data.getSmallIcon(), mIvCert);
        //attention state
        setAttentionStatus();
    }

    @Override
    public void onClick(View v) {
        // The row and the button share this listener, so the source view decides the action.
        if (v == this) {
            SpaceMemberDetailActivity.show(getContext(), mSpaceInfo.getId(), true);
        } else if (v == mTvAttention) {
            getAttentionHelper().onAttentionViewClick(mTvAttention, mSpaceInfo);
        }
    }

    public void setAttentionHelper(AttentionHelper attentionHelper) {
        mAttentionHelper = attentionHelper;
    }

    /**
     * Has no fields; all state lives in the SpaceInfo and TextView passed in, so one instance can
     * serve many rows.
     */
    public static class AttentionHelper {
        private void attentionSpace(final TextView view, final SpaceInfo info) {
            CircleUtils.saveAttention(view.getContext(), info.getId(), new CircleUtils.AttentionCallback() {
                @Override
                public void callBack(Object result, boolean success) {
                    RE_Attention attention = (RE_Attention) result;
                    // Only a successful reply updates the status from the server's result and
                    // redraws. On failure the button keeps its old state and no event is posted.
                    if (success) {
                        info.setAttentionStatus(attention.getAttentionStatus());
                        setAttentionStatus(view, info);

                        // The same ON_FOUCS_STATUS_CHANGE event is posted after both follow and
                        // unfollow, carrying the updated info.
                        PersonalSpaceInfoItemEvent event = new PersonalSpaceInfoItemEvent(PersonalSpaceInfoItemEvent.ON_FOUCS_STATUS_CHANGE, info);
                        RxBusManager.getInstance().post(event);
                    }
                }
            });
        }

        private void toCancelAttention(final TextView anchor, final SpaceInfo spaceInfo) {
            CircleUtils.showDeleteAttentionPopWindow(anchor.getContext(), anchor, new XLMenuPopup.IMenuOptionListener() {
                @Override
                public void onMenuClick(String id, String text) {
                    //告知用户删除好友，聊天记录同时删除
                    String content = "确定取消关注该空间？";
                    // Status 2 gets a message that names the space and mentions deleting chat
                    // history; every other status gets the plain confirmation.
                    if (CommonUtil.equals(spaceInfo.getAttentionStatus(), "2")) {
                        content = String.format("确认要取消关注“%s”，同时删除与该好友的聊天记录？", spaceInfo.getName());
                    }

                    new XLAlertPopup.Builder(anchor.getContext(), anchor)
                            .setTitle("取消关注")
                            .setContent(content)
                            .setNegativeText("取消")
                            .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                @Override
                                public void onClick(View v, boolean isConfirmClicked) {
                                    // The confirm button runs deleteAttention; the negative button
                                    // only closes the popup.
                                    if (isConfirmClicked) {
                                        deleteAttention(anchor, spaceInfo);
                                    }
                                }
                            })
                            .build()
                            .show();
                }
            });
        }

        private void deleteAttention(final TextView view, final SpaceInfo info) {
            CircleUtils.deleteAttention(view.getContext(), info.getId(), new CircleUtils.AttentionCallback() {
                @Override
                public void callBack(Object result, boolean success) {
                    // Sets the space to status 0 (not followed) and redraws the button, then posts
                    // the same change event that a follow posts.
                    info.setAttentionStatus("0");
                    setAttentionStatus(view, info);

                    PersonalSpaceInfoItemEvent event = new PersonalSpaceInfoItemEvent(PersonalSpaceInfoItemEvent.ON_FOUCS_STATUS_CHANGE, info);
                    RxBusManager.getInstance().post(event);
                }
            });
        }

        /**
         * 关注处理
         */
        public boolean onAttentionViewClick(final TextView view, SpaceInfo info) {
            // Returns true when the click started an action. Any other status, including null,
            // does nothing and returns false.
            if ("0".equals(info.getAttentionStatus()) || "3".equals(info.getAttentionStatus())) {
                //无关系，点击-> 关注
                attentionSpace(view, info);
                return true;
            } else if (CommonUtil.equals(info.getAttentionStatus(), "1")
                    || CommonUtil.equals(info.getAttentionStatus(), "2")) {
                //弹窗
                toCancelAttention(view, info);
                return true;
            }
            return false;
        }

        /*
         * 0, 3: 未关注状态, 左方图标人+号, 字是关注
         * 1: 已关注
         * 2: 互相关注
         */
        public boolean setAttentionStatus(TextView view, SpaceInfo info) {
            // A switch on a String needs the status to be non-null. An unknown status returns
            // false and leaves the view unchanged.
            switch (info.getAttentionStatus()) {
                case "0":
                case "3":
                    view.setText("关注");
                    view.setTextColor(0xFF4285F4);
                    view.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_people_add, 0, 0, 0);
                    break;
                case "1":
                    view.setTextColor(0xFF757575);
                    view.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_gray_people_right, 0, R.mipmap.ic_add_book_triangle_down, 0);
                    view.setText("已关注");
                    break;
                case "2":
                    view.setTextColor(0xFF757575);
                    view.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_double_arrow, 0, R.mipmap.ic_add_book_triangle_down, 0);
                    view.setText("互相关注");
                    break;
                default:
                    return false;
            }
            return true;
        }
    }
}
