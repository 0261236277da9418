/*
 * Shows one resource either as an image or video thumbnail or as a file row with its name, size
 * and type icon. bindData stores the resource and the total resource count, then updateUI takes
 * the type from XLFileExtension and picks showVideo or showFile. setShowBigIcon switches which of
 * the two type icons is visible. showFile sets an image only on the icon matching the flag at the
 * time it runs. So if the flag changes after bindData, the newly shown icon has no image until
 * updateUI runs again.
 */
package net.fenrezo.android.ui.widget.resource;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileHelper;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.FileUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.ui.R;

/**
 * 用于圈子的资源展示
 * */
public class CircleResourceView extends FrameLayout {

    /**
     * Total number of resources bound along with this one; showVideo reads it only to decide
     * whether a lone image loads its full URL.
     */
    int allResourceSize;

    /**
     * Null until bindData; getType dereferences it, so calling updateUI before bindData throws a
     * NullPointerException.
     */
    M_Resource mResource;

    ImageView mIvVideo;
    @SuppressWarnings("FieldCanBeLocal")
    ImageView mIvVideoPlay;
    @SuppressWarnings("FieldCanBeLocal")
    FrameLayout mFlVideoContainer;
    @SuppressWarnings("FieldCanBeLocal")
    TextView mTvFileName;

    @SuppressWarnings("FieldCanBeLocal")
    ImageView mIvBigFileTypeIcon;
    @SuppressWarnings("FieldCanBeLocal")
    ImageView mIvSmallFileTypeIcon;

    @SuppressWarnings("FieldCanBeLocal")
    TextView mTvFileSize;
    View mRlFileContainer;
    /**
     * Minimum heights for the file name, in pixels, converted from dp once when the class loads.
     */
    private static final int SMALL_NAME_MIN_HEIGHT = DisplayUtil.dip2px(13);
    private static final int BIG_NAME_MIN_HEIGHT = DisplayUtil.dip2px(22);

    /**
     * Defaults to false, so showFile sets the small icon until setShowBigIcon(true) is called.
     */
    private boolean mIsShowBigIcon;

    /**
     * Derived from both the declared file type and the path or URL; the result is compared against
     * the string codes "6" and "4".
     */
    private String getType() {
        return XLFileExtension.getFileType(mResource.getFiletype(), mResource.getAvailablePathOrUrl());
    }

    public CircleResourceView(Context context) {
        super(context);
        init();
    }

    public CircleResourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleResourceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * inflate attaches the layout as children of this view, so findViewById finds them here; every
     * constructor calls this, so the view fields are set once construction ends.
     */
    private void init() {
        inflate(getContext(), R.layout.resource_item_view, this);

        mIvVideo = (ImageView) findViewById(R.id.iv_video);
        mIvVideoPlay = (ImageView) findViewById(R.id.iv_video_play);
        mFlVideoContainer = (FrameLayout) findViewById(R.id.fl_video_container);

        mTvFileName = (TextView) findViewById(R.id.tv_file_name);
        mIvBigFileTypeIcon = (ImageView) findViewById(R.id.iv_file_type_big);
        mIvSmallFileTypeIcon = (ImageView) findViewById(R.id.iv_file_type_small);
        mTvFileSize = (TextView) findViewById(R.id.tv_file_size);
        mRlFileContainer = findViewById(R.id.rl_file_container);
    }

    // "6" 为图片, "4" 为视频
    private boolean isImageVideo(String type) {
        return "6".equals(type) || "4".equals(type);
    }


    //只显示文件
    private void showFile(String type) {

        mFlVideoContainer.setVisibility(GONE);
        mRlFileContainer.setVisibility(VISIBLE);
        mTvFileName.setText(mResource.getDecodedFileName());
        // A size that parses to zero or less hides the size text entirely, e.g. "0" shows no size.
        long fileSize = ConvertUtil.toLong(mResource.getFilesize());
        if (fileSize <= 0) {
            mTvFileSize.setVisibility(GONE);
        } else {
            mTvFileSize.setVisibility(VISIBLE);
            mTvFileSize.setText(FileUtil.formatFileSize(fileSize));
        }
        // Only the icon matching the current flag gets an image; the other icon keeps whatever it
        // had.
        if (mIsShowBigIcon) {
            mIvBigFileTypeIcon.setImageResource(XLFileHelper.getBigFileIcons(type));
        } else {
            mIvSmallFileTypeIcon.setImageResource(XLFileHelper.getIcons(type));
        }
    }

    //显示图片或者视频
    private void showVideo(String type) {
        // The thumbnail container and the file row are toggled as a pair, so only one is visible
        // at a time.
        mFlVideoContainer.setVisibility(VISIBLE);
        mRlFileContainer.setVisibility(GONE);
        ImageOption option = new ImageOption();
        option.setFilterEnum(ImageOption.FilterEnum.Default);
        option.setCenterCrop(false);//不影响长图显示完整
        // Only "6" or "4" reach this method through isImageVideo, so exactly one branch sets the
        // placeholder and the play overlay.
        if ("6".equals(type)) {
            option.setLoadingDrawableId(R.mipmap.ic_default_image);
            option.setErrorDrawableId(R.mipmap.ic_default_image);
            mIvVideoPlay.setVisibility(GONE);
        } else if ("4".equals(type)) {
            option.setLoadingDrawableId(R.mipmap.ic_default_video);
            option.setErrorDrawableId(R.mipmap.ic_default_video);
            mIvVideoPlay.setVisibility(VISIBLE);
        }

        // Each video, and each image among several, uses the small URL; e.g. allResourceSize 1
        // with an image loads getUrl, while 3 images each load getSmallurl.
        String imageUrl = mResource.getSmallurl();
        if (allResourceSize == 1
                && mResource.isImage()) {
            //如果只有1张图片,则显示原图
            imageUrl = mResource.getUrl();
        }

        ImageManager.bindImage(getContext(), mIvVideo, imageUrl, option);
    }

    /**
     * Both fields are set before updateUI because showVideo reads allResourceSize.
     */
    public void bindData(M_Resource resource, int allResourceSize) {
        this.mResource = resource;
        this.allResourceSize = allResourceSize;
        updateUI();
    }

    public M_Resource getResource() {
        return mResource;
    }

    /**
     * 切换大小图标
     * */
    public void setShowBigIcon(boolean isShowBigIcon) {
        // Only visibility and the name's minimum height change here; no icon image is reloaded.
        this.mIsShowBigIcon = isShowBigIcon;
        if (mIsShowBigIcon) {
            mIvBigFileTypeIcon.setVisibility(VISIBLE);
            mIvSmallFileTypeIcon.setVisibility(GONE);
        } else {
            mIvBigFileTypeIcon.setVisibility(GONE);
            mIvSmallFileTypeIcon.setVisibility(VISIBLE);
        }
        mTvFileName.setMinHeight(isShowBigIcon ? BIG_NAME_MIN_HEIGHT : SMALL_NAME_MIN_HEIGHT);
    }

    /**
     * The type is recomputed on every call, so this can be called again after the resource
     * changes.
     */
    public void updateUI() {
        String type = getType();

        if (isImageVideo(type)) {
            showVideo(type);
        } else {
            showFile(type);
        }
    }
}
