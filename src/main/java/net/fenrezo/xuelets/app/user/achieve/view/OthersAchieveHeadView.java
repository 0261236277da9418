/*
 * Provides the header shown above an achievement list: it inflates its own layout into this
 * vertical, centered LinearLayout and stretches to full width. setUserInfo picks one of two modes.
 * For another user it shows their circular avatar, their name and, if given, their school. For the
 * viewer themself it hides those views, shows a title icon and switches to a different background
 * image.
 */
package net.fenrezo.xuelets.app.user.achieve.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.app.user.R;

public class OthersAchieveHeadView extends LinearLayout {

    ImageView mIvUserPhoto;
    TextView mIvUserName;
    TextView mIvUserSchool;
    ImageView mIvTitleIcon;

    public OthersAchieveHeadView(Context context) {
        super(context);
        init();
    }

    public OthersAchieveHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OthersAchieveHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_header_others_achieve, this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.mipmap.bg_achieve_title);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header fills the width and its
        // height fits its content.
        setLayoutParams(new LayoutParams(-1, -2));
        mIvUserPhoto = (ImageView) findViewById(R.id.iv_user_photo);
        mIvUserName = (TextView) findViewById(R.id.iv_user_name);
        mIvUserSchool = (TextView) findViewById(R.id.iv_user_school);
        mIvTitleIcon = (ImageView) findViewById(R.id.iv_user_title_icon);

    }

    /**
     * When isSelf is true, the photo URL, name and school are ignored. The background is replaced
     * only in that branch; the other branch leaves the current background as it is.
     */
    public void setUserInfo(String photoUrl, String userName, String school,boolean isSelf) {
        if (!isSelf) {
            ImageManager.bindImage(getContext(), mIvUserPhoto, photoUrl, ImageManager.getCommonProvider().getCircleAvatarOption());
            mIvUserName.setText(userName);
            // An empty or null school hides the school line rather than leaving a blank row.
            if (TextUtils.isEmpty(school)) {
                mIvUserSchool.setVisibility(GONE);
            } else {
                mIvUserSchool.setVisibility(VISIBLE);
                mIvUserSchool.setText(school);
            }
            mIvUserPhoto.setVisibility(VISIBLE);
            mIvUserName.setVisibility(VISIBLE);
            mIvTitleIcon.setVisibility(GONE);
        } else {
            mIvUserPhoto.setVisibility(GONE);
            mIvUserName.setVisibility(GONE);
            mIvUserSchool.setVisibility(GONE);
            mIvTitleIcon.setVisibility(VISIBLE);
            setBackgroundResource(R.mipmap.icon_self_achieve_title);
        }
    }
}
