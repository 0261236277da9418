/*
 * Composes and sends a notification: the user types text, may record one audio clip and attach
 * files, picks recipients, and for some types picks whether students, parents or both receive it.
 * Recipient picks, recordings and attachment selections come back through onActivityResult, and
 * each one refreshes the view and calls changeState, which enables the send button only when there
 * is text or a recording plus at least one user or class id. Sending starts in uploadRes. If there
 * are attachments or a recording, it first opens the upload screen and sends only when that result
 * returns; otherwise sendNotify runs at once. sendNotify turns resources and ids into JSON arrays
 * and posts them with mType, which also picks the wording and which recipient picker opens.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.component.AutoSingleClickListener;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.ResourceNotifySelectAdapter;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.constant.ContactConstant;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.view.SelectNotifyItemView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendNotifyNewActivity extends XLBaseNotifyActivity {
    /**
     * Request code for the recorder screen, matched in onActivityResult only when the result code
     * is positive; MAX_RECORD_TIME (3 * 60 = 180) is passed to the recorder as its limit.
     */
    public static final int RC_RECORD_AUDIO = 110;
    public static final int MAX_RECORD_TIME = 3 * 60;

    /**
     * Request code for the upload screen; its result is where sending continues after resources
     * are uploaded.
     */
    private static final int OPEN_UPLOAD = 26;

    /**
     * These three arrays are rebuilt on every sendNotify call and stay null when their source list
     * is empty.
     */
    private JSONArray mResourceArray;
    private JSONArray mClassArray;
    private JSONArray mUserArray;
    /**
     * Total recipient count shown in the label; while it is above zero, tapping the choose row
     * does nothing, so the delete icon must reset it before picking again.
     */
    private int mUserCount;
    /**
     * Values 1 to 3 come from the popup (students, parents, both); 4 and 5 hide that popup row and
     * change the count wording and the picker that opens. It is sent to the server as a string.
     */
    private int mType;//用来标识发布类型
    private TextView mTvNotifyDesc, mTvNotifyCount;
    private EditText etContent;
    private TextView mTitleRightView;

    /**
     * Request codes for the two pickers; the contact picker answers with result code 100, the
     * group picker with ContactConstant.TEACHER_CLASS_SELECT_RESULT.
     */
    public static int OPEN_SELECT_CONTACT = 6;//选择联系人
    public static int OPEN_SELECT_TARGET = 7;//选择班级

    /**
     * Both lists start empty; pickers replace mUserIds with a new list, while mClassIds is cleared
     * and refilled in place.
     */
    private ArrayList<String> mClassIds = new ArrayList<>();
    private ArrayList<String> mUserIds = new ArrayList<>();

    private View mViewSelect;
    private ImageView mIvDelete;
    /**
     * Last popup choice: "0" is students, "1" parents, anything else both; it also preselects the
     * matching row when the popup reopens.
     */
    private String mSelectIndex = "0";

    /**
     * Example: content of only spaces trims to empty, so with no recording the button stays
     * disabled even when recipients are chosen.
     */
    private void changeState() {
        if ((!TextUtils.isEmpty(etContent.getText().toString().trim()) || mTapRecordFile != null)
                && (!CommonUtil.isEmpty(mUserIds) || !CommonUtil.isEmpty(mClassIds))) {
            mTitleRightView.setEnabled(true);
        } else {
            mTitleRightView.setEnabled(false);
        }
    }

    /**
     * Playback is stopped before the file is dropped; updateRecordView then shows the record
     * button again and rechecks the send state.
     */
    private void deleteRecord() {
        stopMedia();

        mTapRecordFile = null;
        mTapRecordLength = 0;
        updateRecordView();
    }

    /**
     * Example: mType 4 with count 3 formats "共3个同事". A count of zero restores the prompt, clears
     * the blue background and hides the delete icon. It ends with changeState because the
     * recipient ids have just changed.
     */
    private void refreshCountStyle(int count) {
        mUserCount = count;
        if (mUserCount > 0) {
            mIvDelete.setVisibility(View.VISIBLE);
            String text;
            if (mType == 4) {
                text = "共%d个同事";
            } else if (mType == 5) {
                text = "共%d所学校";
            } else {
                text = "共%d个学生";
            }
            mTvNotifyCount.setText(String.format(text, count));
            mTvNotifyCount.setBackgroundResource(R.drawable.round_square_blue);
            mTvNotifyCount.setTextColor(getResources().getColor(R.color.white));
        } else {
            mIvDelete.setVisibility(View.GONE);
            mTvNotifyCount.setText("选择通知对象");
            mTvNotifyCount.setBackgroundResource(0);
            mTvNotifyCount.setTextColor(getResources().getColor(R.color.color1567f0));
        }
        changeState();
    }

    /**
     * Expects uploads to be finished, so postResources and mTapAudioRes hold resources that carry
     * server file keys.
     */
    private void sendNotify() {
        displayLoadingDlg("正在提交中...");

        // Reset first so an array from an earlier failed attempt is never resent; it stays null
        // when there are no attachments.
        mResourceArray = null;
        if (!CommonUtil.isEmpty(postResources)) {
            mResourceArray = new JSONArray();
            for (M_Resource resource : postResources) {
                JSONObject object = new JSONObject();
                try {
                    object.put("fileKey", resource.getFilekey());
                    object.put("fileExtension", resource.getFileextension());
                    // Attachments send the decoded file name, while the audio entry below sends
                    // getFilename as it is.
                    object.put("fileName", resource.getDecodedFileName());
                    object.put("fileType", resource.getFiletype());
                    object.put("fileSize", resource.getFilesize());
                    object.put("totalTime", resource.getTotaltime());
                    mResourceArray.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Each id array is cleared, then rebuilt only when its list has entries. A JSONException
        // drops just that one entry and the rest are still sent.
        mClassArray = null;
        mUserArray = null;
        if (!CommonUtil.isEmpty(mClassIds)) {
            mClassArray = new JSONArray();
            for (String classId : mClassIds) {
                JSONObject object = new JSONObject();
                try {
                    object.put("classId", classId);
                    mClassArray.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (!CommonUtil.isEmpty(mUserIds)) {
            mUserArray = new JSONArray();
            for (String userId : mUserIds) {
                JSONObject object = new JSONObject();
                try {
                    object.put("userId", userId);
                    mUserArray.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Only the first uploaded audio resource is sent, matching the single recording the screen
        // allows.
        JSONArray resourceJsonArray = null;
        if (mHasAudioResource) {
            // This case is only logged; the notification still goes out without audio.
            if (CommonUtil.isEmpty(mTapAudioRes)) {
                LogManager.e(SendNotifyNewActivity.class.getName(), "has audio resource but the list empty! somewhere error");
            } else {
                resourceJsonArray = new JSONArray();
                M_Resource resource = mTapAudioRes.get(0);

                JSONObject object = new JSONObject();
                try {
                    object.put("fileExtension", resource.getFileextension());
                    object.put("fileKey", resource.getFilekey());
                    object.put("fileName", resource.getFilename());
                    object.put("fileSize", resource.getFilesize());
                    object.put("totalTime", resource.getTotaltime());
                    resourceJsonArray.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The text is sent untrimmed, and mType is sent as a string.
        Api.ready.sendNotification2(etContent.getText().toString(),
                mType + "",
                JsonUtil.jsonArrayToArrayList(mResourceArray),
                JsonUtil.jsonArrayToArrayList(mClassArray),
                JsonUtil.jsonArrayToArrayList(mUserArray),
                JsonUtil.jsonArrayToArrayList(resourceJsonArray))
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        // On success the screen shows a toast, calls putRedEnvelope with 15, opens
                        // SendNotificationMsgActivity and closes itself.
                        dismissLoadingDlg();
                        showToast("发布成功");
                        RedEnvelopeUtils.putRedEnvelope(SendNotifyNewActivity.this, 15);
                        SendNotificationMsgActivity.start(SendNotifyNewActivity.this);
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errMsg) {
                        // The server message is shown when present, otherwise a generic failure
                        // text; the screen stays open with its input kept.
                        showToast(TextUtils.isEmpty(errMsg) ? "发布失败" : errMsg);
                        dismissLoadingDlg();
                    }
                });
    }

    /**
     * The type travels as the PARAM_TYPE extra and is read back in initParams.
     */
    public static void show(Activity activity, int type) {
        Intent intent = new Intent(activity, SendNotifyNewActivity.class);
        intent.putExtra("PARAM_TYPE", type);
        activity.startActivity(intent);
    }

    /**
     * Hides the keyboard and shows the popup anchored to the student/parent row, with width and
     * shifts converted from dp.
     */
    private void showSelectPop() {
        SoftKeyboardUtil.hideSoftKeyboard(this);
        new XLPopup.Builder(this, mViewSelect)
                .setLayout(R.layout.pop_student_parent_select)
                .setWidth(DisplayUtil.dip2px(210))
                .setShiftX(DisplayUtil.dip2px(24))
                .setShiftY(DisplayUtil.dip2px(-64))
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View contentView, final PopupWindow windows) {
                        // The id branch sets the text and mType first. The index read from the
                        // clicked SelectNotifyItemView then sets them again, so the index decides:
                        // "0" gives 1, "1" gives 2, anything else 3. The cast needs every clicked
                        // row to be a SelectNotifyItemView.
                        View.OnClickListener listClick = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int vId = v.getId();
                                if (vId == R.id.ll_only_student) {
                                    mTvNotifyDesc.setText("只通知学生");
                                    mType = 1;
                                } else if (vId == R.id.ll_only_parent) {
                                    mTvNotifyDesc.setText("只通知家长");
                                    mType = 2;
                                } else if (vId == R.id.ll_notify_all) {
                                    mTvNotifyDesc.setText("同时通知学生和家长");
                                    mType = 3;
                                }

                                mSelectIndex = ((SelectNotifyItemView) v).getSelectIndex();
                                if (mSelectIndex.equals("0")) {
                                    mTvNotifyDesc.setText("只通知学生");
                                    mType = 1;
                                } else if (mSelectIndex.equals("1")) {
                                    mTvNotifyDesc.setText("只通知家长");
                                    mType = 2;
                                } else {
                                    mTvNotifyDesc.setText("同时通知学生和家长");
                                    mType = 3;
                                }

                                v.setSelected(true);
                                windows.dismiss();
                            }
                        };

                        View onlyStudentView = contentView.findViewById(R.id.ll_only_student);
                        onlyStudentView.setOnClickListener(listClick);

                        View onlyParentView = contentView.findViewById(R.id.ll_only_parent);
                        onlyParentView.setOnClickListener(listClick);

                        View notifyAllView = contentView.findViewById(R.id.ll_notify_all);
                        notifyAllView.setOnClickListener(listClick);

                        // Marks the row for the last choice as selected, so the first opening
                        // shows students, since mSelectIndex starts at "0".
                        if (mSelectIndex.equals("0")) {
                            onlyStudentView.setSelected(true);
                        } else if (mSelectIndex.equals("1")) {
                            onlyParentView.setSelected(true);
                        } else {
                            notifyAllView.setSelected(true);
                        }

                    }
                })
                .build()
                .showAsDropDown();//显示具体看实现类
    }

    private ResourceNotifySelectAdapter adapter;
    private View mLlRecordContent;
    private TapePlayView mTapePlayView;
    private View mIbRecord;
    /**
     * Set from the recorder result and cleared by deleteRecord; its presence alone decides whether
     * audio is uploaded.
     */
    private File mTapRecordFile;
    private long mTapRecordLength;
    /**
     * Attachments shown by the adapter; after a successful upload their contents are replaced by
     * the uploaded resources.
     */
    private List<M_Resource> postResources;
    /**
     * Both flags are fixed in uploadRes before the upload screen opens, so onActivityResult knows
     * which returned lists to expect.
     */
    private boolean mHasAudioResource;
    private List<M_Resource> mTapAudioRes;
    private boolean mHasPostResource;

    private void stopMedia() {
        if (mTapePlayView != null && mTapePlayView.isPlaying()) {
            mTapePlayView.stopPlay();
        }
    }

    /**
     * Shows either the player or the record button, never both; the length is cast to int for the
     * player.
     */
    private void updateRecordView() {
        if (mTapRecordFile == null) {
            mLlRecordContent.setVisibility(View.GONE);
            mIbRecord.setVisibility(View.VISIBLE);
        } else {
            mLlRecordContent.setVisibility(View.VISIBLE);
            mIbRecord.setVisibility(View.GONE);
            mTapePlayView.bindData((int) mTapRecordLength, mTapRecordFile.getPath(), false);
        }

        changeState();
    }

    /**
     * The record file and length are read once into locals before the upload request is built.
     */
    private void uploadRes() {
        File recordFile = mTapRecordFile;
        long recordLength = mTapRecordLength;

        mHasAudioResource = recordFile != null;
        mHasPostResource = !CommonUtil.isEmpty(postResources);

        // With nothing to upload, sending happens at once and no upload screen opens.
        if (!mHasPostResource && !mHasAudioResource) {
            sendNotify();
            return;
        }

        SimpleUploadActivity.SimpleActivityCreator creator = SimpleUploadActivity.from(this);
        if (mHasPostResource) {
            creator.firstList(postResources);
        }

        // The recording is wrapped as a resource with file type "5" and its length as total time,
        // then queued as the second upload list. Example: two attachments and no recording fill
        // only the first list.
        if (mHasAudioResource) {
            M_Resource resource = new M_Resource();
            resource.setPath(recordFile);
            resource.setFilename(recordFile.getName());
            resource.setFiletype("5");
            resource.setTotaltime(String.valueOf(recordLength));
            creator.secondList(resource);
        }
        creator.requestCode(OPEN_UPLOAD).go();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_send_notification);
        setStatusBarColor(getResources().getColor(R.color.md_gray));
    }

    /**
     * A launch from a notification reads PARAM_TYPE as a string param and converts it; otherwise
     * the intent extra is read, with 0 as the default. Type 0 gets the student wording and the
     * class picker.
     */
    @Override
    protected void initParams() {
        super.initParams();

        if (mIsFromNotification) {
            mType = ConvertUtil.toInt(getNotifyParam("PARAM_TYPE"));
        } else {
            mType = getIntent().getIntExtra("PARAM_TYPE", 0);
        }
    }

    /**
     * Stops playback when the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopMedia();
    }

    /**
     * Reads mType to hide views, so it needs initParams to have set the type first.
     */
    @Override
    protected void initViews() {
        etContent = bindView(R.id.et_notify_content);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Created before the adapter, which is handed this same list.
        postResources = new ArrayList<>();

        XLActionbarLayout mActionbarLayout = bindView(R.id.action_bar_notify);
        mTvNotifyCount = bindView(R.id.tv_notify_count);
        mIvDelete = bindViewWithClick(R.id.iv_notify_delete);

        RecyclerView xrcResource = bindView(R.id.xrc_notify_resource);
        mViewSelect = bindViewWithClick(R.id.ll_notify_student);
        bindViewWithClick(R.id.ll_notify_choose);
        View mViewSpilt = bindView(R.id.view_spilt);

        mTitleRightView = bindViewWithClick(R.id.title_right_text);
        mTitleRightView.setCompoundDrawablePadding(DisplayUtil.dip2px(3));
        mTitleRightView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_image_post_notify, 0, 0, 0);
        mTitleRightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTitleRightView.setTextColor(getResources().getColorStateList(R.color.textcolor_post_notify));

        // For types 4 and 5 the student/parent row and its divider are hidden, so mType keeps its
        // launch value.
        if (mType == 4 || mType == 5) {
            mViewSelect.setVisibility(View.GONE);
            mViewSpilt.setVisibility(View.GONE);
        }
        mTvNotifyDesc = bindView(R.id.tv_select_desc);
        mActionbarLayout.getTitleTextView().setTextColor(getResources().getColor(R.color.color212121));

        mLlRecordContent = bindView(R.id.ll_record_content);
        mTapePlayView = bindView(R.id.tape_record);
        // The single-click listener guards against opening the recorder twice; the recorder gets
        // the request code and the 180 limit.
        mIbRecord = bindViewWithSingleClick(R.id.ib_record, new AutoSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                RecordAudioActivity.show(SendNotifyNewActivity.this,
                        RC_RECORD_AUDIO,
                        false,
                        MAX_RECORD_TIME);
            }
        });
        bindViewWithClick(R.id.ib_record_delete);
        bindViewWithClick(R.id.tv_add_attachment);

        adapter = new ResourceNotifySelectAdapter(this, postResources, false, true);
        adapter.setRlContentBgRes(R.color.white);
        adapter.setResourceSelectListener(new ResourceNotifySelectAdapter.ResourceSelectListener() {
            @Override
            public void onDeleteCheck(int position) {
                adapter.removeAt(position);
            }
        });
        // Attachments are shown in a three-column grid.
        xrcResource.setLayoutManager(new GridLayoutManager(this, 3));
        xrcResource.setAdapter(adapter);

        // Runs once at start so the send button begins disabled.
        changeState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A new selection replaces the adapter contents completely instead of adding to them.
        if (requestCode == ResourceNotifySelectAdapter.OPEN_SELECT_RESOURCE) {
            if (resultCode == RESULT_OK) {
                ArrayList<M_Resource> selected = ResourceSelectUtils.processResourceSelect(data);
                adapter.clear();
                for (M_Resource temp : selected) {
                    adapter.add(temp);
                }
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == OPEN_UPLOAD) {
            if (resultCode == RESULT_OK) {
                if (mHasPostResource) {
                    List<M_Resource> uploaded = SimpleUploadActivity.getFirstList(data);
                    postResources.clear();
                    if (uploaded != null) {
                        postResources.addAll(uploaded);
                    }
                    adapter.notifyDataSetChanged();
                }
                if (mHasAudioResource) {
                    mTapAudioRes = SimpleUploadActivity.getSecondList(data);
                }

                // If a list that was uploaded comes back empty, a failure toast is shown and
                // nothing is sent. Example: a recording was uploaded but getSecondList returns
                // empty, so sending stops.
                if ((mHasPostResource && CommonUtil.isEmpty(postResources))
                        || (mHasAudioResource && CommonUtil.isEmpty(mTapAudioRes))) {
                    showToast(R.string.alert_send_fail);
                } else {
                    sendNotify();
                }
            }
        } else if (requestCode == OPEN_SELECT_CONTACT && resultCode == 100) {
            if (data != null) {
                mUserIds = data.getStringArrayListExtra("TEACHER_CLASS_CHECK_IDS");
                refreshCountStyle(mUserIds.size());
            }
        } else if (requestCode == OPEN_SELECT_TARGET && resultCode == ContactConstant.TEACHER_CLASS_SELECT_RESULT) {
            mUserIds = (ArrayList<String>) XLGlobalManager.getInstance().getTempVariable("TEACHER_CLASS_CHECK_IDS");
            XLGlobalManager.getInstance().removeVariable("TEACHER_CLASS_CHECK_IDS");

            ArrayList<ContactGroup> list = (ArrayList<ContactGroup>) XLGlobalManager.getInstance().getTempVariable("TEACHER_CLASS_GROUPS");
            XLGlobalManager.getInstance().removeVariable("TEACHER_CLASS_GROUPS");

            int totalCount = 0;
            mClassIds.clear();
            if (!CommonUtil.isEmpty(list)) {
                for (ContactGroup contactGroup : list) {
                    totalCount += contactGroup.getUserCount();
                    mClassIds.add(contactGroup.getGroupId());
                }
            }

            if (!CommonUtil.isEmpty(mUserIds)) {
                totalCount += mUserIds.size();
            }
            refreshCountStyle(totalCount);
        } else if (requestCode == RC_RECORD_AUDIO && resultCode > 0) {
            String path = data.getStringExtra("ARG_PATH");
            File file = new File(path);
            if (!file.exists() || file.length() <= 0) {
                return;
            }

            mTapRecordFile = file;
            mTapRecordLength = data.getLongExtra("ARG_TIME", 0);
            updateRecordView();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            SoftKeyboardUtil.hideSoftKeyboard(this);
            finish();
        } else if (v.getId() == R.id.ll_notify_choose) {
            //选择通知对象
            if (mUserCount <= 0) {
                if (mType == 4) {
                    //同事
                    SelectContactUserActivity.showWorkMate(SendNotifyNewActivity.this, mUserIds, OPEN_SELECT_CONTACT);
                } else if (mType == 5) {
                    //选择机构
                    SelectContactGroupActivity.show(SendNotifyNewActivity.this, SelectContactGroupActivity.TYPE_AREA, OPEN_SELECT_TARGET);
                } else {
                    //选择班级或者学生
                    SelectContactGroupActivity.show(SendNotifyNewActivity.this, SelectContactGroupActivity.TYPE_CLASS, OPEN_SELECT_TARGET);
                }
            }
        } else if (v.getId() == R.id.ll_notify_student) {
            showSelectPop();
        } else if (v.getId() == R.id.title_right_text) {
            // Send first uploads any resources; the actual post happens in sendNotify.
            SoftKeyboardUtil.hideSoftKeyboard(this);
            uploadRes();
        } else if (v.getId() == R.id.iv_notify_delete) {
            // Clearing both lists and the count re-enables the choose row and disables sending.
            mUserIds.clear();
            mClassIds.clear();
            refreshCountStyle(0);
        } else if (v.getId() == R.id.ib_record_delete) {
            deleteRecord();
        } else if (v.getId() == R.id.tv_add_attachment) {
            adapter.askResourceSelect(v);
        }
    }
}
