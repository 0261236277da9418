/*
 * Feeds a grid of activity media files split into dated groups: entries with a titleTime become
 * title rows, the rest become square media cells, and an empty list shows a placeholder row.
 * Tapping a cell with a URL opens an image preview over the whole list or plays a video, and a
 * long press opens a file popup built from the entry's name, size, suffix, key and sharer.
 * setGridItemWidth must run before cells are created, because each CircleActHolder reads the
 * stored size and spacing once in its constructor.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.EmptyRecyclerViewAdapter;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.SpaceImagePreviewActivity;
import net.fenrezo.space.model.CircleActFileBean;
import net.fenrezo.space.view.circle.CircleActMediaView;

public class CircleActListAdapter extends EmptyRecyclerViewAdapter<CircleActFileBean> {

    /**
     * File type code for images; NORMAL_ITEM shares the value 1 but is a view type, and the two
     * are never compared with each other.
     */
    private static final int FILE_TYPE_IMAGE = 1;
    private static final int NORMAL_ITEM = 1;
    private static final int GROUP_ITEM = 2;

    private int mHalfItemSpace;
    private String mShareUserId;
    private int mItemSize;

    public CircleActListAdapter(List<CircleActFileBean> objects) {
        super(objects);
        setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CircleActFileBean>() {
            @Override
            public void onItemClick(EfficientAdapter<CircleActFileBean> adapter, View view, CircleActFileBean object, int index) {
                // Entries with a null or empty URL do nothing on tap.
                if (TextUtils.isEmpty(object.getUrl())) {
                    return;
                }
                // Any type other than FILE_TYPE_IMAGE is treated as video.
                if(object.getType() == FILE_TYPE_IMAGE){
                    // The preview receives the full backing list together with the tapped URL, not
                    // just the one entry.
                    startPreview(getObjects(), view, object.getUrl());
                }else{
                    XLVideoActivity.configPlayer(view.getContext())
                            .play(object.getUrl());
                }
            }

        });
        setOnItemLongClickListener(new EfficientAdapter.OnItemLongClickListener<CircleActFileBean>() {

            @Override
            public void onLongItemClick(EfficientAdapter<CircleActFileBean> adapter, View view, CircleActFileBean object, int index) {
                if (TextUtils.isEmpty(object.getUrl())) {
                    return;
                }

                SpaceImagePreviewActivity.showLongCirclePopWindow(view, view.getContext(), object.getFileName(), object.getFileSize(), object.getSuffix(), object.getKey(),object.getShareUserId());
            }
        });
    }

    private void startPreview(List<CircleActFileBean> mFileBeans, View v, String url) {
        SpaceImagePreviewActivity.start(v.getContext(), url, mFileBeans);

    }

    @Override
    protected CircleActFileBean getEmptyItem() {
        CircleActFileBean mCircleActFileBean = new CircleActFileBean();
        mCircleActFileBean.setIsDataEmpty(true);
        return mCircleActFileBean;
    }

    @Override
    protected int getEmptyLayoutResId() {
        return R.layout.item_empty_no_circle;
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends CircleActFileBean>> getEmptyViewHolderClass() {
        return CircleActEmptyHolder.class;
    }

    @Override
    protected int getMyItemViewType(int position) {
        // A null or empty titleTime gives NORMAL_ITEM (1) and any text gives GROUP_ITEM (2);
        // getMyLayoutResId and getMyViewHolderClass both key off these two values.
        return TextUtils.isEmpty(get(position).getTitleTime()) ?
                NORMAL_ITEM : GROUP_ITEM;
    }

    @Override
    protected int getMyLayoutResId(int viewType) {
        return viewType == GROUP_ITEM ? R.layout.circle_act_media_item_title :
                R.layout.item_circle_act_media_single;
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends CircleActFileBean>> getMyViewHolderClass(int viewType) {
        return viewType == NORMAL_ITEM ? CircleActHolder.class : CircleActTitleHolder.class;
    }

    /**
     * @param gridSpacingDp 网格间距,单位dp
     */
    public void setGridItemWidth(int gridSpacingDp, int spanCount) {
        // Worked example: if dip2px turns the spacing into 10 px, each cell gets 5 px padding on
        // every side, so neighbouring cells sit 10 px apart while the outer edge keeps 5 px; on a
        // 1080 px screen with 3 spans each cell is 360 px square, and integer division drops any
        // remainder.
        mHalfItemSpace = DisplayUtil.dip2px(gridSpacingDp) / 2;
        mItemSize = DisplayUtil.getScreenWidth() / spanCount;
    }

    public class CircleActHolder extends EfficientViewHolder<CircleActFileBean> {

        CircleActMediaView mCircleActMediaView;

        /**
         * Sizes are applied once here, so calling setGridItemWidth later only affects holders
         * created after the call; before any call both values are 0.
         */
        public CircleActHolder(View itemView) {
            super(itemView);
            mCircleActMediaView = (CircleActMediaView) findViewByIdEfficient(R.id.cav_act);

            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) mCircleActMediaView.getLayoutParams();

            // Creates fresh params when the view has none, otherwise edits the existing ones;
            // setLayoutParams runs in both cases so the new size takes effect.
            if (params == null) {
                params = new GridLayoutManager.LayoutParams(mItemSize, mItemSize);
            } else {
                params.width = mItemSize;
                params.height = mItemSize;
            }

            mCircleActMediaView.setPadding(mHalfItemSpace, mHalfItemSpace, mHalfItemSpace, mHalfItemSpace);
            mCircleActMediaView.setLayoutParams(params);

        }

        @Override
        protected void updateView(Context context, CircleActFileBean fileBean) {
            mCircleActMediaView.bindData(fileBean);
        }
    }

    public class CircleActTitleHolder extends EfficientViewHolder<CircleActFileBean> {

        TextView mTextView;

        public CircleActTitleHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) findViewByIdEfficient(R.id.tv_act_tittle);
        }

        @Override
        protected void updateView(Context context, CircleActFileBean fileBean) {
            mTextView.setText(fileBean.getTitleTime());
        }
    }

    public class CircleActEmptyHolder extends EfficientViewHolder<CircleActFileBean> {
        public CircleActEmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, CircleActFileBean fileBean) {
            setImageResource(R.id.iv_empty, R.mipmap.ic_no_picture);
            setText(R.id.tv_empty_desc, "您的相册还没有照片");
        }
    }
}
