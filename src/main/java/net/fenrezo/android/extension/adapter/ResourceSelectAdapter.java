/*
 * Shows chosen resources as square tiles sized from the screen width, with an optional trailing
 * add tile that opens a resource picker. A single isAdd flag turns on both the add tile and the
 * per-item delete buttons. add drops the tile once getRealCount reaches the cap, and removeAt puts
 * it back below the cap when no head view is set. Each MediaViewHolder shows a name, size and type
 * icon and opens the file on tap. On delete it removes the item itself before passing the removed
 * position to ResourceSelectListener.
 */
package net.fenrezo.android.extension.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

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

public class ResourceSelectAdapter extends HeadFootRecyclerAdapter<M_Resource> {

    private Activity mContext;
    /**
     * Request code handed to the pickers, equal to the one in ResourceNotifySelectAdapter.
     */
    public static int OPEN_SELECT_RESOURCE = 5;

    private boolean mIsDelete;
    private View mAddedImageView;
    private int mMaxCount = 9;
    private String mExceedToastStr;

    public ResourceSelectAdapter(Activity context, List<M_Resource> sourceList,
                                 boolean isAdd) {
        this(context, sourceList, isAdd, 9);
    }

    public ResourceSelectAdapter(Activity context, List<M_Resource> sourceList,
                                 boolean isAdd, int maxCount) {
        super(sourceList);
        mContext = context;
        // isAdd is stored as mIsDelete, which gates both the delete buttons and, just below, the
        // add tile.
        mIsDelete = isAdd;
        mMaxCount = maxCount;


        // Automatic notification is off; notifyDataSetChanged is called explicitly in the delete
        // button path.
        setNotifyOnChange(false);
        // The cap goes into the toast text, for example 9 with the default constructor.
        mExceedToastStr = String.format("最多%d个资源", mMaxCount);
        if (mIsDelete) {
            initAddView();
        }
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_resouce_selected;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_Resource>> getViewHolderClass(int viewType) {
        return MediaViewHolder.class;
    }

    @Override
    public void add(M_Resource object) {
        super.add(object);

        // Reaching the cap removes the add tile; with the default cap this happens on the ninth
        // item.
        if (getRealCount() >= mMaxCount) {
            removeFootView();
        }
    }

    @Override
    public void removeAt(int location) {
        super.removeAt(location);

        // The tile returns once a removal brings the count below the cap, provided no head view is
        // set.
        if (getRealCount() < mMaxCount && !hasHeadView()) {
            setFootView(mAddedImageView);
        }
    }

    private void initAddView() {
        mAddedImageView = LayoutInflater.from(mContext).inflate(R.layout.resource_image_select, null);
        initMargin(mAddedImageView);
        mAddedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No free slots: with a cap of 9 and 9 items the difference is 0, so only the
                // toast appears.
                if (mMaxCount - getRealCount() == 0) {
                    ToastUtil.shortShow(mContext, mExceedToastStr);
                    return;
                }

                // The cloud picker branch casts mContext to XLBaseActivity and throws
                // ClassCastException for any other Activity; both pickers get the cap and the
                // current items.
                if (LoginManager.getInstance().isTeacher()) {
                    ResourceSelectHelper.showCloudSelect((XLBaseActivity) mContext, mAddedImageView, ResourceSelectAdapter.OPEN_SELECT_RESOURCE, "0", "", 1, mMaxCount, getObjects());
                } else {
                    ResourceSelectHelper.showImageAndVideoSelect(mContext, mAddedImageView, ResourceSelectAdapter.OPEN_SELECT_RESOURCE, 1, mMaxCount, getObjects());
                }
            }
        });

        setFootView(mAddedImageView);
    }

    /**
     * Sizes a view as a square 28% of the screen width, with 5 dp side margins and 8 dp top and
     * bottom margins. On a 1080 px wide screen the side is (int) 302.4 = 302 px.
     */
    private void initMargin(View view) {
        int screenWidth = DisplayUtil.getScreenWidth();

        int iWidth = (int) (0.28f * screenWidth);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(iWidth, iWidth);

        int topOrBottomMargin = DisplayUtil.dip2px(8);
        layoutParams.setMargins(DisplayUtil.dip2px(5), topOrBottomMargin, DisplayUtil.dip2px(5), topOrBottomMargin);
        view.setLayoutParams(layoutParams);
    }

    public class MediaViewHolder extends EfficientViewHolder<M_Resource> {

        public ImageView mImageView;
        public ImageButton mDeleteBtn;
        public TextView mTvFileSize;
        public TextView mTvFileName;

        public MediaViewHolder(View itemView) {
            super(itemView);
            // Each item gets the same square size and margins as the add tile, replacing the
            // params from its layout.
            initMargin(itemView);

            mImageView = (ImageView) findViewByIdEfficient(R.id.iv_resource_type);
            mImageView.setAdjustViewBounds(true);
            mDeleteBtn = (ImageButton) findViewByIdEfficient(R.id.bt_delete_select);
            mTvFileSize = (TextView) findViewByIdEfficient(R.id.tv_resource_size);
            mTvFileName = (TextView) findViewByIdEfficient(R.id.tv_resource_name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileIntentUtils.showFile(getContext(), getObject(), v);
                }
            });
        }

        @Override
        protected void updateView(final Context context, M_Resource media) {
            String filePath = ResourceSelectUtils.getAvailablePath(media);
            // The shown name is the stored file name if there is one. Without it, the name is
            // taken from filePath: by the URL helper when there is no local path, otherwise by the
            // path helper.
            String strFileName = TextUtils.isEmpty(media.getFilename()) ?
                    (TextUtils.isEmpty(media.getPath()) ? FileUtil.getFileFullNameByUrl(filePath) :
                            FileUtil.getFileFullNameByPath(filePath))
                    : media.getFilename();
            mTvFileName.setText(strFileName);
            mTvFileSize.setText(FileUtil.formatFileSize(ConvertUtil.toLong(media.getFilesize())));
            mImageView.setImageResource(XLFileHelper.getIcons(XLFileExtension.getFileType(filePath)));
            mDeleteBtn.setVisibility(mIsDelete ? View.VISIBLE : View.GONE);
            mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time; a negative value means the holder has no current
                    // position, so nothing is removed.
                    int pos = getAdapterPosition();
                    if (pos < 0) {
                        return;
                    }
                    // The item is removed and the list redrawn before the listener is called, so
                    // by then the reported position holds the next item, if there is one.
                    removeAt(pos);
                    notifyDataSetChanged();
                    if (mResourceSelectListener != null) {
                        mResourceSelectListener.onDeleteCheck(pos);
                    }
                }
            });
        }
    }


    private ResourceSelectListener mResourceSelectListener;

    /**
     * The listener hears about a deletion only after the adapter has removed the item.
     */
    public void setResourceSelectListener(ResourceSelectListener listener) {
        mResourceSelectListener = listener;
    }

    public interface ResourceSelectListener {
        void onDeleteCheck(int position);
    }
}
