/*
 * Renders one space as a card: a banner, a round icon, the name, a count line, an enter button and
 * a vertical list of post rows. The constructors inflate the layout and cache the child views.
 * bindData fills the header from one PostDetailBean and then hands the bean's posts to
 * bindPostItems. bindPostItems reuses the SingleSpaceItemView rows already in the container, adds
 * rows only when there are more posts than rows, and hides the extra rows, so binding again with
 * fewer posts never removes views.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.SpaceMemberDetailActivity;
import net.fenrezo.space.model.re.RE_PostDetail;

public class SingleSpaceView extends RelativeLayout {

    private ImageView mIvBanner;
    private ImageView mIvIcon;
    private TextView mTvName;
    private TextView mTvDesc;
    private TextView mTvEnter;
    private LinearLayout mLlContainer;

    public SingleSpaceView(Context context) {
        this(context, null, 0);
    }

    public SingleSpaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleSpaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    /**
     * Shows one row per post by reusing rows from earlier binds rather than rebuilding the
     * container.
     */
    private void bindPostItems(List<RE_PostDetail.PostDetailBean> posts) {

        // A null list counts as zero posts, and zero posts hides the whole container.
        int postCount = (posts == null ? 0 : posts.size());
        if (postCount == 0) {
            mLlContainer.setVisibility(GONE);
            return;
        }

        mLlContainer.setVisibility(VISIBLE);

        int childCount = mLlContainer.getChildCount();
        // Rows are only ever added here, never removed. For example, 2 existing rows and 5 posts
        // add 3 rows; 5 existing rows and 2 posts add none, and the loop below hides rows 2 to 4.
        if (childCount < postCount) {
            for (int i = 0; i < postCount - childCount; i++) {
                SingleSpaceItemView singleSpaceItemView = new SingleSpaceItemView(getContext());
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each row gets a 5dp bottom margin to separate it from the next row.
                layoutParam.setMargins(0, 0, 0, DisplayUtil.dip2px(5));
                mLlContainer.addView(singleSpaceItemView, layoutParam);
            }
        }

        // Walks every child, including rows left over from earlier binds. The cast requires every
        // child of the container to be a SingleSpaceItemView, so the layout must not put other
        // views inside it.
        for (int i = 0; i < mLlContainer.getChildCount(); i++) {
            SingleSpaceItemView view = (SingleSpaceItemView) mLlContainer.getChildAt(i);
            if (i < postCount) {
                view.setVisibility(VISIBLE);
                view.bindData(posts.get(i));
            } else {
                view.setVisibility(GONE);
            }
        }
    }

    private void initView(Context context) {
        // The layout is attached to this view, so the findViewById calls below can resolve its
        // children; they must resolve before bindData runs.
        inflate(context, R.layout.view_space_single, this);
        mIvBanner = (ImageView) findViewById(R.id.iv_banner_space_single);
        mIvIcon = (ImageView) findViewById(R.id.iv_icon_space_single);
        mTvName = (TextView) findViewById(R.id.tv_name_space_single);
        mTvDesc = (TextView) findViewById(R.id.tv_desc_space_single);
        mTvEnter = (TextView) findViewById(R.id.tv_enter_space_single);
        mLlContainer = (LinearLayout) findViewById(R.id.ll_container_space_single);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * The bean must not be null. The click listener is replaced on every bind and captures this
     * bean, so the enter button always opens the space that was bound last.
     */
    public void bindData(final RE_PostDetail.PostDetailBean postDetailBean) {
        ImageOption imageOption = new ImageOption();
        imageOption.setErrorDrawableId(R.mipmap.bg_space_banner_default);
        ImageManager.bindImage(mIvBanner, postDetailBean.getBanner7(), imageOption);
        // The icon uses the shared circular avatar option, while the banner falls back to the
        // default banner drawable if loading fails.
        ImageManager.bindImage(mIvIcon, postDetailBean.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        mTvName.setText(postDetailBean.getSpaceName());
        // Builds the count line from the two counts. For example, 12 and 3 give "12 动态  |  3 粉丝".
        mTvDesc.setText(String.format("%d 动态  |  %d 粉丝", postDetailBean.getDcount(), postDetailBean.getFcount()));
        mTvEnter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SpaceMemberDetailActivity.show(getContext(), postDetailBean.getSpaceId(), true);
            }
        });

        bindPostItems(postDetailBean.getPosts());
    }
}
