/*
 * Shows a grid of picked images or videos, followed by an "add" footer tile, up to a limit of
 * maxCount items (9 by default). The footer is removed whenever the item count reaches the limit
 * after construction, add or addAll, and put back by removeAt once the count drops below it.
 * Tapping the footer opens the image or video picker with the current list. Each item's delete
 * button removes it, refreshes the grid and reports the old position to the
 * ResourceSelectListener. Tiles are square, with a side of 28% of the screen width.
 */
package net.fenrezo.space.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.Collection;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.HeadFootRecyclerAdapter;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.app.space.R;

public class MediaSelectAdapter extends HeadFootRecyclerAdapter<M_Resource> {

    /**
     * Set in the constructor. For example, a 1080 px wide screen gives (int)(1080 * 0.28f) = 302
     * px.
     */
    private int imgSize = 0;
    private boolean mIsImage;
    private int mMaxCount = 9;
    private ViewGroup.MarginLayoutParams mLayoutParams;
    private View mAddedImageView;
    private String mExceedToastStr;

    /**
     * The footer check runs after the item is added. Adding the ninth item with the default limit
     * of 9 hides the "add" tile.
     */
    @Override
    public void add(M_Resource m_resource) {
        super.add(m_resource);
        int count = getRealCount();
        if (count >= mMaxCount) {
            removeFootView();
        }
    }


    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.s_item_grideview_post_photo;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_Resource>> getViewHolderClass(int viewType) {
        return MediaViewHolder.class;
    }

    /**
     * This is the same limit check as add, applied once after the whole collection is in.
     */
    @Override
    public void addAll(Collection<? extends M_Resource> collection) {
        super.addAll(collection);
        int count = getRealCount();
        if (count >= mMaxCount) {
            removeFootView();
        }
    }

    public interface ResourceSelectListener {
        void onDeleteCheck(int currPosition);
    }

    private ResourceSelectListener mResourceSelectListener;

    public void setResourceSelectListener(ResourceSelectListener resourceSelectListener) {
        this.mResourceSelectListener = resourceSelectListener;
    }


    private Activity mContext;

    /**
     * Uses the default limit of 9.
     */
    public MediaSelectAdapter(Activity context, List<M_Resource> holderSelectFiles, boolean isImage) {
        this(context, holderSelectFiles, isImage, 9);
    }

    public MediaSelectAdapter(Activity context,
                              List<M_Resource> holderSelectFiles,
                              boolean isImage,
                              int maxCount) {
        super(holderSelectFiles);
        this.mContext = context;
        this.mIsImage = isImage;
        this.mMaxCount = maxCount;
        // imgSize must be computed before initAddView, which builds the shared layout params from
        // it.
        imgSize = (int) (DisplayUtil.getScreenWidth() * 0.28f);
        // The base class no longer refreshes on changes, which is why the delete handler calls
        // notifyDataSetChanged itself.
        setNotifyOnChange(false);//不立即刷新
        if (mIsImage) {
            // The limit is formatted in, for example "最多9张图片" for a limit of 9.
            mExceedToastStr = String.format("最多%d张图片", this.mMaxCount);
        } else {
            mExceedToastStr = String.format("最多%d个视频", maxCount);
        }
        initAddView();
        // A starting list that is already full shows no "add" tile.
        if (getRealCount() >= mMaxCount) {
            removeFootView();
        }
    }

    /**
     * Every call inflates a new footer view and creates a new params object. That object is shared
     * by the footer and every item view, so all tiles are imgSize squares with 4 dp top and bottom
     * margins.
     */
    private void initAddView() {
        mLayoutParams = new ViewGroup.MarginLayoutParams(imgSize, imgSize);
        int dis4 = DisplayUtil.dip2px(4f);
        mLayoutParams.setMargins(0, dis4, 0, dis4);
        mAddedImageView = LayoutInflater.from(mContext).inflate(R.layout.layout_open_circle_image_select, null);
        mAddedImageView.setLayoutParams(mLayoutParams);

        ImageView addImg = (ImageView) mAddedImageView.findViewById(R.id.iv_media_select);
        addImg.setImageResource(mIsImage ? R.mipmap.ic_add_photo_square : R.mipmap.ic_add_video_square);

        mAddedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are the free slots. With a limit of 9 and 9 items it is 0, and only the
                // image branch turns this into a toast instead of opening the picker.
                int selectCount = mMaxCount - getRealCount();

                if (mIsImage) {
                    if (selectCount == 0) {
                        ToastUtil.shortShow(mContext, mExceedToastStr);
                    } else {
                        ResourceSelectHelper.showImageSelect(mContext, v, 18, mMaxCount, getObjects());
                    }
                } else {
                    ResourceSelectHelper.showVideoSelect(mContext, v, 24, mMaxCount, getObjects());
                }
            }
        });

        setFootView(mAddedImageView);
    }

    /**
     * This clears all items, then builds and attaches a fresh footer, replacing mAddedImageView.
     */
    public void clearAndResetAddView() {
        super.clear();
        initAddView();
    }

    /**
     * The footer comes back only when the count drops below the limit and no footer is attached
     * yet, so repeated removals never add it twice.
     */
    @Override
    public void removeAt(int pos) {
        super.removeAt(pos);
        // 添加按钮显示
        if (getRealCount() < mMaxCount && !hasFootView()) {
            setFootView(mAddedImageView);
        }
    }

    /**
     * ItemViewHolder
     */
    public class MediaViewHolder extends EfficientViewHolder<M_Resource> {

        public ImageView mImageView;
        public ImageButton mDeleteBtn;

        public MediaViewHolder(View view) {
            super(view);
            // Applies the shared square params from initAddView to this item view.
            view.setLayoutParams(mLayoutParams);//方正
            mImageView = (ImageView) findViewByIdEfficient(R.id.iv_photo);
            mImageView.setAdjustViewBounds(true);
            mDeleteBtn = (ImageButton) findViewByIdEfficient(R.id.bt_delete_select_photo);
        }

        @Override
        protected void updateView(Context context, M_Resource m_resource) {
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Images load through ImageManager, while videos get a thumbnail from the local file
            // at the same path.
            String avaliableUrl = ResourceSelectUtils.getAvailablePath(m_resource);
            if (mIsImage) {
                ImageManager.bindImage(mImageView, avaliableUrl);
            } else {
                UIUtils.bindLocalVideoThumb(mImageView, avaliableUrl);
            }

            mDeleteBtn.setVisibility(View.VISIBLE);
            mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens. A negative value means the
                    // holder no longer maps to an adapter position, so the click is ignored.
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition < 0) {
                        return;
                    }
                    // The explicit notify is needed because automatic refresh is off. The listener
                    // receives the position the item had before it was removed.
                    removeAt(adapterPosition);
                    notifyDataSetChanged();
                    mResourceSelectListener.onDeleteCheck(adapterPosition);
                }
            });
        }
    }

}
