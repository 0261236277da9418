/*
 * Builds a post for one space: trimmed text plus either selected images with an optional voice
 * recording, or a selected video. mResourceType switches between image and video mode. Each
 * selection, deletion or text edit calls changeState, which enables the post button and the other
 * mode's toggle from the current content. Picked media, recordings and videos come back through
 * onActivityResult. On post, upload either publishes straight away when there is no file to send,
 * showing a loading dialog and returning a result, or queues an upload task whose Call builds the
 * publish request from the uploaded lists, then finishes at once.
 */
package net.fenrezo.space.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.media.XLMediaPlayerHelper;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.redenvelope.RedEnvelopeConstant;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadCall;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.MediaSelectAdapter;
import net.fenrezo.space.fragment.CircleActContentFragment;
import net.fenrezo.space.model.CirclePostFileBean;
import net.fenrezo.space.model.M_PostInfo;
import net.fenrezo.space.model.M_PostInfoList;
import net.fenrezo.space.model.M_ShareCircle;
import net.fenrezo.space.model.M_SuccessPostInfo;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.SpaceResourceHelper;

public class CirclePostActivityFileActivity extends XLBaseActivity {

    public static final String PARAM_RESOURCE_TYPE = "PARAM_RESOURCE_TYPE";
    private ImageView postButton;
    private EditText etCirclePostText;


    /**
     * Selected media sent as the task's first list: images in image mode, or the picked video in
     * video mode. canPost and canSwitchToOther look only at its size.
     */
    private ArrayList<M_Resource> resourceHelpers;
    /**
     * Backing list handed to the adapter at construction; generatePost also sets it as the post's
     * resources, and the upload Call replaces them.
     */
    private List<M_Resource> postResources;
    private MediaSelectAdapter adapter;
    private String mSchoolID;
    /**
     * The voice recording; null means none is attached. mTapeTime is its duration taken from the
     * recorder's ARG_TIME extra.
     */
    private File mTapeFile;
    private long mTapeTime;

    private RecyclerView rvCirclePostImage;
    private TapePlayView tapePlayView;
    private ImageView ivRecordDelete;
    private ImageView ivCirclePostRecord;
    private ImageView ivCirclePostImage;
    private ImageView ivCirclePostVideo;
    private LinearLayout layoutCirclePostVoice;
    private RelativeLayout layoutSelectVideo;
    private RelativeLayout layoutVideoPreview;
    private ImageView ivVideoPreview;
    private ImageView mIvVideoDel;

    private String mSpaceId;
    private String mSpaceName;

    /**
     * Mode values, also sent as the post type by generatePost.
     */
    public static final String RESOURCE_IMG = "1";
    public static final String RESOURCE_VIDEO = "2";

    private String mResourceType;

    @Override
    protected void initParams() {
        mSchoolID = LoginManager.getInstance().getSchoolId();
        resourceHelpers = new ArrayList<>();
        postResources = new ArrayList<>();
        mResourceType = RESOURCE_IMG;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mSpaceId = bundle.getString("space_id");
                mSpaceName = bundle.getString("space_name");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_post_activity_file);
        setStatusBarColor(getResources().getColor(R.color.md_gray));
    }

    @Override
    protected void initViews() {
        etCirclePostText = (EditText) bindView(R.id.et_circle_post_text);
        rvCirclePostImage = (RecyclerView) bindView(R.id.rv_circle_post_image);
        postButton = (ImageView) bindView(R.id.title_right_image);
        tapePlayView = (TapePlayView) bindView(R.id.ll_record_time);
        ivRecordDelete = (ImageView) bindViewWithClick(R.id.iv_record_delete);
        ivCirclePostRecord = (ImageView) bindViewWithClick(R.id.iv_circle_post_record);
        ivVideoPreview = (ImageView) bindView(R.id.iv_video_preview);
        layoutSelectVideo = (RelativeLayout) bindViewWithClick(R.id.layout_select_video);
        layoutVideoPreview = (RelativeLayout) bindView(R.id.layout_video_preview);
        layoutCirclePostVoice = (LinearLayout) bindView(R.id.ll_circle_post_voice);
        ivCirclePostImage = (ImageView) bindViewWithClick(R.id.iv_circle_post_image);
        ivCirclePostVideo = (ImageView) bindViewWithClick(R.id.iv_circle_post_video);
        mIvVideoDel = (ImageView) bindViewWithClick(R.id.iv_delete_video);

        // Stays disabled until changeState finds something postable.
        postButton.setEnabled(false);

        // The video toggle is shown only when the addVideo extra is exactly "1"; without it the
        // screen has no click path to toPostVideo and stays in image mode.
        String addVideo = getIntent().getStringExtra("addVideo");
        if (!"1".equals(addVideo)) {
            ivCirclePostVideo.setVisibility(View.GONE);
        }
        adapter = new MediaSelectAdapter(this, postResources, true);
        // Removes at the same index from resourceHelpers, which relies on processRes filling both
        // lists in the same order.
        adapter.setResourceSelectListener(new MediaSelectAdapter.ResourceSelectListener() {
            @Override
            public void onDeleteCheck(int position) {
                resourceHelpers.remove(position);
                changeState();
            }
        });

        // Selected images are laid out in a three-column grid.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        rvCirclePostImage.setLayoutManager(manager);
        rvCirclePostImage.setAdapter(adapter);

        // With mResourceType set to image in initParams, the image branch is the one taken here.
        if (RESOURCE_VIDEO.equals(mResourceType)) {
            ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_checked);
            layoutSelectVideo.setVisibility(View.VISIBLE);
        } else if (RESOURCE_IMG.equals(mResourceType)) {
            rvCirclePostImage.setVisibility(View.VISIBLE);
            layoutCirclePostVoice.setVisibility(View.VISIBLE);
            ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_checked);
        }

        etCirclePostText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit so that typing alone can enable posting in image mode.
                changeState();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 18: image selection, 23: audio recording, 24: video selection
        switch (requestCode) {
            case 18:
                if (resultCode == RESULT_OK) {
                    processRes(data);
                    changeState();
                }
                break;
            case 23:
                // Any positive result code is accepted; the recording is kept only if the file
                // exists and is non-empty, otherwise any earlier recording stays as it was.
                if (resultCode > 0) {
                    String path = data.getStringExtra("ARG_PATH");
                    File tapeFile = new File(path);
                    if (tapeFile.exists() && tapeFile.length() > 0) {
                        mTapeFile = tapeFile;
                        mTapeTime = data.getLongExtra("ARG_TIME", 0);
                        updateRecordView();
                    }
                }
                break;
            case 24:
                if (resultCode == RESULT_OK) {
                    // Picked videos are appended, and the preview always shows the first entry;
                    // changeState runs even when the picker was cancelled.
                    ArrayList<M_Resource> mediaList = ResourceSelectUtils.processResourceSelect(data, "4");
                    if (!CommonUtil.isEmpty(mediaList)) {
                        resourceHelpers.addAll(mediaList);
                    }
                    if (resourceHelpers.size() > 0) {
                        UIUtils.bindLocalVideoThumb(ivVideoPreview, ResourceSelectUtils.getAvailablePath(resourceHelpers.get(0)));
                        layoutVideoPreview.setVisibility(View.VISIBLE);
                    }
                }
                changeState();

                break;
        }
    }

    /**
     * Replaces the whole image selection rather than adding to it: both lists are cleared, then
     * refilled in the same order. A null result from the selector leaves both empty.
     */
    private void processRes(Intent data) {
        ArrayList<M_Resource> mediaList = ResourceSelectUtils.processResourceSelect(data, "6");
        resourceHelpers.clear();
        adapter.clear();
        if (mediaList != null) {
            resourceHelpers.addAll(mediaList);
            for (M_Resource resource : mediaList) {
                adapter.add(resource);
            }
            adapter.notifyDataSetChanged();
        }
        changeState();
    }

    /**
     * Does nothing if already in image mode; the selection is not cleared here, because
     * changeState disables this toggle while canSwitchToOther is false.
     */
    void toPostImage() {
        if (RESOURCE_VIDEO.equals(mResourceType)) {
            mResourceType = RESOURCE_IMG;
            rvCirclePostImage.setVisibility(View.VISIBLE);
            layoutSelectVideo.setVisibility(View.GONE);
            layoutCirclePostVoice.setVisibility(View.VISIBLE);
            ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_normal);
            ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_checked);
            changeState();
        }
    }

    void toPostVideo() {
        if (RESOURCE_IMG.equals(mResourceType)) {
            mResourceType = RESOURCE_VIDEO;
            rvCirclePostImage.setVisibility(View.GONE);
            layoutSelectVideo.setVisibility(View.VISIBLE);
            layoutCirclePostVoice.setVisibility(View.GONE);
            ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_checked);
            ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_normal);
            changeState();
        }
    }

    void takeRecord() {
        RecordAudioActivity.show(this, 23, false);
    }

    /**
     * Opens the picker only while no media is selected.
     */
    void selectVideo() {
        if (resourceHelpers.size() == 0) {
            ResourceSelectHelper.showVideoSelect(this, postButton, 24, 1);
        }
    }


    /**
     * Clears all of resourceHelpers, not just one entry, and hides the preview.
     */
    void deleteVideo() {
        resourceHelpers.clear();
        ivVideoPreview.setImageBitmap(null);
        layoutVideoPreview.setVisibility(View.GONE);
        changeState();
    }


    /**
     * Stops any playback through the shared player before the recording is dropped.
     */
    void deleteRecord() {
        mTapeFile = null;
        mTapeTime = 0;
        XLMediaPlayerHelper.getInstance().stopMedia();
        updateRecordView();
    }

    /**
     * Swaps the record button for the player and its delete button whenever a recording exists,
     * giving the player the duration and file path.
     */
    private void updateRecordView() {
        if (mTapeFile == null) {
            ivCirclePostRecord.setVisibility(View.VISIBLE);
            tapePlayView.setVisibility(View.GONE);
            ivRecordDelete.setVisibility(View.GONE);
        } else {
            ivCirclePostRecord.setVisibility(View.GONE);
            tapePlayView.setVisibility(View.VISIBLE);
            ivRecordDelete.setVisibility(View.VISIBLE);
            tapePlayView.bindData(mTapeTime, mTapeFile.getPath());
        }
        changeState();
    }

    /**
     * With no media and no recording there is nothing to upload, so the post is published
     * directly; otherwise an upload task is queued.
     */
    void upload() {
        if (resourceHelpers.isEmpty() && mTapeFile == null) {
            publishPostInfo();
        } else {
            ArrayList<M_Resource> mVideoList = new ArrayList<>();
            // The recording becomes the only entry of the task's second list; the duration is
            // formatted with Locale.US so the digits are ASCII on any device locale.
            if (mTapeFile != null) {
                M_Resource m_resource = new M_Resource();
                m_resource.setPath(mTapeFile);
                m_resource.setFilename(mTapeFile.getName());
                m_resource.setFiletype("5");
                m_resource.setFileClass("1");
                m_resource.setTotaltime(String.format(Locale.US, "%d", mTapeTime));
                mVideoList.add(m_resource);
            }
            CirclePostFileBean postFileBean;
            // Image mode passes "6" and video mode "4", the same type strings that processRes and
            // the video case gave processResourceSelect.
            if (mResourceType.equals(RESOURCE_IMG)) {
                postFileBean = new CirclePostFileBean(resourceHelpers, mVideoList, generatePost(), "6");
            } else {
                postFileBean = new CirclePostFileBean(resourceHelpers, mVideoList, generatePost(), "4");

            }

            // A student id is sent only for parent accounts; for other roles it is null.
            String studentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;

            IUploadTask.Builder builder = new IUploadTask.Builder();
            // The tag is POST_IMG_VIDEO (1002) when images or a video are present, and POST_NO_IMG
            // (1001) when only a recording is being uploaded.
            builder.setTag(CircleActActivity.POST_NO_IMG);
            // Only the task tag depends on whether media is present; both lists are passed either
            // way.
            if (!CommonUtil.isEmpty(resourceHelpers)) {
                builder.setTag(CircleActActivity.POST_IMG_VIDEO);
            }
            builder.firstList(resourceHelpers)
                    .secondList(mVideoList)
                    .param("studentId", studentId)
                    .param("postFileBean", JsonUtil.objectToJson(postFileBean));
            builder.setIUploadCall(new Call());
            // The task is queued under CircleActContentFragment's class name and the activity
            // finishes without waiting; no result is set on this path, unlike publishPostInfo.
            IUpload.Fetcher.getInstance().addTask(CircleActContentFragment.class.getName(), builder.build());
            finish();
        }

    }

    /**
     * Comments are always allowed and the vote end time is empty. The share list holds one circle
     * built from the space_id and space_name extras, which stay null if the Intent had no extras.
     */
    private M_PostInfo generatePost() {
        M_PostInfo postInfo = new M_PostInfo();
        postInfo.setTextContent(etCirclePostText.getText().toString().trim());
        postInfo.setAllowEvaluation("1");
        postInfo.setVoteEndTime("");
        postInfo.setResources(postResources);
        postInfo.setPostType(mResourceType);

        ArrayList<M_ShareCircle> shareList = new ArrayList<>();
        M_ShareCircle circle = new M_ShareCircle();
        circle.setSpaceId(mSpaceId);
        circle.setSpaceName(mSpaceName);
        shareList.add(circle);

        postInfo.setSpace(shareList);
        return postInfo;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_circle_post_record) {
            takeRecord();
        } else if (id == R.id.iv_record_delete) {
            deleteRecord();
        } else if (id == R.id.iv_delete_video) {
            deleteVideo();
        } else if (id == R.id.iv_circle_post_image) {
            toPostImage();
        } else if (id == R.id.iv_circle_post_video) {
            toPostVideo();
        } else if (id == R.id.layout_select_video) {
            selectVideo();
        } else if (id == R.id.title_right_image) {
            upload();
        } else if (id == R.id.title_left_image) {
            finish();
        }
    }

    /**
     * Video mode needs a selected video and ignores text. Image mode needs any of: media, text or
     * a recording. Text is checked before trimming, so "  " enables posting even though
     * generatePost trims it to "".
     */
    private boolean canPost() {
        if (RESOURCE_VIDEO.equals(mResourceType)) {
            return resourceHelpers.size() != 0;
        } else {
            return resourceHelpers.size() != 0 || !TextUtils.isEmpty(etCirclePostText.getText()) || mTapeFile != null;
        }
    }

    /**
     * Text never blocks switching. Video mode allows it only with no video selected; image mode
     * only with no images and no recording.
     */
    private boolean canSwitchToOther() {
        if (RESOURCE_VIDEO.equals(mResourceType)) {
            return !(resourceHelpers.size() != 0);
        } else {
            return resourceHelpers.size() == 0 && mTapeFile == null;
        }
    }

    /**
     * Updates only the toggle for the mode that is not active; the active mode's toggle is left as
     * it is.
     */
    private void changeState() {
        if (canPost()) {
            postButton.setImageResource(R.mipmap.ic_circle_post_normal);
            postButton.setEnabled(true);
        } else {
            postButton.setImageResource(R.mipmap.ic_circle_post_disable);
            postButton.setEnabled(false);
        }

        if (canSwitchToOther()) {
            if (RESOURCE_VIDEO.equals(mResourceType)) {
                ivCirclePostImage.setEnabled(true);
                ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_normal);
            } else {
                ivCirclePostVideo.setEnabled(true);
                ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_normal);
            }
        } else {
            if (RESOURCE_VIDEO.equals(mResourceType)) {
                ivCirclePostImage.setEnabled(false);
                ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_disable);
            } else {
                ivCirclePostVideo.setEnabled(false);
                ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_disable);
            }
        }
    }


    /**
     * On success, fires an analytics event, toasts, returns the new post under ARG_NEW_CIRCLE_POST
     * with result code 1001, records a red-envelope action and finishes. On failure the screen
     * stays open and shows the server message or a default text.
     */
    private void publishPostInfo() {
        displayLoadingDlg(R.string.notify_Loading);

        M_PostInfo postInfo = generatePost();

        String studentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;

        Api.ready.publishPost(postInfo, studentId).request(new ReqCallBack<M_SuccessPostInfo>() {
            @Override
            public void onReqSuccess(M_SuccessPostInfo result) {
                MobclickAgent.onEvent(CirclePostActivityFileActivity.this, "circleEvent");
                M_PostInfoList postInfoList = result.getPostDetail();
                dismissLoadingDlg();
                ToastUtil.toastBottom(CirclePostActivityFileActivity.this, "空间发布成功");
                Intent newIntent = new Intent();
                newIntent.putExtra("ARG_NEW_CIRCLE_POST", postInfoList);
                setResult(1001, newIntent);
                RedEnvelopeUtils.putRedEnvelope(CirclePostActivityFileActivity.this, RedEnvelopeConstant.ACTION_TYPE_POST_DYNAMIC);
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                showOpenApiErrorToast(TextUtils.isEmpty(errorMsg) ? "空间发布失败" : errorMsg);
                dismissLoadingDlg();
            }
        });
    }


    /**
     * Static, so it holds no reference to the activity and can run after the activity has
     * finished. setResource parses the bean from JSON and merges both lists through
     * SpaceResourceHelper by resourceType. It then publishes postInfo, or mPublishPost when
     * postInfo is null.
     */
    private static class Call implements IUploadCall<M_SuccessPostInfo> {
        @Override
        public XLCall<M_SuccessPostInfo> setResource(HashMap param, List firstList, List secondList) {
            String studentId = (String) param.get("studentId");
            CirclePostFileBean postFileBean = JsonUtil.jsonToObject((String) param.get("postFileBean"), CirclePostFileBean.class);
            List<M_Resource> postResources = SpaceResourceHelper.getResources(postFileBean.resourceType, firstList, secondList);
            if (postFileBean.postInfo != null) {
                postFileBean.postInfo.setResources(postResources);
                return Api.ready.publishPost(postFileBean.postInfo, studentId);
            }
            postFileBean.mPublishPost.setResources(postResources);
            return Api.ready.publishPost(postFileBean.mPublishPost, studentId);
        }
    }
}
