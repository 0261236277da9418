/*
 * A compact card for one post: a thumbnail chosen by post type or by the first media resource, the
 * author name, the text, and comment and like counts. Tapping the card opens
 * CircleNewDetailActivity with the whole post bean as a Serializable extra under the key "data".
 * The bordered background and 12dp padding are set once, in the constructor.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.file.FileTypes;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleNewDetailActivity;
import net.fenrezo.space.model.re.RE_PostDetail;

public class SingleSpaceItemView extends RelativeLayout implements View.OnClickListener {
    private static final int PADDING = DisplayUtil.dip2px(12);
    private ImageView mIvImage;
    private TextView mTvName, mTvContent, mTvDesc;
    private RE_PostDetail.PostDetailBean mPostDetailBean;

    public SingleSpaceItemView(Context context) {
        this(context, null);
    }

    public SingleSpaceItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleSpaceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.view_space_single_item, this);
        mIvImage = (ImageView) findViewById(R.id.iv_image_single_item);
        mTvName = (TextView) findViewById(R.id.tv_name_single_item);
        mTvContent = (TextView) findViewById(R.id.tv_content_single_item);
        mTvDesc = (TextView) findViewById(R.id.tv_desc_single_item);
        // The background is set before the padding because setting a drawable background can
        // replace the view's padding with the drawable's own.
        setBackgroundDrawable(getResources().getDrawable(R.drawable.square_gray_white_border));
        setPadding(PADDING, PADDING, PADDING, PADDING);
        setOnClickListener(this);
    }

    private void setImageIcon(RE_PostDetail.PostDetailBean bean) {
        // Starts hidden, and each matching branch shows it. Post types 3 and 6 get fixed icons.
        // Otherwise the first image or video resource's small URL is loaded, and resources with
        // neither fall back to a generic icon. With no type match and no resources the image stays
        // hidden.
        mIvImage.setVisibility(GONE);
        String postType = bean.getPostInfo().getPostType();
        if (CommonUtil.equals(postType, "3")) {
            mIvImage.setVisibility(VISIBLE);
            mIvImage.setImageResource(R.mipmap.space_single_item_img_vote);
        } else if (CommonUtil.equals(postType, "6")) {
            mIvImage.setVisibility(VISIBLE);
            mIvImage.setImageResource(R.mipmap.space_single_item_img_act);
        } else if (!CommonUtil.isEmpty(bean.getPostInfo().getResources())) {
            for (M_Resource res : bean.getPostInfo().getResources()) {
                // With resources [pdf, image, video], the image's small URL is loaded; the video
                // is never checked.
                if (FileTypes.isFileImage(res.getFiletype()) || FileTypes.isFileVideo(res.getFiletype())) {
                    mIvImage.setVisibility(VISIBLE);
                    ImageManager.bindImage(mIvImage, res.getSmallurl());
                    // Returns at the first match, which skips the generic fallback below.
                    return;
                }
            }
            mIvImage.setVisibility(VISIBLE);
            mIvImage.setImageResource(R.mipmap.space_single_item_img_res);
        }
    }

    public void bindData(RE_PostDetail.PostDetailBean bean) {
        mPostDetailBean = bean;
        setImageIcon(bean);
        // The name is followed by a full-width colon, so the content reads as a reply line.
        mTvName.setText(bean.getUserName() + "：");
        mTvContent.setText(bean.getPostInfo().getTextContent());
        // Both counts go in through %s as given, without any number formatting.
        mTvDesc.setText(String.format("评论：%s  |  点赞：%s", bean.getPostInfo().getEvaCount(), bean.getPostInfo().getPraiseCount()));
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            Bundle bundle = new Bundle();
            // The bean travels in the Bundle, so the started activity gets a serialized copy, not
            // this instance.
            bundle.putSerializable("data", mPostDetailBean);
            Intent intent = new Intent(getContext(), CircleNewDetailActivity.class);
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        }
    }
}
