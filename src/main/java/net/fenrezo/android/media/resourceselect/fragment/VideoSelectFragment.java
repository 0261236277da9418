/*
 * Video tab of the resource picker: it hides the preview button, plays a tapped video, and can
 * record a new one. Checkbox taps add to or remove from both this tab's mSelectedList and the
 * parent's local selected list, limited by the parent's total and video counts. Finishing a
 * recording ends the whole picker right away through setResultAndFinish.
 */
package net.fenrezo.android.media.resourceselect.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

import net.fenrezo.android.common.tools.MediaUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.resourceselect.adapter.ResourceSelectAdapter;
import net.fenrezo.android.media.resourceselect.model.ResourceItem;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.android.media.video.XLVideoRecordActivity;

public class VideoSelectFragment extends BaseResourceSelectFragment {
    /**
     * Request code that links onAddClick's recording launch to the result handled in
     * onActivityResult.
     */
    public static final int OPEN_RECORD_VIDEO = 2;

    public VideoSelectFragment() {
        // Required empty public constructor
    }

    public static VideoSelectFragment newInstance() {
        VideoSelectFragment fragment = new VideoSelectFragment();
        fragment.mTabName = "视频";
        return fragment;
    }

    @Override
    protected void initParams() {
        super.initParams();
        mFileType = 2;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTvPreview.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished recording closes the whole picker at once. The current local and cloud picks
        // are returned with the new file appended last, and the video and total limits were
        // checked, in onAddClick, before recording.
        if (requestCode == OPEN_RECORD_VIDEO && resultCode == Activity.RESULT_OK) {
            // The recorder returns the file path in the ARG_VIDEO_PATH extra.
            String videoPath = data.getStringExtra("ARG_VIDEO_PATH");
            File videoFile = new File(videoPath);

            // 返回到父容器
            ArrayList<ResourceItem> list = new ArrayList<>();
            list.addAll(mParentListener.getSelectedList());
            // Cloud picks are converted to ResourceItem so that one list can carry local picks,
            // then cloud picks, then the new recording.
            list.addAll(ResourceSelectUtils.mResToResItem(mParentListener.getSelectedCloudList()));

            ResourceItem item = new ResourceItem();
            item.sourcePath = videoFile.getPath();
            // Same file type value this tab sets for mFileType in initParams.
            item.fileType = 2;

            list.add(item);

            // 通知系统刷新媒体库
            MediaUtils.refreshMediaContent(getActivity(), videoFile.getAbsolutePath());
            mParentListener.setResultAndFinish(list);
        }
    }

    @Override
    public void onAddClick(ResourceSelectAdapter.ViewHolder holder) {
        // 视频数量未超过最大值时打开录制视频
        if (mParentListener.getSelectedVideoCount() >= mParentListener.getVideoMaxCount()) {
            ToastUtil.shortShow(getActivity(), "已达到视频选择数量上限");
        } else if (mParentListener.getSelectedCount() >= mParentListener.getMaxCount()) {
            ToastUtil.shortShow(getActivity(), "已达到资源选择数量上限");
        } else {
            XLVideoRecordActivity.start(this, OPEN_RECORD_VIDEO);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_preview) {
            // Plays the first entry of this tab's picks.
            XLVideoActivity.configPlayer(getActivity()).play(mSelectedList.get(0).sourcePath);
        }
    }

    @Override
    public void onItemClick(ResourceSelectAdapter.ViewHolder holder, int position, ResourceItem entity) {
        // 播放视频
        XLVideoActivity.configPlayer(getActivity()).play(entity.sourcePath);
    }

    @Override
    public void onSelectClick(ResourceSelectAdapter.ViewHolder holder, int position, ResourceItem entity) {
        ArrayList<ResourceItem> selectedList = mParentListener.getSelectedList();
        // Deselection removes the entry from both this tab's list and the parent's list; selection
        // adds it only while both the total and the video counts are under their limits, and
        // otherwise the checkbox is reset.
        if (!entity.isSelected) {
            mSelectedList.remove(entity);
            selectedList.remove(entity);
        } else if (mParentListener.getSelectedCount() < mParentListener.getMaxCount()
                && mParentListener.getSelectedVideoCount() < mParentListener.getVideoMaxCount()) {
            mSelectedList.add(entity);
            selectedList.add(entity);
        } else {
            mAdapter.selectItem(holder, entity, false);
            if (mParentListener.getSelectedVideoCount() >= mParentListener.getVideoMaxCount()) {
                ToastUtil.shortShow(getContext(), "已达到视频选择数量上限");
            } else {
                ToastUtil.shortShow(getContext(), "已达到资源选择数量上限");
            }
        }
        // The preview button's enabled state follows the picks even though initViews hides it.
        mTvPreview.setEnabled(mSelectedList.size() > 0);

        mParentListener.onSelectedListChange(mParentListener.getSelectedCount(), mParentListener.getMaxCount());
    }
}
