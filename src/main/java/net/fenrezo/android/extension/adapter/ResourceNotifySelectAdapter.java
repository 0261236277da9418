/*
 * Shows a grid of chosen resources with an optional trailing add tile that opens a resource
 * picker. The constructors store the add and delete flags and the cap, build the cap message, and
 * install the add tile as the foot view when adding is enabled. After that, add, addAll, clear and
 * removeAt keep the tile present only while getRealCount is below the cap. Each MediaViewHolder
 * shows a resource's name, its size, and either a thumbnail or a type icon, and opens the file on
 * tap. Delete taps are reported by position to ResourceSelectListener, which does the actual
 * removal.
 */
package net.fenrezo.android.extension.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collection;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileHelper;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.FileUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.media.resourceselect.helper.FileIntentUtils;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;

public class ResourceNotifySelectAdapter extends HeadFootRecyclerAdapter<M_Resource> {

    /**
     * Held as an Activity because askResourceSelect passes it to the picker helpers and, for
     * teachers, casts it to XLBaseActivity.
     */
    private Activity mContext;
    /**
     * Request code handed to both picker helpers in askResourceSelect; ResourceSelectAdapter uses
     * the same value 5.
     */
    public static int OPEN_SELECT_RESOURCE = 5;

    private boolean mIsDelete;
    private boolean mIsAdd;
    private View mAddedImageView;

    /**
     * Fixed 104 by 80 dp size, applied only to the add tile.
     */
    private ViewGroup.MarginLayoutParams mLayoutParams;
    private int mMaxCount = 9;
    private String mExceedToastStr;

    /**
     * One flag enables both adding and deleting, and the default cap of 9 is used.
     */
    public ResourceNotifySelectAdapter(Activity context, List<M_Resource> sourceList,
                                       boolean isAdd) {
        this(context, sourceList, isAdd, isAdd);
    }

    public ResourceNotifySelectAdapter(Activity context, List<M_Resource> sourceList,
                                       boolean isAdd, boolean isDelete) {
        this(context, sourceList, isAdd, isDelete, 9);
    }

    public ResourceNotifySelectAdapter(Activity context, List<M_Resource> sourceList,
                                       boolean isAdd, boolean isDelete, int maxCount) {
        super(sourceList);
        mContext = context;
        mIsDelete = isDelete;
        mIsAdd = isAdd;
        mMaxCount = maxCount;

        mLayoutParams = new ViewGroup.MarginLayoutParams(DisplayUtil.dip2px(104), DisplayUtil.dip2px(80));

        // Automatic notification is turned off, so add, addAll and removeAt call
        // notifyDataSetChanged themselves.
        setNotifyOnChange(false);
        // Built after mMaxCount is assigned, so the toast text carries the cap actually passed in,
        // for example 9 with the default.
        mExceedToastStr = String.format("最多%d个资源", mMaxCount);
        // When adding is disabled no tile is inflated and mAddedImageView stays null.
        if (mIsAdd) {
            initAddView();
        }
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_notify_resouce;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_Resource>> getViewHolderClass(int viewType) {
        return MediaViewHolder.class;
    }

    @Override
    public void add(M_Resource object) {
        super.add(object);
        notifyDataSetChanged();

        // Once the count reaches the cap the add tile is dropped; with a cap of 9 the ninth add
        // removes it.
        if (getRealCount() >= mMaxCount) {
            removeFootView();
        }
    }

    @Override
    public void addAll(Collection<? extends M_Resource> collection) {
        // Items are appended through getObjects() instead of super.addAll, so one
        // notifyDataSetChanged covers the whole batch.
        getObjects().addAll(collection);

        notifyDataSetChanged();

        // Any count at or above the cap removes the tile, so a batch that lands past the cap is
        // handled the same way.
        if (getRealCount() >= mMaxCount) {
            removeFootView();
        }
    }

    /**
     * anchorView may be null; the add tile calls this with itself as the anchor.
     */
    public void askResourceSelect(@Nullable View anchorView) {
        // No free slots left: the cap toast is shown instead of a picker. With a cap of 9 and 9
        // items the difference is 0.
        if (mMaxCount - getRealCount() == 0) {
            ToastUtil.shortShow(mContext, mExceedToastStr);
            return;
        }

        // Teachers get the cloud picker, which needs mContext to be an XLBaseActivity or the cast
        // throws ClassCastException; others get the image-and-video picker. Both receive the cap
        // and the current item list.
        if (LoginManager.getInstance().isTeacher()) {
            ResourceSelectHelper.showCloudSelect((XLBaseActivity) mContext, anchorView, ResourceNotifySelectAdapter.OPEN_SELECT_RESOURCE, "0", "", 1, mMaxCount, getObjects());
        } else {
            ResourceSelectHelper.showImageAndVideoSelect(mContext, anchorView, ResourceNotifySelectAdapter.OPEN_SELECT_RESOURCE, 1, mMaxCount, getObjects());
        }
    }

    @Override
    public void clear() {
        super.clear();
        // The tile comes back only when adding is enabled, the count is under the cap and no head
        // view is set.
        if (mIsAdd && getRealCount() < mMaxCount && !hasHeadView()) {
            setFootView(mAddedImageView);
        }
    }

    @Override
    public void removeAt(int location) {
        super.removeAt(location);
        notifyDataSetChanged();

        // Same rule as clear; for example, going from 9 items to 8 with a cap of 9 restores the
        // tile.
        if (mIsAdd && getRealCount() < mMaxCount && !hasHeadView()) {
            setFootView(mAddedImageView);
        }
    }

    private void initAddView() {
        // Inflated with a null parent, so the layout root's own size is not applied; the tile's
        // size comes from mLayoutParams set next.
        mAddedImageView = LayoutInflater.from(mContext).inflate(R.layout.open_image_select, null);
        mAddedImageView.setLayoutParams(mLayoutParams);
        mAddedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askResourceSelect(mAddedImageView);
            }
        });

        setFootView(mAddedImageView);
    }

    /**
     * Background for rl_content; 0 keeps the layout's own background. Holders read it in their
     * constructor, so it must be set before holders are created to affect them.
     */
    private int mRlContentBgRes = 0;

    public void setRlContentBgRes(@ColorRes int rlContentBgRes) {
        mRlContentBgRes = rlContentBgRes;
    }

    public class MediaViewHolder extends EfficientViewHolder<M_Resource> {
        private FrameLayout.LayoutParams mLayoutParams;
        private GridLayoutManager.LayoutParams layoutParams;
        private ImageView mImageView;
        private ImageButton mDeleteBtn;
        private TextView mTvFileSize;
        private TextView mTvFileName;
        private ImageView mImageViewThumbnail;
        private ImageView mImageViewPlay;
        private FrameLayout mFrameLayout;
        private View mView;

        public MediaViewHolder(View itemView) {
            super(itemView);
            mFrameLayout = (FrameLayout) findViewByIdEfficient(R.id.fl_resource_thumbnail);
            mImageView = (ImageView) findViewByIdEfficient(R.id.iv_resource_type);
            mImageView.setAdjustViewBounds(true);
            mDeleteBtn = (ImageButton) findViewByIdEfficient(R.id.bt_delete_select);
            mTvFileSize = (TextView) findViewByIdEfficient(R.id.tv_resource_size);
            mTvFileName = (TextView) findViewByIdEfficient(R.id.tv_resource_name);
            mImageViewThumbnail = (ImageView) findViewByIdEfficient(R.id.iv_resource_thumbnail);
            mImageViewPlay = (ImageView) findViewByIdEfficient(R.id.iv_video_play);

            if (mRlContentBgRes != 0) {
                findViewByIdEfficient(R.id.rl_content).setBackgroundResource(mRlContentBgRes);
            }

            // Without delete buttons the cell is restyled: small top and right margins on the
            // item, and the content filling its parent.
            if (!mIsDelete) {
                // The cast requires the item view to already carry GridLayoutManager.LayoutParams;
                // any other params type throws ClassCastException.
                layoutParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
                layoutParams.setMargins(0, DisplayUtil.dip2px(5), DisplayUtil.dip2px(5), 0);
                itemView.setLayoutParams(layoutParams);

                mView = findViewByIdEfficient(R.id.rl_content);
                // One params object is edited and then set on both the content view and the
                // thumbnail frame, so both get the same size and margins.
                mLayoutParams = (FrameLayout.LayoutParams) mView.getLayoutParams();
                mLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mLayoutParams.setMargins(0, 0, 0, 0);

                mView.setLayoutParams(mLayoutParams);
                mFrameLayout.setLayoutParams(mLayoutParams);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileIntentUtils.showFile(getContext(), getObject(), v);
                }
            });
        }

        @Override
        protected void updateView(final Context context, M_Resource media) {
            // The file type comes from the available path, while the thumbnail image comes from
            // the small URL.
            String filePath = ResourceSelectUtils.getAvailablePath(media);

            mTvFileName.setText(media.getDecodedFileName());
            mTvFileSize.setText(FileUtil.formatFileSize(ConvertUtil.toLong(media.getFilesize())));

            String fileTypeId = XLFileExtension.getFileType(filePath);
            // With a small URL, type id "6" shows the thumbnail without the play badge and "4"
            // shows it with the badge. Any other type, or no small URL, hides the frame and shows
            // the type icon instead.
            if (!TextUtils.isEmpty(media.getSmallurl())) {
                if (fileTypeId.equals("6")) {
                    mFrameLayout.setVisibility(View.VISIBLE);
                    mImageViewPlay.setVisibility(View.GONE);
                    loadImage(mImageViewThumbnail, media.getSmallurl());
                } else if (fileTypeId.equals("4")) {
                    mFrameLayout.setVisibility(View.VISIBLE);
                    mImageViewPlay.setVisibility(View.VISIBLE);
                    loadImage(mImageViewThumbnail, media.getSmallurl());
                } else {
                    mFrameLayout.setVisibility(View.GONE);
                    mImageView.setImageResource(XLFileHelper.getIcons(fileTypeId));
                }
            } else {
                mFrameLayout.setVisibility(View.GONE);
                mImageView.setImageResource(XLFileHelper.getIcons(fileTypeId));
            }


            // The button is shown only when deleting is enabled, and its listener is set again on
            // every bind.
            mDeleteBtn.setVisibility(mIsDelete ? View.VISIBLE : View.GONE);
            mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects shifts since binding; a
                    // detached holder yields RecyclerView.NO_POSITION and is ignored. This adapter
                    // does not remove the item itself; that is left to the listener.
                    int pos = getAdapterPosition();
                    if (pos >= 0 && mResourceSelectListener != null) {
                        mResourceSelectListener.onDeleteCheck(pos);
                    }
                }
            });
        }
    }


    /**
     * Receives delete taps; while it is unset, taps on the delete button do nothing.
     */
    private ResourceSelectListener mResourceSelectListener;

    public void setResourceSelectListener(ResourceSelectListener listener) {
        mResourceSelectListener = listener;
    }

    /**
     * The position passed in is always non-negative because negative positions are filtered out
     * before the call.
     */
    public interface ResourceSelectListener {
        void onDeleteCheck(int position);
    }
}
