/*
 * Post card body for attached media. It shows at most one recording in a TapePlayView and hands
 * the remaining resources to a SpaceCircleResourceViewLayout. initContentView, called from the
 * base constructor, inflates this body into mContentContainer. bindData splits the post's
 * resources and keeps the rest in mDataList, which onClick later passes to the image preview.
 * stopPlay halts the recording.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.media.resourceselect.helper.FileIntentUtils;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.android.ui.widget.resource.CircleResourceView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.SpaceImagePreviewActivity;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.view.SpaceCircleResourceViewLayout;

/**
 * Image,视频共用
 */
public class CircleImageVideoView extends CircleItemView implements View.OnClickListener {
    /**
     * Computed once when the class loads; used for the side padding and for the container width.
     */
    public static final int DIP_8 = DisplayUtil.dip2px(8);

    /**
     * These fields must keep no initializers: initContentView assigns them while the superclass
     * constructor runs, and a Java field initializer would run afterwards and overwrite them.
     */
    private TapePlayView mTapePlayView;
    private SpaceCircleResourceViewLayout mCircleResourceViewLayout;
    private List<M_Resource> mDataList;

    private String itemUserId;

    public CircleImageVideoView(Context context) {
        super(context);
    }

    public CircleImageVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initResource() {
        mCircleResourceViewLayout.bindData(mDataList,itemUserId);
    }

    @Override
    public void bindData(RE_PostDetail.PostDetailBean detailBean, boolean isDetail, boolean isShareRangeAct, String currentSpaceId, String createUserId) {
        super.bindData(detailBean, isDetail, isShareRangeAct, currentSpaceId, createUserId);
        // Kept for onClick, which passes it to the image preview together with mDataList.
        itemUserId = detailBean.getUserId();
        //显示音频，以及Post包括的 Image Video
        mTapePlayView.setVisibility(View.GONE);
        if (detailBean.getPostInfo() == null || CommonUtil.isEmpty(detailBean.getPostInfo().getResources())) {
            mCircleResourceViewLayout.setVisibility(View.GONE);
            return;
        }
        mCircleResourceViewLayout.setVisibility(View.VISIBLE);
        // Works on a copy so that removing the recording leaves the post's own resource list
        // unchanged.
        List<M_Resource> list = new ArrayList<>(detailBean.getPostInfo().getResources());
        for (M_Resource resource : list) {
            // Only the first audio resource whose fileClass is "1" is taken; any later ones of
            // that kind stay in the list.
            if (resource.getFiletype().equals(XLFileExtension.TYPE_AUDIO) && "1".equals(resource.getFileClass())) {
                mTapePlayView.setVisibility(View.VISIBLE);
                mTapePlayView.bindData(ConvertUtil.toLong(resource.getTotaltime()), resource.getUrl());
                list.remove(resource);
                // The loop must stop right after remove, because continuing an enhanced for over a
                // modified ArrayList throws ConcurrentModificationException.
                break;
            }
        }
        // mDataList stays the same list instance for the view's lifetime; it is refilled here
        // rather than replaced.
        mDataList.clear();
        mDataList.addAll(list);
        initResource();
    }

    @Override
    public void initContentView() {
        super.initContentView();
        // Removes whatever the container already holds before adding this body.
        mContentContainer.removeAllViews();
        mDataList = new ArrayList<>();
        View root = View.inflate(getContext(), R.layout.circle_image_video, null);
        mTapePlayView = (TapePlayView) root.findViewById(R.id.tpv_circle);
        mCircleResourceViewLayout = (SpaceCircleResourceViewLayout) root.findViewById(R.id.gl_resource_container);
        mCircleResourceViewLayout.setPadding(DIP_8, 0, DIP_8, 0);
        // The width given to the layout is the screen width minus the 8dp padding on each side.
        mCircleResourceViewLayout.setContainerWidth(DisplayUtil.getScreenWidth() - DIP_8 * 2);
        mContentContainer.addView(root);
    }

    @Override
    public void onClick(View v) {
        if (v instanceof CircleResourceView) {
            final M_Resource resource = ((CircleResourceView) v).getResource();
            String availablePath = ResourceSelectUtils.getAvailablePath(resource);
            // The type comes from the declared file type and the path from
            // ResourceSelectUtils.getAvailablePath. Images open SpaceImagePreviewActivity with the
            // whole list and the clicked url, videos open the video player, and anything else goes
            // to FileIntentUtils.showFile.
            String fileType = XLFileExtension.getFileType(resource.getFiletype(), availablePath);
            if (XLFileExtension.TYPE_IMAGE.equals(fileType)) { //图片
                SpaceImagePreviewActivity.start(getContext(), mDataList, resource.getUrl(),itemUserId);
            } else if (XLFileExtension.TYPE_VIDEO.equals(fileType)) { //视频
                XLVideoActivity.configPlayer(getContext())
                        .play(resource.getAvailablePathOrUrl());
            } else {
                FileIntentUtils.showFile(getContext(), resource, v);
            }
        }
    }

    @Override
    public void stopPlay() {
        mTapePlayView.stopPlay();
    }
}
