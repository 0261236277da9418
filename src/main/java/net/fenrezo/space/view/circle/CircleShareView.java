/*
 * Renders a shared item inside a post card and routes taps on it to the matching screen. It shows
 * either a bordered card with the shared text or, for share type "3", an image with only a source
 * line. initContentView replaces the parent item's content area with this layout and creates the
 * views and image option that bindData and onClick use, so it has to run before either. bindData
 * fills the share block after the parent item binds the rest of the post. onClick reads the stored
 * post bean and opens a routed speaking screen, a space page, a web page or an image preview, or
 * posts a jump event.
 */
package net.fenrezo.space.view.circle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.fenrezo.android.common.config.ThirdConfigManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.common.webview.MainJumpEvent;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_Share;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.util.CircleUtils;

public class CircleShareView extends CircleItemView implements View.OnClickListener {

    /**
     * Side margin of the share block, converted to pixels once when the class loads.
     */
    public static final int DIP_12 = DisplayUtil.dip2px(12);
    private ImageView mImageView;
    private TextView mTvContent;
    private TextView mTvFrom;

    private RE_PostDetail.PostDetailBean.PostInfoBean postInfoBean;
    private View mContentView;
    private ImageOption mImageOption;
    private View mLlContainer;

    public CircleShareView(Context context) {
        super(context);
    }

    public CircleShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(RE_PostDetail.PostDetailBean postDetailBean, boolean isDetail, boolean isShareRangeAct, String currentSpaceId, String createUserId) {
        // The parent binds the common parts of the post first; this method only fills the share
        // block.
        super.bindData(postDetailBean, isDetail, isShareRangeAct, currentSpaceId, createUserId);
        postInfoBean = postDetailBean.getPostInfo();
        M_Share share = postInfoBean.getShare();
        // With no share object the block keeps whatever it showed before.
        if (share != null) {
            // In image-only mode the background and text are dropped and clicks move from the
            // whole card to the image and the source line. Each mode clears the other mode's
            // listeners, so a reused view does not keep stale targets.
            if ("3".equals(share.getType())) {
                mLlContainer.setBackgroundColor(Color.TRANSPARENT);
                mTvContent.setVisibility(View.GONE);
                ImageManager.bindImage(mImageView, share.getIcon(), mImageOption);
                mContentView.setOnClickListener(null);
                mImageView.setOnClickListener(this);
                mTvFrom.setOnClickListener(this);
            } else {
                mLlContainer.setBackgroundResource(R.drawable.bg_kuang_share);
                mTvContent.setVisibility(View.VISIBLE);
                mTvContent.setText(share.getContent());
                mContentView.setOnClickListener(this);
                mImageView.setOnClickListener(null);
                mTvFrom.setOnClickListener(null);
            }
            // The icon set here is the one that stays for every share type. Post type "4" always
            // shows the fixed speaking icon, even over the image bound above for type "3". Other
            // posts show the share icon when one is present and the app icon otherwise.
            if ("4".equals(postInfoBean.getPostType())) {
                mImageView.setImageResource(R.mipmap.icon_spoken_test);
            } else {
                if (!TextUtils.isEmpty(share.getIcon())) {
                    ImageManager.bindImage(mImageView, share.getIcon(), mImageOption);//如果字段有值，不管类型是否未图片，都显示传过来的图片
                } else {
                    mImageView.setImageResource(ThirdConfigManager.APP_ICON_RES);//若果无值，显示默认的图标
                }
            }
            mTvFrom.setText("来自：" + share.getSourceLoad());
        }
    }

    @Override
    public void initContentView() {
        super.initContentView();
        // Whatever the parent placed in the content container is removed, so only the share layout
        // remains in it.
        mContentContainer.removeAllViews();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DIP_12, 0, DIP_12, 0);
        mContentView = View.inflate(getContext(), R.layout.circle_share, null);
        mContentView.setBackgroundColor(Color.WHITE);
        mImageView = (ImageView) mContentView.findViewById(R.id.iv_share);
        mTvContent = (TextView) mContentView.findViewById(R.id.tv_share_content);
        mTvFrom = (TextView) mContentView.findViewById(R.id.tv_share_from);
        mLlContainer = mContentView.findViewById(R.id.ll_share);
        // One image option built around the default image resource, reused for every bind.
        mImageOption = new ImageOption(R.mipmap.ic_default_image);
        mContentContainer.addView(mContentView, layoutParams);
    }

    @Override
    public void onClick(View v) {
        // Whole-card taps only arrive in text mode, because bindData attaches this listener to the
        // card only there.
        if (v == mContentView) {
            if ("4".equals(postInfoBean.getPostType())) {//口语
                HashMap<String, String> params = new HashMap<>();
                params.put("mode", "result");
                params.put("studentId", LoginManager.getInstance().getChildrenStudentId());
                params.put("postId", postInfoBean.getPostId());
                params.put("schoolId", postInfoBean.getSchoolId());
                // The speaking-test result screen is opened through the router by path, with the
                // child's student id, the post id and the school id as string parameters.
                XLRouteHelper.want("english/speak", params).by(getContext()).go();
            } else if ("5".equals(postInfoBean.getPostType()) && "1".equals(postInfoBean.getShare().getType())) {
                // A type "5" post that shares type "1" opens the space named by the share's pId;
                // every other post opens a web page titled with the post text.
                CircleUtils.turnToSpaceActivityFromPhoto(getContext(), postInfoBean.getShare().getpId(), true);
            } else {
                M_Share share = postInfoBean.getShare();
                HashMap<String, String> params = new HashMap<>();
                params.put("source", share.getSourceLoad());
                params.put("pid", share.getpId());
                CommonWebViewActivity.start(getContext(), postInfoBean.getTextContent(), share.getpId(), params);
            }
        } else if (v == mImageView) {
            // The preview opens a one-image list at index 0 and is skipped when the share has no
            // icon.
            if (postInfoBean.getShare() != null && !TextUtils.isEmpty(postInfoBean.getShare().getIcon())) {
                ArrayList<String> list = new ArrayList<>();
                list.add(postInfoBean.getShare().getIcon());
                XLImagePreviewActivity.start((Activity) getContext(), list, 0);
            }
        } else if (v == mTvFrom && "5".equals(postInfoBean.getPostType()) && "3".equals(postInfoBean.getShare().getType())) {
            // The source line acts only for a type "5" post in image-only mode, where it posts a
            // MainJumpEvent for the host screen to handle.
            RxBusManager.getInstance().post(new MainJumpEvent(2));
        }
    }
}
