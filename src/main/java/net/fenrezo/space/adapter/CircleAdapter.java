/*
 * Drives the circle feed: each PostDetailBean becomes a post row, a single-space row or a
 * may-interest row, and an empty list shows a placeholder whose icon and text depend on the
 * essence setting. getMyItemViewType turns each bean into a numeric view type, getMyLayoutResId
 * maps that type to a layout, and getMyViewHolderClass picks the holder that binds it. Post rows
 * hand the bean to a CircleItemView together with the space id, creator id and share-range flag
 * given at construction.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.EmptyRecyclerViewAdapter;
import net.fenrezo.app.space.R;
import net.fenrezo.space.constant.SpaceConstant;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.view.circle.CircleItemView;
import net.fenrezo.space.view.circle.MayInterestedSpaceView;
import net.fenrezo.space.view.circle.SingleSpaceView;

public class CircleAdapter extends EmptyRecyclerViewAdapter<RE_PostDetail.PostDetailBean> {

    private String mEmptyText = "还没有发布动态哟";
    private boolean mIsEssence;
    private String mCurrentSpaceId;
    private String mCreateUserId;
    private boolean mIsShareRangeAct;

    public CircleAdapter(List<RE_PostDetail.PostDetailBean> objects, String currentSpaceId, String createUserId) {
        super(objects);
        mCurrentSpaceId = currentSpaceId;
        mCreateUserId = createUserId;
        mIsShareRangeAct = false;
    }

    /**
     * Leaves mCurrentSpaceId and mCreateUserId null, and they are passed on as null to every post
     * row.
     */
    public CircleAdapter(List<RE_PostDetail.PostDetailBean> objects, boolean isShareRangeAct) {
        super(objects);
        mIsShareRangeAct = isShareRangeAct;
    }

    /**
     * Overridable so subclasses can show their own empty icon; here the essence flag picks between
     * two built-in icons.
     */
    protected int getEmptyIcon() {
        return mIsEssence ? R.mipmap.ic_no_essence : R.mipmap.ic_no_circle;
    }

    @Override
    protected RE_PostDetail.PostDetailBean getEmptyItem() {
        RE_PostDetail.PostDetailBean bean = new RE_PostDetail.PostDetailBean();
        bean.setIsDataEmpty(true);
        return bean;
    }

    @Override
    protected int getEmptyLayoutResId() {
        return R.layout.item_empty_no_circle;
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends RE_PostDetail.PostDetailBean>> getEmptyViewHolderClass() {
        return CircleEmptyHolder.class;
    }

    @Override
    protected int getMyItemViewType(int position) {
        // Bean type 2 is checked first and yields 1001, then LIST_TYPE_MAY_INTEREST yields 1002;
        // only other beans use their post's postType, so getPostInfo() is read just for real
        // posts. Example: a bean of another type whose postType is "3" gets view type 3 and the
        // vote layout.
        int type = get(position).getType();
        return type == 2 ?
                ConvertUtil.toInt("1001") :
                type == SpaceConstant.LIST_TYPE_MAY_INTEREST ?
                        ConvertUtil.toInt("1002") :
                        ConvertUtil.toInt(get(position).getPostInfo().getPostType());
    }

    @Override
    protected int getMyLayoutResId(int viewType) {
        int layoutId;
        // Switches on the decimal text of the view type, so the case labels must match the numbers
        // ConvertUtil.toInt produced; any unlisted type falls back to item_circle.
        switch(viewType + "") {
            case "0":
                layoutId = R.layout.item_circle;
                break;
            case "2":
            case "1":
            case "7":
                layoutId = R.layout.item_circle_video_image;
                break;
            case "3":
                layoutId = R.layout.item_circle_vote;
                break;
            case "6":
                layoutId = R.layout.item_circle_activity;
                break;
            case "4":
            case "5":
                layoutId = R.layout.item_circle_share;
                break;

            case "1001":
                layoutId = R.layout.item_circle_single;
                break;
            case "1002":
                layoutId = R.layout.item_circle_may_interested;
                break;
            default:
                layoutId = R.layout.item_circle;
                break;
        }

        return layoutId;
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends RE_PostDetail.PostDetailBean>> getMyViewHolderClass(int viewType) {
        // Every post type, whatever its layout, is bound by CircleViewHolder; only 1001 and 1002
        // get their own holders.
        return viewType == ConvertUtil.toInt("1001") ?
                CircleSingleSpaceHolder.class :
                viewType == ConvertUtil.toInt("1002") ?
                        MayInterestedSpaceHolder.class :
                        CircleViewHolder.class;
    }

    public void setEmptyText(String emptyText) {
        mEmptyText = emptyText;
    }

    /**
     * Turning essence on replaces the empty text, but turning it off does not restore the default,
     * and a later setEmptyText call overrides either; the empty holder reads both values when it
     * binds.
     */
    public void setIsEssence(boolean essence) {
        mIsEssence = essence;
        if (essence) {
            mEmptyText = "还没有动态被选为精华";
        }
    }

    public class CircleViewHolder extends EfficientViewHolder<RE_PostDetail.PostDetailBean> {

        CircleItemView mCircleItemView;

        public CircleViewHolder(View itemView) {
            super(itemView);
            mCircleItemView = (CircleItemView) findViewByIdEfficient(R.id.circle_item_view);

            ((ViewGroup)itemView).requestDisallowInterceptTouchEvent(true);

            mCircleItemView.setCanViewPariseUser(true);
        }

        @Override
        protected void updateView(Context context, RE_PostDetail.PostDetailBean postDetailBean) {
            mCircleItemView.bindData(postDetailBean, false, mIsShareRangeAct, mCurrentSpaceId, mCreateUserId);

        }
    }

    public class CircleSingleSpaceHolder extends EfficientViewHolder<RE_PostDetail.PostDetailBean> {

        private SingleSpaceView mSingleSpaceView;

        public CircleSingleSpaceHolder(View itemView) {
            super(itemView);
            // The layout's root must itself be a SingleSpaceView, since the item view is cast
            // directly.
            mSingleSpaceView = (SingleSpaceView) itemView;
        }

        @Override
        protected void updateView(Context context, RE_PostDetail.PostDetailBean postDetailBean) {
            mSingleSpaceView.bindData(postDetailBean);
        }
    }

    public class MayInterestedSpaceHolder extends EfficientViewHolder<RE_PostDetail.PostDetailBean> {

        private MayInterestedSpaceView mMayInterestedSpaceView;
        private View emptyPostView;
        private CircleAdapter adapter;

        public MayInterestedSpaceHolder(View itemView) {
            super(itemView);
            mMayInterestedSpaceView = (MayInterestedSpaceView) itemView;
            // A view can have only one parent, so it is removed before being re-added as the first
            // child of the may-interest view.
            emptyPostView = findViewByIdEfficient(R.id.tv_empty_post);
            mMayInterestedSpaceView.removeView(emptyPostView);
            mMayInterestedSpaceView.addView(emptyPostView, 0);

            adapter = CircleAdapter.this;
        }

        private void refreshEmptyPostView() {
            // Shows the empty-post notice only when this row is the adapter's sole item, meaning
            // the feed holds no posts; with 1 item of type 1002 it is visible, with 3 items it is
            // gone.
            if (adapter.getItemCount() == 1 &&
                    adapter.getItemViewType(0) == getItemViewType()) {
                emptyPostView.setVisibility(View.VISIBLE);
            } else {
                emptyPostView.setVisibility(View.GONE);
            }
        }

        @Override
        protected void updateView(Context context, RE_PostDetail.PostDetailBean postDetailBean) {
            mMayInterestedSpaceView.bindData(postDetailBean.getMayInterestedSpaces());
            // Rechecked on every bind, since the item count may differ from when the holder was
            // created.
            refreshEmptyPostView();
        }
    }

    public class CircleEmptyHolder extends EfficientViewHolder<RE_PostDetail.PostDetailBean> {
        public CircleEmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, RE_PostDetail.PostDetailBean postDetailBean) {
            setImageResource(R.id.iv_empty, getEmptyIcon());
            setText(R.id.tv_empty_desc, mEmptyText);
        }
    }
}
