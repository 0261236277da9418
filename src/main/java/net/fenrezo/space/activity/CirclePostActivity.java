/*
 * Screen for composing and publishing a circle post made of text plus images with an optional
 * voice recording, a single video, or files, sent to a chosen share range. The resource type field
 * (6 image, 4 video, 0 file) picks which picker layout is visible and which post type is sent, and
 * changeState recomputes the post and tab buttons after every edit. Picker and recorder screens
 * report back through onActivityResult, which fills publishResources and the two adapters. A
 * text-only post is sent directly with a cancelable request. A post with media is handed to the
 * background upload fetcher, and the screen closes at once.
 */
package net.fenrezo.space.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.media.XLMediaPlayerHelper;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.redenvelope.RedEnvelopeConstant;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadCall;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.ResourceSelectAdapter;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.MediaSelectAdapter;
import net.fenrezo.space.constant.SpaceConstant;
import net.fenrezo.space.events.UpdateCountEvent;
import net.fenrezo.space.fragment.CircleFragment;
import net.fenrezo.space.model.CirclePostFileBean;
import net.fenrezo.space.model.M_CircleInfo;
import net.fenrezo.space.model.M_PostInfo;
import net.fenrezo.space.model.M_PostInfoList;
import net.fenrezo.space.model.M_SuccessPostInfo;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SpaceResourceHelper;
import net.fenrezo.space.view.ShareRangePopWindow;

/**
 * Implements the share-range popup's select callback so that ticking circles in the dropdown
 * updates mSelectedMap and the range label.
 */
public class CirclePostActivity extends XLBaseNotifyActivity implements ShareRangePopWindow.OnSelectListen {
    private EditText etCirclePostText;
    private ImageView ivCirclePostImage, ivCirclePostVideo, ivCirclePostVote, ivCirclePostActivity;
    private RelativeLayout layoutSelectVideo;
    private ImageView ivCirclePostFile;
    private RecyclerView rvCirclePostImage;//多张图片
    private RecyclerView rvCircleAddFile;//文件
    private LinearLayout layoutCirclePostVoice;//录音
    private TextView tvShareRange, postButton;//分享范围,  分享
    private RelativeLayout layoutVideoPreview;//视频预览布局
    private ImageView ivVideoPreview, ivDeleteVideo;//视频，视频删除
    private TapePlayView tapePlayView;//展示录音播放控件
    private ImageView ivRecordDelete, ivCirclePostRecord;//录音删除

    /**
     * Chosen share targets keyed by class id. upload refuses to send while this is empty, and it
     * is replaced wholesale by the range picker result or the popup's map.
     */
    private HashMap<String, M_Class> mSelectedMap;

    private String mSpaceId;
    private String mSpaceName;
    private String mMark;
    private boolean mIsMainPage;

    private ResourceSelectAdapter mAdapterSelector;
    private MediaSelectAdapter adapter;
    /**
     * Media picked for the current type, in the same order as the visible adapter, so an adapter
     * delete position can be used directly as an index here.
     */
    private ArrayList<M_Resource> publishResources;//选择的资源列表
    private List<M_Resource> postResources;

    /**
     * Holds the in-flight text-only publish request; upload returns early while it is non-null,
     * which blocks double submission.
     */
    private XLCall mCancelable;
    private M_CircleInfo mCurrentCircle;
    private String mSchoolID;
    private String mPostType;
    private String mResourceType;

    /**
     * Recorded voice file and its duration, set only from a non-empty recording result and cleared
     * by deleteRecord.
     */
    private File mTapeFile;
    private long mTapeTime;
    public static final String POST_FILE = "post_file";

    /**
     * With no selected targets and no space id, posting is blocked. In image mode any of images,
     * non-blank text or a recording is enough; in video and file mode at least one resource is
     * required. Example: image mode, "hi" typed, nothing attached, one target selected gives true.
     */
    private boolean canPost() {
        boolean canPost = true;
        if (mSelectedMap.size() == 0 && TextUtils.isEmpty(mSpaceId)) {
            canPost = false;
        } else {
            if ("6".equals(mResourceType)) {
                if (!(publishResources.size() != 0 || !TextUtils.isEmpty(etCirclePostText.getText().toString().trim())
                        || mTapeFile != null)) {
                    canPost = false;
                }
            } else if (publishResources.size() == 0) {
                canPost = false;
            }
        }
        return canPost;
    }

    /**
     * True when nothing is attached, which is when switching to another post kind is allowed;
     * video mode ignores the recording because the voice row is hidden there.
     */
    private boolean canSwitchToOther() {
        boolean canSwitch = true;
        if ("4".equals(mResourceType)) {
            canSwitch = publishResources.isEmpty();
        } else if ("6".equals(mResourceType)) {
            canSwitch = publishResources.isEmpty() && mTapeFile == null;
        } else {
            canSwitch = publishResources.isEmpty() && mTapeFile == null;
        }

        return canSwitch;
    }

    /**
     * Single place that syncs the post button and the bottom tabs with current content; called
     * after every text change, pick, delete and mode switch.
     */
    private void changeState() {

        if (canPost()) {
            postButton.setEnabled(true);
        } else {
            postButton.setEnabled(false);
        }

        if (canSwitchToOther()) {
            ivCirclePostVote.setEnabled(true);
            ivCirclePostVote.setImageResource(R.mipmap.ic_circle_vote_normal);

            ivCirclePostActivity.setEnabled(true);
            ivCirclePostActivity.setImageResource(R.mipmap.ic_circle_activity_normal);

            ivCirclePostImage.setEnabled(true);
            ivCirclePostVideo.setEnabled(true);
            ivCirclePostFile.setEnabled(true);
            // Only the tabs for the other kinds get their normal icon back; the current kind keeps
            // its checked icon.
            if ("4".equals(mResourceType)) {
                ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_normal);
                ivCirclePostFile.setImageResource(R.mipmap.gray_file_unselector);
            } else if ("6".equals(mResourceType)) {
                ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_normal);
                ivCirclePostFile.setImageResource(R.mipmap.gray_file_unselector);
            } else if ("0".equals(mResourceType)) {
                ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_normal);
                ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_normal);
            }
        } else {
            ivCirclePostVote.setEnabled(false);
            ivCirclePostVote.setImageResource(R.mipmap.ic_circle_vote_disable);
            ivCirclePostActivity.setEnabled(false);
            ivCirclePostActivity.setImageResource(R.mipmap.ic_circle_activity_disable);

            // Once content exists, the tabs for the other kinds are disabled so a post never mixes
            // media kinds.
            if ("4".equals(mResourceType)) {
                ivCirclePostImage.setEnabled(false);
                ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_disable);
                ivCirclePostFile.setEnabled(false);
                ivCirclePostFile.setImageResource(R.mipmap.gray_white_file_un_click);

            } else if ("6".equals(mResourceType)) {
                ivCirclePostVideo.setEnabled(false);
                ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_disable);
                ivCirclePostFile.setEnabled(false);
                ivCirclePostFile.setImageResource(R.mipmap.gray_white_file_un_click);
            } else if ("0".equals(mResourceType)) {
                ivCirclePostVideo.setEnabled(false);
                ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_disable);

                ivCirclePostImage.setEnabled(false);
                ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_disable);

            }

        }
    }

    /**
     * Only non-empty text triggers the discard confirmation; attached media alone exits directly.
     */
    private void exit() {
        SoftKeyboardUtil.hideSoftKeyboard(this);
        if (!TextUtils.isEmpty(etCirclePostText.getText())) {
            new XLAlertPopup.Builder(this, etCirclePostText)
                    .setContent("放弃输入的内容？")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean confirm) {
                            if (confirm) {
                                finish();
                            }
                        }
                    }).build().show();
        } else {
            finish();
        }
    }

    /**
     * Builds the post from the trimmed text, the current post type and the share circles derived
     * from the space id or selected map; evaluation is always allowed and no vote end time is set.
     */
    private M_PostInfo generatePost() {
        M_PostInfo post = new M_PostInfo();
        String textContent = etCirclePostText.getText().toString().trim();
        post.setTextContent(textContent);
        post.setAllowEvaluation("1");
        post.setVoteEndTime("");
        post.setResources(postResources);
        post.setPostType(mPostType);
        // 填入界面设置的share range
        post.setSpace(CircleUtils.getShareCircles(mSpaceId, mSpaceName, mSelectedMap));
        return post;
    }

    /**
     * Default circle when the caller passes none. Teachers and students get the whole school,
     * using the school id as the only circle id. Parents get their current child's class. A child
     * with no class leaves no circle ids and replaces the empty-range toast text. Without a
     * current child only a blank circle is created.
     */
    private void initCurrentCircle() {
        mCurrentCircle = new M_CircleInfo();
        if (LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isStudent()) {
            mCurrentCircle.setRange(SpaceConstant.CIRCLE_RANGE_SCHOOL);//全校
            mCurrentCircle.setSchoolId(mSchoolID);
            List<String> schoolList = new ArrayList<>();
            schoolList.add(mSchoolID);
            mCurrentCircle.setCircleIds(schoolList);
            mCurrentCircle.circleName = "";
        } else {
            M_Child curChild = LoginManager.getInstance().getCurChild();
            if (curChild != null) {
                mCurrentCircle.setRange(SpaceConstant.CIRCLE_RANGE_CLASS);
                mCurrentCircle.setSchoolId(mSchoolID);
                if (!TextUtils.isEmpty(curChild.getClassId())) {
                    List<String> classList = new ArrayList<>(1);
                    classList.add(curChild.getClassId());
                    mCurrentCircle.setCircleIds(classList);
                    mCurrentCircle.circleName = curChild.getClassName();
                } else {
                    mNoRangeToast = "您当前孩子无班级";
                    ToastUtil.toastBottom(this, mNoRangeToast);
                }
            }
        }
    }

    /**
     * Field initializers run before the lifecycle callbacks, so this default is already set when
     * initCurrentCircle may override it.
     */
    private String mNoRangeToast = "没有加入任何圈子";//分享范围为空时的提示


    /**
     * A non-null selection replaces publishResources wholesale and refills the matching adapter
     * (the media grid for type 6, the file grid otherwise), keeping both in the same order. A null
     * selection leaves everything unchanged but still refreshes button state.
     */
    private void processRes(Intent data, String resType) {
        ArrayList<M_Resource> resources;
        if (!TextUtils.isEmpty(resType)) {
            resources = ResourceSelectUtils.processResourceSelect(data, resType);
        } else {
            resources = ResourceSelectUtils.processResourceSelect(data);
        }
        if (resources != null) {
            publishResources.clear();
            publishResources.addAll(resources);
            if ("6".equals(resType)) {
                adapter.clear();
                for (M_Resource resource : resources) {
                    adapter.add(resource);
                }
            } else {
                mAdapterSelector.clear();
                for (M_Resource resource : resources) {
                    mAdapterSelector.add(resource);
                }
            }
            // Both adapters are notified because the caller may not have cleared the one that was
            // not refilled.
            adapter.notifyDataSetChanged();
            mAdapterSelector.notifyDataSetChanged();
        }
        changeState();
    }

    /**
     * Text-only path: shows a loading dialog and publishes directly, sending the user id only for
     * parents.
     */
    private void publishPostInfo() {
        displayLoadingDlg(R.string.notify_sending);
        M_PostInfo postInfo = generatePost();
        String userId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        mCancelable = Api.ready.publishPost(postInfo, userId)
                .request(new ReqCallBack<M_SuccessPostInfo>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        // Clearing the handle on both outcomes lets upload be tried again after a
                        // failure.
                        mCancelable = null;
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = "空间发布失败";
                        }
                        showOpenApiErrorToast(errorMsg);
                        dismissLoadingDlg();
                    }

                    @Override
                    public void onReqSuccess(M_SuccessPostInfo result) {
                        MobclickAgent.onEvent(CirclePostActivity.this, "circleEvent");
                        M_PostInfoList newPostInfoList = result.getPostDetail();
                        dismissLoadingDlg();
                        ToastUtil.toastBottom(CirclePostActivity.this, "空间发布成功");
                        // On success the new post list is returned to the caller, and a
                        // count-update event is broadcast before closing.
                        RedEnvelopeUtils.putRedEnvelope(CirclePostActivity.this, RedEnvelopeConstant.ACTION_TYPE_POST_DYNAMIC);
                        Intent data = new Intent();
                        data.putExtra("ARG_NEW_CIRCLE_POST", newPostInfoList);
                        setResult(RESULT_OK, data);
                        mCancelable = null;
                        RxBusManager.getInstance().post(new UpdateCountEvent());
                        finish();
                    }
                });
    }

    /**
     * Runs before initViews; the resource type defaults to 6 so the screen opens in image mode.
     */
    @Override
    protected void initParams() {
        super.initParams();

        publishResources = new ArrayList<>();
        postResources = new ArrayList<>();
        mSchoolID = LoginManager.getInstance().getSchoolId();
        mResourceType = "6";

        // A circle passed by the caller wins; otherwise one is derived from the logged-in role.
        if (!getIntent().hasExtra("PARAM_CURRENT_CIRCLE")
                || getIntent().getSerializableExtra("PARAM_CURRENT_CIRCLE") == null) {

            initCurrentCircle();
        } else {
            mCurrentCircle = (M_CircleInfo) getIntent().getSerializableExtra("PARAM_CURRENT_CIRCLE");
        }

        mSelectedMap = new HashMap<>();

        M_Class selectClass = new M_Class();
        // For school or teacher range the class id is the range constant as text; otherwise it is
        // the first circle id, if any.
        if (mCurrentCircle.getRange() == SpaceConstant.CIRCLE_RANGE_SCHOOL || mCurrentCircle.getRange() == SpaceConstant.CIRCLE_RANGE_TEACHER) {
            selectClass.setClassid(String.format("%s", mCurrentCircle.getRange()));
        } else if (!CommonUtil.isEmpty(mCurrentCircle.getCircleIds())) {
            selectClass.setClassid(mCurrentCircle.getCircleIds().get(0));
        }

        mSpaceId = getIntent().getStringExtra("space_id");
        mSpaceName = getIntent().getStringExtra("space_name");
        mMark = getIntent().getStringExtra("type_mark");
        mIsMainPage = getIntent().getBooleanExtra("IS_MAIN_PAGE", false);

        // Normalised to empty so the upload delegate tag never receives null.
        if (mMark == null) {
            mMark = "";
        }
    }

    @Override
    protected void initViews() {
        ivCirclePostFile = bindViewWithClick(R.id.iv_circle_post_file);
        etCirclePostText = bindViewWithClick(R.id.et_circle_post_text);
        tvShareRange = bindViewWithClick(R.id.tv_share_range);

        // Without a fixed space the range label gets a dropdown arrow and is clickable; with a
        // space id it just shows the space name and onClick ignores taps.
        if (TextUtils.isEmpty(mSpaceId)) {

            Drawable drawable = getResources().getDrawable(R.mipmap.ic_arrow_circle_share_range_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvShareRange.setCompoundDrawables(null, null, drawable, null);
        } else {
            tvShareRange.setText(CircleUtils.getSpaceName(mSpaceId, mSpaceName));
        }

        rvCirclePostImage = bindView(R.id.rv_circle_post_image);
        rvCircleAddFile = bindView(R.id.rv_add_file);
        postButton = bindViewWithClick(R.id.title_right_text);

        tapePlayView = bindView(R.id.ll_record_time);//展示播放录音布局
        ivRecordDelete = bindViewWithClick(R.id.iv_record_delete);//删除录音

        ivDeleteVideo = bindViewWithClick(R.id.iv_delete_video);//删除视频
        ivCirclePostRecord = bindViewWithClick(R.id.iv_circle_post_record);//录音

        ivVideoPreview = bindViewWithClick(R.id.iv_video_preview);//预览视频
        layoutSelectVideo = bindViewWithClick(R.id.layout_select_video);//添加视频
        layoutVideoPreview = bindViewWithClick(R.id.layout_video_preview);//展示视频预览布局

        layoutCirclePostVoice = bindViewWithClick(R.id.ll_circle_post_voice);//录音

        //底部几个按钮
        ivCirclePostImage = bindViewWithClick(R.id.iv_circle_post_image);//图片
        ivCirclePostVideo = bindViewWithClick(R.id.iv_circle_post_video);//视频
        ivCirclePostVote = bindViewWithClick(R.id.iv_circle_post_vote);//投票
        ivCirclePostActivity = bindViewWithClick(R.id.iv_circle_post_activity);//互动

        // The add-video tile is a square 28% of screen width; on a 1080 px wide screen that is
        // 302.4, truncated to 302 px.
        layoutSelectVideo.getLayoutParams().width = (int) ((DisplayUtil.getScreenWidth() * 0.28f));
        layoutSelectVideo.getLayoutParams().height = (int) ((DisplayUtil.getScreenWidth() * 0.28f));

        CircleUtils.circlePostActionBarStyle(postButton, this);
        //学生和家长端隐藏互动和文件
        if (LoginManager.getInstance().isStudent() || LoginManager.getInstance().isParent()) {
            ivCirclePostActivity.setVisibility(View.GONE);
            ivCirclePostFile.setVisibility(View.GONE);
        }
        postButton.setEnabled(false);
        // Both adapters are built over the same postResources list.
        mAdapterSelector = new ResourceSelectAdapter(this, postResources, true);
        adapter = new MediaSelectAdapter(this, postResources, true);
        // Removing at the adapter's position relies on publishResources being in the same order as
        // the adapter, which processRes keeps.
        adapter.setResourceSelectListener(new MediaSelectAdapter.ResourceSelectListener() {
            @Override
            public void onDeleteCheck(int position) {
                publishResources.remove(position);
                changeState();
            }
        });

        mAdapterSelector.setResourceSelectListener(new ResourceSelectAdapter.ResourceSelectListener() {
            @Override
            public void onDeleteCheck(int position) {
                publishResources.remove(position);
                changeState();
            }
        });

        rvCirclePostImage.setLayoutManager(new GridLayoutManager(this, 3));
        rvCircleAddFile.setLayoutManager(new GridLayoutManager(this, 3));

        rvCirclePostImage.setAdapter(adapter);
        rvCircleAddFile.setAdapter(mAdapterSelector);
        // 先显示图片布局
        if ("4".equals(mResourceType)) {
            ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_checked);
            layoutSelectVideo.setVisibility(View.VISIBLE);
            rvCircleAddFile.setVisibility(View.GONE);
            mPostType = "2";
        } else if ("6".equals(mResourceType)) {
            rvCirclePostImage.setVisibility(View.VISIBLE);
            layoutCirclePostVoice.setVisibility(View.VISIBLE);
            rvCircleAddFile.setVisibility(View.GONE);
            ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_checked);//默认显示默认布局
            mPostType = "1";
        } else if ("0".equals(mResourceType)) {
            rvCirclePostImage.setVisibility(View.GONE);
            layoutCirclePostVoice.setVisibility(View.GONE);
            rvCircleAddFile.setVisibility(View.VISIBLE);
            ivCirclePostFile.setImageResource(R.mipmap.blue_file_selector);
            mPostType = "7";
        }

        etCirclePostText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //修改post按钮可用状态
                changeState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Seeds the selection with the space resolved from the intent extras, also updating the
        // range label.
        M_Class selectClass = CircleUtils.getSelectSpace(mSpaceId, mSpaceName, tvShareRange);
        mSelectedMap.put(selectClass.getClassid(), selectClass);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from pickers, the range screen, the voice recorder and the video picker arrive
        // here, keyed by request code.
        switch (requestCode) {
            case 5:
            case 18:
                if (resultCode == RESULT_OK) {
                    // Request 18 results are parsed as type 6 (images); request 5 uses the
                    // parser's default handling.
                    processRes(data, requestCode == 18 ? "6" : null);
                    changeState();
                }
                break;
            case 1://分享范围选择结果

                if (resultCode == RESULT_OK) {
                    // The range screen returns a whole new map, replacing the current selection.
                    mSelectedMap = (HashMap<String, M_Class>) data.getSerializableExtra("selectedMap");
                    showRangeText();
                }

                break;
            case 23:
                // Only a positive resultCode, not RESULT_OK, is accepted here; the recording is
                // kept only if the file exists and is non-empty.
                if (resultCode > 0) {
                    String path = data.getStringExtra("ARG_PATH");
                    File file = new File(path);
                    if (file.exists() && file.length() > 0) {
                        mTapeFile = file;
                        mTapeTime = data.getLongExtra("ARG_TIME", 0);

                        updateRecordView();
                    }
                }
                break;
            // Request code 24 is the one passed to the video picker in selectVideo.
            case 24:
                if (resultCode == RESULT_OK) {

                    ArrayList<M_Resource> videoSelect = ResourceSelectUtils.processResourceSelect(data, "4");
                    if (!CommonUtil.isEmpty(videoSelect)) {
                        // The video list is appended, not replaced; selectVideo only opens the
                        // picker while the list is empty.
                        publishResources.addAll(videoSelect);
                    }

                    if (publishResources.size() > 0) {
                        UIUtils.bindLocalVideoThumb(ivVideoPreview, ResourceSelectUtils.getAvailablePath(publishResources.get(0)));
                        layoutVideoPreview.setVisibility(View.VISIBLE);
                    }


                }
                // Runs for request 24 only; the other cases break before it or call it themselves.
                changeState();
        }
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * Routes every view bound with a click listener; the share-range label only opens the dropdown
     * when no fixed space id was given.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_share_range) {
            if (TextUtils.isEmpty(mSpaceId)) {
                showShareRangeDropDown();
            }
        } else if (viewId == R.id.iv_circle_post_record) {
            takeRecord();
        } else if (viewId == R.id.iv_record_delete) {
            deleteRecord();
        } else if (viewId == R.id.iv_delete_video) {
            deleteVideo();
        } else if (viewId == R.id.layout_select_video) {
            selectVideo();
        } else if (viewId == R.id.iv_video_preview) {
            previewVideo();
        } else if (viewId == R.id.title_right_text) {
            upload();
        } else if (viewId == R.id.title_left_image) {
            exit();
        } else if (viewId == R.id.iv_circle_post_image) {
            toPostImage();
        } else if (viewId == R.id.iv_circle_post_video) {
            toPostVideo();
        } else if (viewId == R.id.iv_circle_post_vote) {
            toPostVote();
        } else if (viewId == R.id.iv_circle_post_activity) {
            toPostActivity();
        } else if (viewId == R.id.iv_circle_post_file) {
            toPostFile();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_post);
        setStatusBarColor(getResources().getColor(R.color.md_gray));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup builder is obtained per activity, so it is torn down with this screen.
        ShareRangePopWindow.PopupWindowBuilder.getInstance(this).destroy();
    }

    /**
     * Plays the first attached resource, which in video mode is the only one.
     */
    void previewVideo() {
        if (publishResources != null && publishResources.size() > 0) {
            XLVideoActivity.configPlayer(this).play(publishResources.get(0).getPath());
        }
    }

    @Override
    public void select() {
        // Takes the popup adapter's own map object, so later changes there are shared with this
        // screen.
        mSelectedMap = ShareRangePopWindow.PopupWindowBuilder.getInstance(this).getPopupWindow().mCircleShareRangeAdapter.mSelectedMap;
        showRangeText();
    }

    /**
     * Stops any playing audio before dropping the recording so the player does not keep reading a
     * discarded file.
     */
    void deleteRecord() {
        mTapeFile = null;
        mTapeTime = 0;
        XLMediaPlayerHelper.getInstance().stopMedia();
        updateRecordView();
    }

    /**
     * Clears every attached resource, which in video mode is the single video.
     */
    void deleteVideo() {
        publishResources.clear();
        ivVideoPreview.setImageBitmap(null);
        layoutVideoPreview.setVisibility(View.GONE);
        //删除视频
        changeState();
    }

    void selectVideo() {
        if (publishResources.size() == 0) {
            // Opens the picker only when nothing is attached, so at most one pick batch reaches
            // case 24.
            ResourceSelectHelper.showVideoSelect(this, postButton, 24, 1);
        }
    }

    void showRangeText() {
        CircleUtils.setShareRange(mSelectedMap, tvShareRange);
        changeState();//修改post按钮可用状态
    }

    /**
     * Sends the post after checking for an in-flight request and a non-empty share range.
     * Text-only posts go straight to publishPostInfo. Otherwise the media and recording are queued
     * in the upload fetcher and the screen closes without waiting.
     */
    void upload() {
        if (mCancelable != null) {
            return;
        }

        //发布的范围不能为0；
        if (mSelectedMap.isEmpty()) {
            ToastUtil.toastBottom(this, mNoRangeToast);
        } else {
            //如果为纯文本
            if (publishResources.isEmpty() && mTapeFile == null) {
                publishPostInfo();
            } else {
                // The recording travels as a separate second list, wrapped as a resource with its
                // file, name, type codes and duration.
                ArrayList<M_Resource> voiceList = new ArrayList<>();
                if (mTapeFile != null) {
                    M_Resource resource = new M_Resource();

                    resource.setPath(mTapeFile);
                    resource.setFilename(mTapeFile.getName());
                    resource.setFiletype("5");
                    resource.setFileClass("1");
                    // Locale.US keeps the duration digits ASCII whatever the device locale is; for
                    // example a duration of 12000 becomes "12000".
                    resource.setTotaltime(String.format(Locale.US, "%d", mTapeTime));

                    voiceList.add(resource);
                }

                String userId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;

                // The bean holds the files, the post and the resource type; its JSON form is
                // passed as a task parameter so that Call can rebuild the post later without this
                // activity.
                CirclePostFileBean fileBean = new CirclePostFileBean(publishResources, voiceList, generatePost(), mResourceType);
                IUploadTask.Builder createBuilder = new IUploadTask.Builder();
                createBuilder
                        .firstList(publishResources)
                        .secondList(voiceList)
                        .setTag(fileBean)
                        .param("studentId", userId)
                        .param("postFileBean", JsonUtil.objectToJson(fileBean));

                createBuilder.setIUploadCall(new Call());
                // The delegate tag combines space id, main-page flag and mark, grouping the task
                // for whoever listens for uploads of that space.
                IUpload.Fetcher.getInstance().addTask(
                        CircleUtils.circlePostGetDelegateTag(mSpaceId, mIsMainPage, mMark),
                        createBuilder.build());
                finish();
            }
        }
    }

    /**
     * 展示录音控件信息/默认布局
     */
    private void updateRecordView() {

        // Swaps between the record button and the playback row with its delete button, then
        // refreshes buttons, since a recording alone makes an image-mode post valid.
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

        changeState();//修改post按钮状态，以及互动按钮
    }

    void takeRecord() {
        // Request code 23 is the recorder result handled in onActivityResult, capped at the space
        // module's maximum record time.
        RecordAudioActivity.show(this, 23, false, SpaceConstant.POST_AUDIO_RECORD_MAX_TIME);
    }

    //投票
    void toPostVote() {
        Intent intent = new Intent();
        intent.putExtra("space_id", mSpaceId);
        intent.putExtra("space_name", mSpaceName);
        setResult(CircleFragment.RESULT_TO_VOTE, intent);
        finish();
    }

    //互动
    void toPostActivity() {
        Intent intent = new Intent();
        intent.putExtra("space_id", mSpaceId);
        intent.putExtra("space_name", mSpaceName);
        setResult(CircleFragment.RESULT_TO_ACTIVITY, intent);
        finish();
    }

    //发图片
    void toPostImage() {
        if (!"6".equals(mResourceType)) {

            mResourceType = "6";//图片
            mPostType = "1";
            rvCirclePostImage.setVisibility(View.VISIBLE);
            layoutSelectVideo.setVisibility(View.GONE);
            layoutCirclePostVoice.setVisibility(View.VISIBLE);
            rvCircleAddFile.setVisibility(View.GONE);
            ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_normal);
            ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_checked);
            ivCirclePostFile.setImageResource(R.mipmap.gray_file_unselector);
            etCirclePostText.setHint("写下你要分享的新鲜事（选填）");

        }
        changeState();
    }

    //发文件
    void toPostFile() {

        if (!"0".equals(mResourceType)) {
            mResourceType = "0";//文件
            mPostType = "7";
            rvCirclePostImage.setVisibility(View.GONE);
            layoutSelectVideo.setVisibility(View.GONE);
            layoutCirclePostVoice.setVisibility(View.GONE);
            rvCircleAddFile.setVisibility(View.VISIBLE);
            ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_normal);
            ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_normal);
            ivCirclePostFile.setImageResource(R.mipmap.blue_file_selector);
            etCirclePostText.setHint("写下你要分享的新鲜事（选填）");

        }
        changeState();
    }

    //发视频
    void toPostVideo() {

        if (!"4".equals(mResourceType)) {

            mResourceType = "4";//视频
            mPostType = "2";
            rvCirclePostImage.setVisibility(View.GONE);
            layoutSelectVideo.setVisibility(View.VISIBLE);
            layoutCirclePostVoice.setVisibility(View.GONE);
            rvCircleAddFile.setVisibility(View.GONE);
            ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_checked);
            ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_normal);
            ivCirclePostFile.setImageResource(R.mipmap.gray_file_unselector);
            etCirclePostText.setHint("写下你要分享的新鲜事（选填）");

        }
        changeState();
    }

    //范围
    void showShareRangeDropDown() {
        // Configures the shared popup with the current circle, this listener and the current map,
        // loads class data and anchors it under the range label.
        ShareRangePopWindow.PopupWindowBuilder.getInstance(this).setCurrentCircle(mCurrentCircle).setOnSelectListen(this).setSelectMap(mSelectedMap).getPopupWindow().getClassData().show(tvShareRange);
    }

    /**
     * Static so the queued upload task holds no reference to the finished activity; it builds the
     * publish request once the fetcher has the uploaded lists.
     */
    private static class Call implements IUploadCall<M_SuccessPostInfo> {

        @Override
        public XLCall<M_SuccessPostInfo> setResource(HashMap mediaParam, List firstList, List secondList) {
            // Reads back the two parameters set in upload and turns the JSON into the bean again.
            String userId = (String) mediaParam.get("studentId");
            String postFileBean = (String) mediaParam.get("postFileBean");
            CirclePostFileBean fileBean = JsonUtil.jsonToObject(postFileBean, CirclePostFileBean.class);
            // Merges the uploaded first and second lists according to the saved resource type.
            List<M_Resource> uploadResources = SpaceResourceHelper.getResources(fileBean.resourceType, firstList, secondList);
            XLCall<M_SuccessPostInfo> mCallback;
            // Uses postInfo when present and otherwise falls back to the bean's mPublishPost,
            // attaching the uploaded resources before publishing.
            if (fileBean.postInfo != null) {
                fileBean.postInfo.setResources(uploadResources);
                mCallback = Api.ready.publishPost(fileBean.postInfo, userId);
            } else {
                fileBean.mPublishPost.setResources(uploadResources);
                mCallback = Api.ready.publishPost(fileBean.mPublishPost, userId);
            }
            return mCallback;
        }
    }
}
