/*
 * Composes and publishes a vote post in a circle space. The user writes text, fills in vote
 * options (which may have images), picks a share range and an end time, then posts. initParams
 * reads the target space from the intent and seeds mSelectedMap. initViews wires one TextWatcher
 * and an item-size listener to changeState, which enables the post button only while canPost
 * holds, then calls initData for the default end time and picker. Posting with images queues an
 * upload task through uploadDelegate and finishes at once; without images, publishPostInfo sends
 * the post and finishes on success.
 */
package net.fenrezo.space.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadCall;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.UpdateCountEvent;
import net.fenrezo.space.model.M_CirclePublishPost;
import net.fenrezo.space.model.M_CirclePublishPostVote;
import net.fenrezo.space.model.M_PostInfoList;
import net.fenrezo.space.model.M_SuccessPostInfo;
import net.fenrezo.space.model.SpaceVotePicture;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.view.CircleVoteItemEditText;
import net.fenrezo.space.view.CreateVoteView;
import net.fenrezo.space.view.ShareRangePopWindow;

public class CirclePostVoteActivity extends XLBaseActivity implements ShareRangePopWindow.OnSelectListen {
    /**
     * Post type value that generatePost sends through setPostType for every post built here.
     */
    private static final String POST_TYPE_VOTE = "3";
    /**
     * Key under which uploadDelegate stores the generated post in the upload task params;
     * UploadCall.setResource reads it back with the same key.
     */
    private static final String CIRCLE_PUBLISH_POST = "CirclePublishPost";
    public static final String UPLOAD_FROM = "CirclePostVoteActivity";

    private AppCompatEditText etCircleVoteContent;
    private TextView tvShareRange;// 公开范围
    private TextView tvCircleVoteEndTime;
    private CreateVoteView circleCreateVoteContainer;
    private TextView postButton;
    private TimePickerView mActivityTimePicker; // 时间滚轮实现
    /**
     * Vote end time in epoch milliseconds: initData sets the default, the time picker replaces it,
     * and generatePost sends it as a decimal string.
     */
    private long mVoteEndTime;
    /**
     * Chosen share ranges keyed by class id; the range popup and request code 1 in
     * onActivityResult replace the whole map rather than merging into it.
     */
    private HashMap<String, M_Class> mSelectedMap;
    private String mSpaceId;
    private String mSpaceName;
    /**
     * Non-null only while a direct publish request is in flight; publishPostInfo returns early
     * while it is set, and both callbacks reset it so the user can post again.
     */
    private XLCall mCancelable;
    private String mMark;
    private boolean mIsMainPage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_post_vote);
    }

    @Override
    protected void initParams() {
        mSelectedMap = new HashMap<>();
        mSpaceId = getIntent().getStringExtra("space_id");
        mSpaceName = getIntent().getStringExtra("space_name");
        mMark = getIntent().getStringExtra("type_mark");
        mIsMainPage = getIntent().getBooleanExtra("IS_MAIN_PAGE", false);
        // The fixed space is pre-selected only when both id and name arrived; otherwise the map
        // stays empty until initViews adds the space from CircleUtils.getSelectSpace.
        if (!TextUtils.isEmpty(mSpaceId) && !TextUtils.isEmpty(mSpaceName)) {
            M_Class mc = new M_Class();
            mc.setClassid(mSpaceId);
            mc.setClassname(mSpaceName);
            mSelectedMap.put(mSpaceId, mc);
        }
    }

    @Override
    protected void initViews() {
        tvShareRange = bindViewWithClick(R.id.tv_share_range);
        tvCircleVoteEndTime = bindViewWithClick(R.id.tv_circle_create_vote_end_time);
        etCircleVoteContent = bindViewWithClick(R.id.et_circle_vote_content);
        circleCreateVoteContainer = bindViewWithClick(R.id.circle_create_vote_container);
        postButton = bindView(R.id.title_right_text);
        // With no fixed space the range can still be changed, so a down arrow is shown; setBounds
        // is required because setCompoundDrawables draws using the drawable's current bounds.
        if (TextUtils.isEmpty(mSpaceId)) {
            // 小箭头
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_arrow_circle_share_range_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvShareRange.setCompoundDrawables(null, null, drawable, null);
        } else {
            tvShareRange.setText(mSpaceName);
        }
        setStatusBarColor(getResources().getColor(R.color.md_gray));
        // The button stays disabled until changeState finds canPost true.
        postButton.setEnabled(false);
        // One watcher serves the content field and every vote option field, so any edit re-checks
        // canPost.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeState();
            }
        };
        circleCreateVoteContainer.setTextWatcher(textWatcher);
        etCircleVoteContent.addTextChangedListener(textWatcher);
        circleCreateVoteContainer.setItemChangeListener(new CreateVoteView.ItemChangeListener() {
            @Override
            public void onItemSizeChange() {
                changeState();
            }
        });

        // Must run after tvCircleVoteEndTime is bound, since it writes the default time there and
        // creates mActivityTimePicker, which createDateDialog uses.
        initData();

        M_Class class_ = CircleUtils.getSelectSpace(mSpaceId, mSpaceName, tvShareRange);
        // Keyed by class id, so if this id is already in the map the entry is replaced, not
        // duplicated.
        mSelectedMap.put(class_.getClassid(), class_);

        CircleUtils.circlePostActionBarStyle(postButton, this);
    }

    private void changeState() {
        if (canPost()) {
            postButton.setEnabled(true);
        } else {
            postButton.setEnabled(false);
        }
    }

    /**
     * 确认可以发送
     *
     * @return false if not
     */
    private boolean canPost() {
        // Fails only when no range is selected and no fixed space was passed in.
        if (mSelectedMap.size() == 0 && TextUtils.isEmpty(mSpaceId)) {
            return false;
        }
        // Blocks posting while an image insert in the vote view has not completed.
        if (!circleCreateVoteContainer.isInsertImageComplete()) {
            return false;
        }
        // 每个投票项都必须填写
        for (CircleVoteItemEditText item : circleCreateVoteContainer.etVoteList) {
            // Whitespace-only options count as empty, so options "A" and "  " give false. The post
            // text itself is not checked, so blank text with filled options passes.
            if (TextUtils.isEmpty(item.mEditText.getText().toString().trim())) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CreateVoteView.CREATE_VOTE_REQUEST:
                // Only the first selected resource is handed to the vote view as an image.
                ArrayList<M_Resource> resourceList = ResourceSelectUtils.processResourceSelect(data);
                if (!CommonUtil.isEmpty(resourceList)) {
                    circleCreateVoteContainer.setImage(resourceList.get(0));
                    changeState();
                }
                break;
            case 1:
                // 处理发布范围选择结果
                if (resultCode == RESULT_OK) {
                    // Replaces the whole map with the one returned in the "selectedMap" extra.
                    mSelectedMap = (HashMap<String, M_Class>) data.getSerializableExtra("selectedMap");
                    showRangeText();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_share_range) {
            // 有默认选中项,无法再选
            if (TextUtils.isEmpty(mSpaceId)) {
                showShareRangeDropDown();
            }
        } else if (id == R.id.title_right_text) {
            // Any vote image sends the post through the background upload queue; otherwise it is
            // published directly.
            if (circleCreateVoteContainer.isHaveImage()) {
                uploadDelegate();
            } else {
                publishPostInfo();
            }
        } else if (id == R.id.title_left_image) {
            SoftKeyboardUtil.hideSoftKeyboard(this);
            finish();
        } else if (id == R.id.tv_circle_create_vote_end_time) {
            createDateDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the popup reached through the same builder that showShareRangeDropDown and
        // select use.
        ShareRangePopWindow.PopupWindowBuilder.getInstance(this).destroy();
    }

    void publishPostInfo() {
        if (mCancelable != null) {
            return;
        }
        displayLoadingDlg(R.string.notify_sending);

        M_CirclePublishPost publishPost = generatePost();
        // A student id is sent only for parent accounts and is null otherwise; generatePost also
        // sets it on the post itself.
        String studentID = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        mCancelable = Api.ready.publishPost(publishPost, studentID).request(new ReqCallBack<M_SuccessPostInfo>() {
            @Override
            public void onReqSuccess(M_SuccessPostInfo result) {
                MobclickAgent.onEvent(CirclePostVoteActivity.this, "circleEvent");
                dismissLoadingDlg();
                ToastUtil.toastBottom(CirclePostVoteActivity.this, "空间发布成功");
                M_PostInfoList postInfoList = result.getPostDetail();
                Intent intent = new Intent();
                // The caller receives the new post under ARG_NEW_CIRCLE_POST with RESULT_OK, and
                // an UpdateCountEvent is broadcast before finishing.
                intent.putExtra("ARG_NEW_CIRCLE_POST", postInfoList);
                RxBusManager.getInstance().post(new UpdateCountEvent());
                setResult(RESULT_OK, intent);
                mCancelable = null;
                SoftKeyboardUtil.hideSoftKeyboard(CirclePostVoteActivity.this);
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mCancelable = null;
                dismissLoadingDlg();
                // An empty server message falls back to a generic failure text.
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "空间发布失败";
                }
                showOpenApiErrorToast(errorMsg);
                dismissLoadingDlg();
            }
        });
    }

    /**
     * Builds the request from the current screen state, so it must be called before the activity
     * finishes.
     */
    private M_CirclePublishPost generatePost() {
        M_CirclePublishPost publishPost = new M_CirclePublishPost();
        publishPost.setAllowEvaluation("1");
        // Sent as the millisecond count in decimal digits.
        publishPost.setVoteEndTime(mVoteEndTime + "");
        publishPost.setPostType(POST_TYPE_VOTE);
        publishPost.setTextContent(etCircleVoteContent.getText().toString().trim());
        publishPost.setSpace(CircleUtils.getShareCircles(mSpaceId, mSpaceName, mSelectedMap));
        List<M_CirclePublishPostVote> allVoteInfo = new ArrayList<>();
        // Sort numbers are 1-based and count only non-blank options: options "A", "", "B" give 1
        // and 2. The stored content is untrimmed, although blankness is judged on the trimmed
        // text.
        int index = 0;
        for (CircleVoteItemEditText item : circleCreateVoteContainer.etVoteList) {
            String content = item.mEditText.getText().toString();
            if (!TextUtils.isEmpty(content.trim())) {
                index++;
                M_CirclePublishPostVote voteInfo = new M_CirclePublishPostVote();
                voteInfo.setSortNum("" + index);
                voteInfo.setContent(content);
                allVoteInfo.add(voteInfo);
            }
        }
        if (LoginManager.getInstance().isParent()) {
            publishPost.setStudentId(LoginManager.getInstance().getIdByRole());
        }
        publishPost.setVoteInfos(allVoteInfo);
        return publishPost;
    }

    /**
     * Builds the post before finish so it captures the entered text. The first list holds images
     * for the options, and the second holds the top image. The task is queued under a tag derived
     * from the space id, main-page flag and mark; the activity then finishes, leaving the upload
     * and publish to the queue.
     */
    private void uploadDelegate() {
        IUploadTask.Builder builder = new IUploadTask.Builder();
        builder.setTag(UPLOAD_FROM)
                .firstList(circleCreateVoteContainer.getItemResource())
                .secondList(circleCreateVoteContainer.getTopResource())
                .param(CIRCLE_PUBLISH_POST, generatePost());
        builder.setIUploadCall(new UploadCall());
        SoftKeyboardUtil.hideSoftKeyboard(this);
        IUpload.Fetcher.getInstance().addTask(CircleUtils.circlePostGetDelegateTag(mSpaceId, mIsMainPage, mMark), builder.build());
        finish();
    }

    /**
     * Static, so the queued task keeps no reference to the finished activity; it re-reads login
     * state when called.
     */
    private static class UploadCall implements IUploadCall<M_SuccessPostInfo> {
        @Override
        public XLCall<M_SuccessPostInfo> setResource(HashMap<String, Object> commonData,
                                                     List<M_Resource> firstResList,
                                                     List<M_Resource> secondResList) {
            // 设置发布数据
            M_CirclePublishPost publishInfo = (M_CirclePublishPost) commonData.get(CIRCLE_PUBLISH_POST);
            // 是家长
            String studentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
            if (!CommonUtil.isEmpty(firstResList)) {
                List<M_CirclePublishPostVote> voteInfos = publishInfo.getVoteInfos();
                // Images are attached only when their count equals the number of options; each
                // image pairs with the option at the same position, found with indexOf. On any
                // mismatch no option gets an image.
                if (firstResList.size() == voteInfos.size()) {
                    for (M_CirclePublishPostVote voteInfo : voteInfos) {
                        int index = voteInfos.indexOf(voteInfo);
                        voteInfo.setFile(new SpaceVotePicture(firstResList.get(index)));
                    }
                }
            }
            // 动态头图
            if (!CommonUtil.isEmpty(secondResList)) {
                // Only the first resource of the second list is used as the post's theme file.
                publishInfo.setThemeFile(secondResList.get(0));
            }
            // Returns the same publishPost call that the direct path uses, now carrying the
            // uploaded files.
            return Api.ready.publishPost(publishInfo, studentId);

        }
    }

    @Override
    public void select() {
        // Adopts the popup adapter's map object itself as the current selection, then refreshes
        // the label and button state.
        mSelectedMap = ShareRangePopWindow.PopupWindowBuilder.getInstance(this).getPopupWindow().mCircleShareRangeAdapter.mSelectedMap;
        showRangeText();
    }

    /**
     * 显示发布范围
     */
    void showRangeText() {
        CircleUtils.setShareRange(mSelectedMap, tvShareRange);
        changeState();
    }

    /**
     * 展示选择发布范围的下拉
     */
    void showShareRangeDropDown() {
        // Passes the current selection so the popup starts from it, and registers this activity so
        // select is called back.
        ShareRangePopWindow shareRangePopWindow = ShareRangePopWindow.PopupWindowBuilder.getInstance(this).setOnSelectListen(this).setSelectMap(mSelectedMap).getPopupWindow();
        shareRangePopWindow.getClassData().show(tvShareRange);
    }

    private void createDateDialog() {
        SoftKeyboardUtil.hideSoftKeyboard(CirclePostVoteActivity.this);
        // The picker opens on the currently chosen end time.
        mActivityTimePicker.setTime(new Date(mVoteEndTime));
        mActivityTimePicker.show();
        mActivityTimePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Seconds are cleared before comparing: at 10:30:45, choosing 10:30 gives
                // 10:30:00, which is earlier than now, so it is rejected and the previous end time
                // stays.
                date.setSeconds(0);
                if (date.getTime() < new Date().getTime()) {
                    ToastUtil.shortShow(CirclePostVoteActivity.this, "所选时间不能早于当前时间");
                    return;
                }
                mVoteEndTime = date.getTime();
                tvCircleVoteEndTime.setText(DateTimeUtil.longToDateStr(mVoteEndTime, "yyyy年MM月dd日 HH:mm"));
            }
        });
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        // Default end is 12:00:00 on the day 13 days from today, so opening on the 1st at 18:00
        // gives the 14th at 12:00.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 13);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        mVoteEndTime = calendar.getTimeInMillis();
        tvCircleVoteEndTime.setText(DateTimeUtil.longToDateStr(mVoteEndTime, "yyyy年MM月dd日 HH:mm"));

        // The picker offers both date and time, does not wrap its wheels, and can be dismissed.
        mActivityTimePicker = new TimePickerView(CirclePostVoteActivity.this, TimePickerView.Type.ALL);
        mActivityTimePicker.setCyclic(false);
        mActivityTimePicker.setCancelable(true);
    }
}
