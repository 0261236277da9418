/*
 * Works as the follow and unfollow button for a space, drawn as one image whose drawable level
 * selects one of three icons. bindData stores the space bean and decides visibility: the button is
 * hidden for the user's own space, the default space and the class types, and otherwise shows the
 * bean's attention status mapped to a type. A click either follows at once, or opens a menu and
 * then a confirmation before unfollowing. Each server callback maps the new status, writes it back
 * into the bean, moves the bean's fan count by one, and posts change events on both RxBus and
 * EventBus. The click path relies on mSpaceBean and mAttentionType, so bindData must run first.
 */
package net.fenrezo.space.view.circle.cover;

import android.content.Context;
import android.graphics.drawable.LevelListDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.AttentionChangeEvent;
import net.fenrezo.space.events.DeleteWorkCirCleEvent;
import net.fenrezo.space.events.FocusChangeEvent;
import net.fenrezo.space.model.re.RE_Attention;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SpaceUtils;

public class AttentionView extends AppCompatImageView implements View.OnClickListener {

    /**
     * These values serve both as the attention type and as the image level passed to the
     * LevelListDrawable.
     */
    public static final int ATTENTION_ALREADY = 1;
    public static final int ATTENTION_EACHOTHER = 2;
    public static final int ATTENTION_NO = 0;
    public static final int ATTENTION_NONE = -1;
    /**
     * Starts as NONE and is reset to NONE on every bind; NONE means the button stays hidden.
     */
    private int mAttentionType = ATTENTION_NONE;
    private Re_Space.WrapperBean mSpaceBean;

    public AttentionView(Context context) {
        super(context);
        initView(context);
    }

    public AttentionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AttentionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Maps the status string the same way updateAttentionType does and reports whether the mapped
     * type differs from the current one. For example, if the current type is NO, "1" maps to
     * ALREADY, updates the bean and returns true, while "3" maps to NO and returns false. Unknown
     * strings map to NONE. The switch needs a non-null string.
     */
    private boolean changeAttentionStatus(String attentionStatus) {
        boolean haveChanged = false;
        int attentionType;
        switch (attentionStatus) {
            case "-1":
            default:
                attentionType = ATTENTION_NONE;
                break;
            case "0":
            case "3":
                attentionType = ATTENTION_NO;
                break;
            case "1":
                attentionType = ATTENTION_ALREADY;
                break;
            case "2":
                attentionType = ATTENTION_EACHOTHER;
                break;
        }

        if (attentionType != mAttentionType) {
            //如果返回的状态类型和当前判断的类型不一致
            mSpaceBean.setAttentionStatus(attentionStatus);
            // Applies the change through updateAttentionType, which maps the string again and
            // updates the icon and visibility.
            updateAttentionType(attentionStatus);
            haveChanged = true;
        }
        return haveChanged;
    }

    private void initView(Context context) {
        LevelListDrawable levelListDrawable = new LevelListDrawable();
        // All three ranges start at 0, and the first range that contains the level wins. Level 0
        // matches 0..0 (no), level 1 skips 0..0 and matches 0..1 (already), and level 2 reaches
        // 0..2 (each other).
        levelListDrawable.addLevel(0, ATTENTION_NO, ContextCompat.getDrawable(context, R.mipmap.space_attention_no));
        levelListDrawable.addLevel(0, ATTENTION_ALREADY, ContextCompat.getDrawable(context, R.mipmap.space_attention_already));
        levelListDrawable.addLevel(0, ATTENTION_EACHOTHER, ContextCompat.getDrawable(context, R.mipmap.space_attention_eachother));

        setImageDrawable(levelListDrawable);
        setOnClickListener(this);
        // The button stays hidden until bindData finds a visible status.
        setVisibility(GONE);
    }

    private void toAttention() {
        // The bean is captured at the time of the click, so the callback updates that bean even if
        // the view is bound to another space before the reply arrives.
        final Re_Space.WrapperBean spaceBean = mSpaceBean;
        CircleUtils.saveAttention(getContext(), spaceBean.getId(), new CircleUtils.AttentionCallback() {
            @Override
            public void callBack(Object object, boolean isSuccess) {
                // The callback object is expected to be an RE_Attention that carries the server's
                // new status.
                if (changeAttentionStatus(((RE_Attention) object).getAttentionStatus())) {
                    // The fan count moves only when the status really changed; for example, "41"
                    // becomes "42".
                    int fcount = ConvertUtil.toInt(spaceBean.getFcount()) + 1;
                    spaceBean.setFcount(fcount + "");

                    RxBusManager.getInstance().post(new FocusChangeEvent(true));
                    EventBusManager.post(new AttentionChangeEvent(spaceBean.getId(), 1));
                }
            }
        });
    }

    /**
     * The flow runs in four steps: a menu popup, then onMenuClick builds the confirmation text,
     * then a positive answer calls deleteAttention, then the callback updates state.
     */
    private void toCancelAttention() {
        //请求取消关注
        final Re_Space.WrapperBean spaceBean = mSpaceBean;
        CircleUtils.showDeleteAttentionPopWindow(getContext(), AttentionView.this, new XLMenuPopup.IMenuOptionListener() {
            private void deleteAttention() {
                CircleUtils.deleteAttention(getContext(), spaceBean.getId(), new CircleUtils.AttentionCallback() {
                    @Override
                    public void callBack(Object object, boolean isSuccess) {
                        // The new status is set locally to "0" instead of being read from the
                        // reply, so this returns false only if the type is already NO.
                        if (changeAttentionStatus(AttentionView.ATTENTION_NO + "")) {
                            int fcount = ConvertUtil.toInt(spaceBean.getFcount()) - 1;
                            spaceBean.setFcount(fcount + "");
                            RxBusManager.getInstance().post(new FocusChangeEvent(false));
                            EventBusManager.post(new AttentionChangeEvent(spaceBean.getId(), -1));
                            // When the logged-in user is in the bean's cusers and the space type
                            // is Famous or Interest, a DeleteWorkCirCleEvent is posted in addition
                            // to the regular events.
                            if (!CommonUtil.isEmpty(spaceBean.getCusers()) && spaceBean.getCusers().contains(LoginManager.getInstance().getUserId())) {
                                if (CommonUtil.equals("Famous", spaceBean.getType()) ||
                                        CommonUtil.equals("Interest", spaceBean.getType())) {
                                    RxBusManager.getInstance().post(new DeleteWorkCirCleEvent());
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onMenuClick(String optionId, String optionName) {
                String attentionStr;
                // For a mutual follow, the message names the space and warns that the chat history
                // will be deleted; otherwise a generic confirmation is shown.
                if (mAttentionType == ATTENTION_EACHOTHER) {
                    attentionStr = String.format("确认要取消关注“%s”，同时删除与该好友的聊天记录？", spaceBean.getName());
                } else {
                    attentionStr = "确定取消关注该空间？";
                }

                XLAlertPopup alertPopup = new XLAlertPopup.Builder(getContext(), AttentionView.this)
                        .setTitle("取消关注")
                        .setContent(attentionStr)
                        .setNegativeText("取消")
                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                            @Override
                            public void onClick(View v, boolean isPositive) {
                                // Only the positive button triggers the delete request; the
                                // negative button just closes the popup.
                                if (isPositive) {
                                    deleteAttention();
                                }
                            }
                        }).build();
                alertPopup.show();
            }
        });
    }

    /**
     * Sets mAttentionType from the string and makes the view match it: hidden for NONE, and
     * otherwise shown with the image level equal to the type.
     */
    private void updateAttentionType(String attentionStatus) {
        switch (attentionStatus) {
            case "-1":
            default:
                mAttentionType = ATTENTION_NONE;
                break;
            case "0":
            case "3":
                mAttentionType = ATTENTION_NO;
                break;
            case "1":
                mAttentionType = ATTENTION_ALREADY;
                break;
            case "2":
                mAttentionType = ATTENTION_EACHOTHER;
                break;
        }

        if (mAttentionType == ATTENTION_NONE) {
            setVisibility(GONE);
        } else {
            setImageLevel(mAttentionType);
            setVisibility(VISIBLE);
        }
    }

    public void bindData(Re_Space.WrapperBean spaceBean) {
        mSpaceBean = spaceBean;
        // The type is reset before the checks below, so the spaces hidden here stay at NONE.
        mAttentionType = ATTENTION_NONE;

        // The own space and the default space never get a follow button.
        if (SpaceUtils.isSelfSpace(spaceBean) || CommonUtil.isOne(spaceBean.getIsDefault())) {//自己空间或者默认空间
            setVisibility(GONE);
        } else {
            String type = spaceBean.getType();
            if (CommonUtil.equals(type, "WalkingClass") || CommonUtil.equals(type, "Class")) {
                setVisibility(GONE);
            } else {
                updateAttentionType(spaceBean.getAttentionStatus());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // When the view is unbound or has no known status, a click hides the button instead of
        // sending a request.
        if (mAttentionType == ATTENTION_NONE || mSpaceBean == null) {
            setVisibility(GONE);
        } else {
            // NO follows directly; ALREADY and EACHOTHER both go through the unfollow
            // confirmation.
            if (mAttentionType == ATTENTION_NO) {
                toAttention();
            } else {
                toCancelAttention();
            }
        }
    }
}
