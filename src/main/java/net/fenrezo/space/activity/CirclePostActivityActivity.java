/*
 * Provides the screen for writing a new circle activity post or editing an existing one. The form
 * covers a title, details, a place, a start time and an optional end time, attached resources, two
 * yes/no settings and a banner picture. The banner is chosen from a server list or made through a
 * camera/album → crop → upload chain. initData picks edit mode when the intent carries
 * PARAM_ACTIVITY, and fills the shared fields that generatePost later turns into one
 * M_CirclePublishPost. Publishing with attached resources queues an upload task and closes at
 * once; the static Call then rebuilds the post from the task's JSON parameter and builds the
 * publish or update request. Publishing without resources sends the request directly through
 * publishPostInfo.
 */
package net.fenrezo.space.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadCall;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.adapter.ResourceNotifySelectAdapter;
import net.fenrezo.android.extension.adapter.ResourceSelectAdapter;
import net.fenrezo.android.extension.component.AndroidBug5497Workaround;
import net.fenrezo.android.media.image.cropimage.CropImageActivity;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.widget.custom.ByteLimitEditText;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.constant.SpaceConstant;
import net.fenrezo.space.events.CircleListEvent;
import net.fenrezo.space.events.UpdateCountEvent;
import net.fenrezo.space.fragment.CircleActContentFragment;
import net.fenrezo.space.model.CirclePostFileBean;
import net.fenrezo.space.model.M_ActPic;
import net.fenrezo.space.model.M_Activity;
import net.fenrezo.space.model.M_CircleInfo;
import net.fenrezo.space.model.M_CirclePublishPost;
import net.fenrezo.space.model.M_PostInfoList;
import net.fenrezo.space.model.M_SuccessPostInfo;
import net.fenrezo.space.model.re.RE_ActPic;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SpaceResourceHelper;
import net.fenrezo.space.view.ShareRangePopWindow;

/**
 * Implements ShareRangePopWindow.OnSelectListen so the share-range popup can hand its selection
 * back through select().
 */
public class CirclePostActivityActivity extends XLBaseActivity implements ShareRangePopWindow.OnSelectListen {

    private RecyclerView mXRecyclerView;
    private AppCompatEditText etActivityTitle, etActivityDetail, etFocusHied;
    private ByteLimitEditText etActivityLocal;
    private TextView tvShareRange, tvShareRangeTitle, tvCircleActivityTime, tvCircleActivityEndTime;
    private SwitchCompat switchCircleActivityEndTime;
    private TextInputLayout layoutActivityTitle, layoutActivityDetail, layoutActivityLocal;
    private ViewPager mViewPager;
    private ImageView mImageViewSet, mIvArrowLeft, mIvArrowRight, mIvUploadBanner;
    /**
     * needCheck and addPost are 0/1 flags that start at 0 and 1; they are set from the settings
     * popup's checkboxes or from the edited activity, and generatePost copies them into
     * M_Activity.
     */
    private int needCheck = 0;
    private int addPost = 1;

    private TimePickerView mActivityTimePicker;
    /**
     * Start and end of the activity in epoch milliseconds; the pickers, the end-time switch and
     * generatePost all read and write these two fields.
     */
    private long mActivityTime;
    private long mActivityEndTime;
    /**
     * Share targets keyed by class id; canPost and publicActivity treat an empty map as "no range
     * chosen", and results from the range screen or popup replace the whole map.
     */
    private HashMap<String, M_Class> mSelectedMap = new HashMap<>();
    private M_CircleInfo mCurrentCircle;
    private String mSchoolID;
    private String mSpaceId, mSpaceName;
    private String mMark;
    /**
     * The same list object is given to the selector adapter, and onDeleteCheck removes from it
     * directly, so the grid and the posted resources stay one list.
     */
    private ArrayList<M_Resource> postResources;
    /**
     * Intent extra key whose presence alone switches the screen into edit mode in initData.
     */
    public static final String PARAM_ACTIVITY = "activity";
    private PagerAdapter mPagerAdapter;
    /**
     * Non-null only in edit mode; generatePost, canPost, showShareRangeDropDown and initViewPager
     * branch on it.
     */
    private RE_PostDetail.PostDetailBean editActivity;
    private TextView postButton;
    /**
     * Holds the direct publish request while it is in flight; publicActivity does nothing while it
     * is non-null, and both callbacks of the new-post request reset it.
     */
    private XLCall mCancelable;
    private ResourceNotifySelectAdapter mAdapterSelector;

    private boolean mIsMainPage;
    private String mNoRangeToast = "没有加入任何圈子";
    private boolean mIsEditAct;

    private String mPhotoPath;
    /**
     * Banner choices shown in the pager; index 0 may hold the edited or freshly uploaded picture,
     * marked fromLocal, ahead of the server pictures.
     */
    private ArrayList<M_ActPic> pics;
    private static final String POST_TYPE_ACTIVITY = "6";
    /**
     * Width-to-height ratio handed to CropImageActivity for banner crops.
     */
    private static final float RATIO = 3.57f;
    /**
     * Key under which the upload task is queued in IUpload.Fetcher; it depends on edit mode and on
     * the space, main-page and mark values.
     */
    private String mUploadTag;

    /**
     * Request codes for the banner chain; each one's result handler in onActivityResult starts the
     * next step.
     */
    private static final int REQUEST_CODE_BANNER_CAMERA = 0x3e9;
    private static final int REQUEST_CODE_BANNER_PICTURE = 0x3ea;
    private static final int REQUEST_CODE_BANNER_CROP = 0x3eb;
    private static final int REQUEST_CODE_BANNER_UPLOAD = 0x3ec;
    /**
     * Keys of the banner menu options, matched in showUploadBannerPopup's listener.
     */
    private static final String CMD_CAMERA = "CMD_CAMERA";
    private static final String CMD_PICTURE = "CMD_PICTURE";
    private static final String CMD_CANCEL = "CMD_CANCEL";
    /**
     * Limits for the resource picker: at most this many videos and this many resources in total.
     */
    private static final int VIDEO_MAX = 1;
    private static final int RES_MAX = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_post_activity);
        StatusBarUtil.setTransparent(this, new View[]{findViewById(R.id.al_circle_post_activity)});
        AndroidBug5497Workaround.assistActivity(this);
        // Starts the asynchronous banner-list request; getActPic creates pics only when it is
        // still null, so server pictures are appended after an edit-mode picture that initData has
        // already placed.
        getActPic();
    }

    @Override
    protected void initParams() {
        postResources = new ArrayList<>();
        mSpaceId = getIntent().getStringExtra("space_id");
        mSpaceName = getIntent().getStringExtra("space_name");
        mMark = getIntent().getStringExtra("type_mark");
        mIsMainPage = getIntent().getBooleanExtra("IS_MAIN_PAGE", false);
        // A missing mark becomes empty because it feeds the delegate tag built in publicActivity.
        if (mMark == null) {
            mMark = "";
        }
    }

    @Override
    protected void initViews() {
        // Binds views and registers this activity as click listener for the ones created with
        // bindViewWithClick.
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.tv_act_add_file));
        mImageViewSet = bindViewWithClick(R.id.iv_post_activity_setting);
        mXRecyclerView = bindView(R.id.xrc_activity_file);
        mViewPager = bindView(R.id.vp_post_circle_activity);
        layoutActivityTitle = bindView(R.id.layout_activity_title);
        layoutActivityDetail = bindView(R.id.layout_activity_detail);
        layoutActivityLocal = bindView(R.id.layout_activity_local);
        etActivityLocal = bindView(R.id.et_activity_local);
        etActivityDetail = bindView(R.id.et_activity_detail);
        etActivityTitle = bindView(R.id.et_activity_title);
        etFocusHied = bindView(R.id.et_focus_hide);
        tvShareRange = bindViewWithClick(R.id.tv_share_range);
        tvShareRangeTitle = bindView(R.id.tv_share_range_title);
        tvCircleActivityTime = bindViewWithClick(R.id.tv_circle_activity_time);
        tvCircleActivityEndTime = bindViewWithClick(R.id.tv_circle_activity_end_time);
        postButton = bindView(R.id.title_right_text);
        switchCircleActivityEndTime = bindView(R.id.switch_circle_activity_end_time);
        mIvArrowLeft = bindView(R.id.iv_arrow_left_post_activity);
        mIvArrowRight = bindView(R.id.iv_arrow_right_post_activity);
        mIvUploadBanner = bindView(R.id.iv_upload_banner_post_activity);
        XLActionbarLayout circlePostAcation = bindView(R.id.al_circle_post_activity);
        circlePostAcation.getTitleTextView().setShadowLayer(5, 5, 5, getResources().getColor(R.color.black_alpha40));
        CircleUtils.circlePostActionBarStyle(postButton, this);
        // With no fixed space the share range can be changed, so a down arrow is shown and onClick
        // opens the dropdown; setBounds is required because setCompoundDrawables draws with the
        // drawable's own bounds.
        if (TextUtils.isEmpty(mSpaceId)) {
            Drawable tvShareRangeDown = getResources().getDrawable(R.mipmap.ic_arrow_circle_share_range_down);
            tvShareRangeDown.setBounds(0, 0, tvShareRangeDown.getMinimumWidth(), tvShareRangeDown.getMinimumHeight());
            tvShareRange.setCompoundDrawables(null, null, tvShareRangeDown, null);
        } else {
            tvShareRange.setText(mSpaceName);
        }

        // Each field gets an inline hint while empty and a floating label while focused or filled.
        initEditText(layoutActivityTitle, etActivityTitle, "输入活动标题 (必填)", "活动标题");
        initEditText(layoutActivityDetail, etActivityDetail, "添加活动详情", "活动详情");
        initEditText(layoutActivityLocal, etActivityLocal, "添加活动的地点", "活动地点");

        // Three-column grid of attached resources.
        mAdapterSelector = new ResourceNotifySelectAdapter(this, postResources, false, true);
        mXRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mXRecyclerView.setAdapter(mAdapterSelector);
        // Takes focus from the fields that initEditText focused one after another, then hides the
        // helper field so the form does not open with an input focused.
        etFocusHied.requestFocus();
        etFocusHied.clearFocus();
        etFocusHied.setVisibility(View.GONE);
        // Sets the initial post-button state before any text is typed.
        changeState();
        mAdapterSelector.setResourceSelectListener(new ResourceNotifySelectAdapter.ResourceSelectListener() {
            @Override
            public void onDeleteCheck(int position) {
                // Removes the tapped item from the shared list, redraws and rechecks whether
                // posting is allowed.
                postResources.remove(position);
                mAdapterSelector.notifyDataSetChanged();
                changeState();
            }
        });

        // Turning the switch on always resets the end to start plus two hours, for example 19:00 →
        // 21:00; turning it off only hides the end view, which makes generatePost skip the end
        // time.
        switchCircleActivityEndTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tvCircleActivityEndTime.setVisibility(View.VISIBLE);
                    mActivityEndTime = DateTimeUtil.getTimeAfterSomeHours(new Date(mActivityTime), 2).getTime();
                    tvCircleActivityEndTime.setText(DateTimeUtil.chineseYearMonthDayTime(mActivityEndTime));
                } else {
                    tvCircleActivityEndTime.setVisibility(View.GONE);
                }
            }
        });
        // Pager height follows the screen width at 351/750; a 1080 px wide screen gives 1080 × 351
        // / 750 = 505 px after integer division.
        mViewPager.getLayoutParams().height = DisplayUtil.getScreenWidth() * 351 / 750;
        // initData must run before the fixed space is resolved; the class that getSelectSpace
        // returns is then added to the share map.
        initData();
        M_Class m_spaceClass = CircleUtils.getSelectSpace(mSpaceId, mSpaceName, tvShareRange);
        mSelectedMap.put(m_spaceClass.getClassid(), m_spaceClass);
    }

    /**
     * Switches between inline hint and floating label: on focus the inline hint is cleared and the
     * layout label set; on focus loss with empty text the inline hint comes back and the label is
     * blanked. Every text change re-runs changeState so the post button follows canPost.
     */
    private void initEditText(final TextInputLayout layout, final AppCompatEditText et, final String hint, final String hintSuper) {
        et.requestFocus();
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et.setHint("");
                    et.requestFocus();
                    layout.setHint(hintSuper);
                } else if (TextUtils.isEmpty(et.getText())) {
                    et.setHint(hint);
                    layout.setHint("");
                }
            }
        });

        et.addTextChangedListener(new TextWatcher() {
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
        });
    }

    /**
     * The post button is enabled exactly when canPost returns true.
     */
    private void changeState() {
        if (canPost()) {
            postButton.setEnabled(true);
        } else {
            postButton.setEnabled(false);
        }
    }

    /**
     * Picks the next default slot, with minutes and seconds set to zero: before 11:00 it gives
     * 12:00 today, before 18:00 it gives 19:00 today, otherwise 09:00 tomorrow. For example 10:45
     * → 12:00, 17:30 → 19:00, 20:10 → 09:00 next day.
     */
    public static Date getActivityDefaultTime() {
        Calendar activityDateTime = Calendar.getInstance();
        activityDateTime.set(Calendar.SECOND, 0);
        activityDateTime.set(Calendar.MINUTE, 0);
        if (activityDateTime.get(Calendar.HOUR_OF_DAY) < 11) {
            activityDateTime.set(Calendar.HOUR_OF_DAY, 12);
        } else if (activityDateTime.get(Calendar.HOUR_OF_DAY) < 18) {
            activityDateTime.set(Calendar.HOUR_OF_DAY, 19);
        } else {
            activityDateTime.add(Calendar.DAY_OF_MONTH, 1);
            activityDateTime.set(Calendar.HOUR_OF_DAY, 9);
        }
        return activityDateTime.getTime();
    }

    /**
     * Default end is the default start plus two hours, recomputed from the current clock, for
     * example 12:00 → 14:00.
     */
    public Date getActivityDefaultEndTime() {
        Calendar date = Calendar.getInstance();
        date.setTime(getActivityDefaultTime());
        date.add(Calendar.HOUR, 2);
        return date.getTime();
    }

    /**
     * Sets up the shared time picker and loads the form either from the edited post or from
     * defaults, then shows both times in the start year's range up to 3000.
     */
    protected void initData() {
        mSchoolID = LoginManager.getInstance().getSchoolId();
        mActivityTimePicker = new TimePickerView(this, TimePickerView.Type.ALL);
        mActivityTimePicker.setCyclic(false);
        mActivityTimePicker.setCancelable(true);
        // Edit mode: the activity's current picture becomes banner entry 0 marked fromLocal, and
        // the share range is hidden because an edit keeps the post's original range.
        if (getIntent().hasExtra(CirclePostActivityActivity.PARAM_ACTIVITY)) {
            mIsEditAct = true;
            editActivity = (RE_PostDetail.PostDetailBean) getIntent().getSerializableExtra(CirclePostActivityActivity.PARAM_ACTIVITY);
            M_ActPic m_actPic = new M_ActPic(editActivity.getPostInfo().getActivity().getPictureId(), editActivity.getPostInfo().getActivity().getPicture(), true);
            pics = new ArrayList<>();
            pics.add(m_actPic);
            tvShareRangeTitle.setVisibility(View.GONE);
            tvShareRange.setVisibility(View.GONE);
            // Existing resources are copied into the shared list so they show in the grid and are
            // sent again.
            if (!CommonUtil.isEmpty(editActivity.getPostInfo().getResources())) {
                postResources.addAll(editActivity.getPostInfo().getResources());
                mAdapterSelector.notifyDataSetChanged();
            }
            // Start time is stored as a millisecond string; Long.parseLong throws on a non-numeric
            // value.
            mActivityTime = Long.parseLong(editActivity.getPostInfo().getActivity().getStartTime());
            if (!TextUtils.isEmpty(editActivity.getPostInfo().getActivity().getEndTime())) {
                // setChecked fires the listener registered in initViews, which sets the end time to
                // the start plus two hours; the saved end time is read after it.
                switchCircleActivityEndTime.setChecked(true);
                mActivityEndTime = Long.parseLong(editActivity.getPostInfo().getActivity().getEndTime());
                tvCircleActivityEndTime.setVisibility(View.VISIBLE);
            } else {
                // With no saved end the switch stays off, so this default is shown but not sent
                // unless the user turns the switch on.
                mActivityEndTime = getActivityDefaultEndTime().getTime();
            }
            if (!TextUtils.isEmpty(editActivity.getPostInfo().getActivity().getTopic())) {
                etActivityTitle.setText(editActivity.getPostInfo().getActivity().getTopic());
            }
            if (!TextUtils.isEmpty(editActivity.getPostInfo().getActivity().getAddress())) {
                etActivityLocal.setText(editActivity.getPostInfo().getActivity().getAddress());
            }
            if (!TextUtils.isEmpty(editActivity.getPostInfo().getActivity().getContent())) {
                etActivityDetail.setText(editActivity.getPostInfo().getActivity().getContent());
            }
            // The saved 0/1 flags become the initial checkbox states of the settings popup.
            needCheck = Integer.parseInt(editActivity.getPostInfo().getActivity().getIsCheck());
            addPost = Integer.parseInt(editActivity.getPostInfo().getActivity().getAddPost());
        } else {
            mIsEditAct = false;
            // A new post takes its circle from the caller if one was passed, otherwise
            // initCurrentCircle builds a default from the login role.
            if (getIntent().hasExtra("PARAM_CURRENT_CIRCLE")) {
                mCurrentCircle = (M_CircleInfo) getIntent().getSerializableExtra("PARAM_CURRENT_CIRCLE");
            } else {
                initCurrentCircle();
            }
            M_Class mClass = new M_Class();
            if (mCurrentCircle.getRange() == SpaceConstant.CIRCLE_RANGE_SCHOOL || mCurrentCircle.getRange() == SpaceConstant.CIRCLE_RANGE_TEACHER) {
                mClass.setClassid(String.format("%s", mCurrentCircle.getRange()));
            } else {
                if (!CommonUtil.isEmpty(mCurrentCircle.getCircleIds())) {
                    mClass.setClassid(mCurrentCircle.getCircleIds().get(0));
                }
            }
            mClass.setClassname(mCurrentCircle.circleName);
            // New posts start at the default slot and end two hours later.
            mActivityTime = getActivityDefaultTime().getTime();
            mActivityEndTime = getActivityDefaultEndTime().getTime();
        }
        mActivityTimePicker.setRange(DateTimeUtil.getYear(new Date(mActivityTime)), 3000);
        tvCircleActivityTime.setText(DateTimeUtil.longToDateStr(mActivityTime, "yyyy年MM月dd日 HH:mm"));
        tvCircleActivityEndTime.setText(DateTimeUtil.longToDateStr(mActivityEndTime, "yyyy年MM月dd日 HH:mm"));
    }

    /**
     * Uses mSchoolID, so it must run after initData has read it. Users who are neither teacher nor
     * student get a class-range circle; teachers and students get a school-range circle whose only
     * circle id is the school id and whose name is empty.
     */
    private void initCurrentCircle() {
        mCurrentCircle = new M_CircleInfo();
        if (!LoginManager.getInstance().isTeacher() && !LoginManager.getInstance().isStudent()) {
            mCurrentCircle.setRange(SpaceConstant.CIRCLE_RANGE_CLASS);
            mCurrentCircle.setSchoolId(mSchoolID);
        } else {
            mCurrentCircle.setRange(SpaceConstant.CIRCLE_RANGE_SCHOOL);
            mCurrentCircle.setSchoolId(mSchoolID);
            List<String> arrayList = new ArrayList<>();
            arrayList.add(mSchoolID);
            mCurrentCircle.setCircleIds(arrayList);
            mCurrentCircle.circleName = "";
        }
    }

    /**
     * Single click dispatcher for every view bound with a click listener here and for the arrows
     * and upload button wired in initViewPager.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            CirclePostActivityActivity.this.finish();
        } else if (id == R.id.tv_share_range) {
            // The dropdown opens only when no fixed space was passed in.
            if (TextUtils.isEmpty(mSpaceId)) {
                showShareRangeDropDown();
            }
        } else if (id == R.id.tv_circle_activity_time) {
            // Type 1 edits the start time and type 2 edits the end time in createDateDialog.
            createDateDialog(1);
        } else if (id == R.id.iv_post_activity_setting) {
            showSettingDropDown();
        } else if (id == R.id.tv_circle_activity_end_time) {
            createDateDialog(2);
        } else if (id == R.id.title_right_text) {
            publicActivity();
        } else if (id == R.id.tv_act_add_file) {
            // Teachers get the cloud resource picker; everyone else gets the image/video picker.
            if (LoginManager.getInstance().isTeacher()) {
                // In edit mode only the remaining room is offered: with 7 resources including 1
                // video the picker gets 0 videos and 2 resources, and at 9 resources a toast is
                // shown instead.
                if (mIsEditAct) {
                    if (RES_MAX - postResources.size() <= 0) {
                        ToastUtil.toastBottom(this, "已达到资源选择数量上限");
                        return;
                    }
                    ResourceSelectHelper.showCloudSelect(this,
                            v,
                            ResourceNotifySelectAdapter.OPEN_SELECT_RESOURCE,
                            "0",
                            "",
                            VIDEO_MAX - ResourceSelectUtils.getVideoCount(postResources),
                            RES_MAX - postResources.size());
                } else {
                    // For new posts the picker gets the full limits plus the current list, and
                    // processFile replaces the list with what comes back.
                    ResourceSelectHelper.showCloudSelect(this,
                            v,
                            ResourceSelectAdapter.OPEN_SELECT_RESOURCE,
                            "0",
                            "",
                            VIDEO_MAX,
                            RES_MAX, postResources);
                }
            } else {
                if (mIsEditAct) {
                    if (RES_MAX - postResources.size() <= 0) {
                        ToastUtil.toastBottom(this, "已达到资源选择数量上限");
                        return;
                    }
                    ResourceSelectHelper.showImageAndVideoSelect(this,
                            v,
                            ResourceSelectAdapter.OPEN_SELECT_RESOURCE,
                            VIDEO_MAX - ResourceSelectUtils.getVideoCount(postResources),
                            RES_MAX - postResources.size());
                } else {
                    ResourceSelectHelper.showImageAndVideoSelect(this, v, ResourceSelectAdapter.OPEN_SELECT_RESOURCE, VIDEO_MAX, RES_MAX, postResources);
                }
            }
        } else if (id == R.id.iv_arrow_left_post_activity) {
            // The arrows move one page and stop at either end; with no pictures they do nothing.
            if (CommonUtil.isEmpty(pics)) {
                return;
            }
            if (mViewPager.getCurrentItem() == 0) {
                return;
            }
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        } else if (id == R.id.iv_arrow_right_post_activity) {
            if (CommonUtil.isEmpty(pics)) {
                return;
            }
            if (mViewPager.getCurrentItem() == pics.size() - 1) {
                return;
            }
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        } else if (id == R.id.iv_upload_banner_post_activity) {
            showUploadBannerPopup();
        }
    }

    /**
     * Presets the picker to the time being edited. The listener is set again on every call so it
     * captures this call's type.
     */
    private void createDateDialog(final int type) {
        SoftKeyboardUtil.hideSoftKeyboard(this);
        mActivityTimePicker.setTime(new Date(type == 1 ? mActivityTime : mActivityEndTime));
        mActivityTimePicker.show();
        mActivityTimePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Seconds are zeroed so stored times are whole minutes.
                date.setSeconds(0);
                // A past time is rejected with a toast, and neither time changes.
                if (date.getTime() < (new Date()).getTime()) {
                    ToastUtil.shortShow(CirclePostActivityActivity.this, "所选时间不能早于当前时间");
                } else {
                    if (type == 1) {
                        mActivityTime = date.getTime();
                        tvCircleActivityTime.setText(DateTimeUtil.chineseYearMonthDayTime(mActivityTime));
                    } else {
                        mActivityEndTime = date.getTime();
                        tvCircleActivityEndTime.setText(DateTimeUtil.chineseYearMonthDayTime(mActivityEndTime));
                    }
                    // times are in milliseconds; the end must be at least two hours after the start
                    if (mActivityEndTime != 0 && mActivityTime + 60 * 60 * 2 * 1000L > mActivityEndTime) {
                        mActivityEndTime = DateTimeUtil.getTimeAfterSomeHours(new Date(mActivityTime), 2).getTime();
                        tvCircleActivityEndTime.setText(DateTimeUtil.chineseYearMonthDayTime(mActivityEndTime));
                        ToastUtil.shortShow(CirclePostActivityActivity.this, "活动结束时间不能小于活动开始时间两小时");
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Case 1 is the share-range screen, case 5 the resource picker; the banner codes chain
        // camera or album → crop → upload → pager.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The returned map replaces the whole selection, not merges with it.
                    mSelectedMap = (HashMap<String, M_Class>) data.getSerializableExtra("selectedMap");
                    showRangeText();
                    changeState();
                }
                break;
            case 5://选择图片，视频，文件返回
                if (resultCode == RESULT_OK) {
                    processFile(data);
                }
                break;
            case REQUEST_CODE_BANNER_CAMERA:
                if (resultCode == RESULT_OK) {
                    // mPhotoPath was set by DoAction.tryTakePhoto when the camera option was
                    // chosen; nothing is cropped if the file is absent.
                    File photoFile = new File(mPhotoPath);
                    if (photoFile.exists()) {
                        CropImageActivity.show(this, photoFile.getPath(), RATIO, REQUEST_CODE_BANNER_CROP);
                    }
                }
                break;
            case REQUEST_CODE_BANNER_PICTURE:
                if (resultCode == RESULT_OK) {
                    // Only the first picked image is cropped, because the album picker was opened
                    // with a limit of one.
                    ArrayList<M_Resource> resourceList = ResourceSelectUtils.processResourceSelect(data);
                    if (!CommonUtil.isEmpty(resourceList)) {
                        CropImageActivity.show(this, resourceList.get(0).getPath(), RATIO, REQUEST_CODE_BANNER_CROP);
                    }
                }
                break;
            case REQUEST_CODE_BANNER_CROP:
                if (resultCode == RESULT_OK) {
                    File file = new File(data.getStringExtra("PARAM_CROP_IMAGE"));
                    if (file.exists()) {
                        // This local list shadows the field, so the banner upload does not touch
                        // the post's attached resources.
                        ArrayList<M_Resource> postResources = new ArrayList<>();
                        M_Resource m_resource = new M_Resource();
                        m_resource.setPath(file);
                        m_resource.setFiletype(POST_TYPE_ACTIVITY);
                        postResources.add(m_resource);
                        SimpleUploadActivity.from(this)
                                .firstList(postResources)
                                .requestCode(REQUEST_CODE_BANNER_UPLOAD)
                                .go();
                    }
                }
                break;
            case REQUEST_CODE_BANNER_UPLOAD:
                if (resultCode == RESULT_OK) {
                    List<M_Resource> resources = SimpleUploadActivity.getFirstList(data);
                    if (!CommonUtil.isEmpty(resources)) {
                        M_Resource upResource = resources.get(0);
                        // A banner uploaded earlier, or the edited picture, at index 0 is
                        // replaced; otherwise the new one is inserted in front, so repeated
                        // uploads do not stack.
                        if (!CommonUtil.isEmpty(pics) && pics.get(0).fromLocal) {
                            pics.set(0, new M_ActPic(upResource.getFilekey(), upResource.getPath(), true));
                        } else {
                            pics.add(0, new M_ActPic(upResource.getFilekey(), upResource.getPath(), true));
                        }
                        // The pager is rebuilt from the changed list and shows the new banner
                        // first.
                        initViewPager(pics);
                        mViewPager.setCurrentItem(0);
                    }
                }
                break;
        }
    }

    /**
     * New posts clear the list before adding because that picker was given the current selection;
     * in edit mode the picker offered only the remaining room, so the returned files are appended.
     * A null result adds nothing but still updates the button.
     */
    private void processFile(Intent data) {
        ArrayList<M_Resource> files = ResourceSelectUtils.processResourceSelect(data);
        if (!mIsEditAct) {
            mAdapterSelector.clear();
        }
        if (files != null) {
            for (M_Resource file : files) {
                mAdapterSelector.add(file);
            }
            mAdapterSelector.notifyDataSetChanged();
        }
        changeState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared share-range popup builder that was created for this activity.
        ShareRangePopWindow.PopupWindowBuilder.getInstance(CirclePostActivityActivity.this).destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open time picker first, and leaves the screen only when no picker is
        // showing.
        if (keyCode == KeyEvent.KEYCODE_BACK && mActivityTimePicker.isShowing()) {
            mActivityTimePicker.dismiss();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onVisibleBehindCanceled() {
        super.onVisibleBehindCanceled();
    }

    /**
     * Checks run in order: a share range exists, a switched-on end lies after the start, and no
     * direct request is in flight. For example, with the switch on and start == end, the toast
     * appears and nothing is sent.
     */
    public void publicActivity() {
        if (mSelectedMap.isEmpty()) {
            ToastUtil.toastBottom(this, mNoRangeToast);
        } else if (switchCircleActivityEndTime.isChecked() && mActivityTime >= mActivityEndTime) {
            ToastUtil.shortShow(this, "结束时间不能早于开始时间");
        } else if (mCancelable == null) {
            if (!CommonUtil.isEmpty(postResources)) {
                // resources are uploaded in the background, the post is sent after the upload
                CirclePostFileBean postFileBean = new CirclePostFileBean(postResources, null, generatePost(), "0");
                // Parents post on behalf of a student, so the role id goes along as studentId.
                String studentId = null;
                if (LoginManager.getInstance().isParent()) {
                    studentId = LoginManager.getInstance().getIdByRole();
                }
                IUploadTask.Builder builder = new IUploadTask.Builder();
                // Edits are queued under the activity-content fragment's tag, and new posts under
                // a tag derived from space, main page and mark.
                if (mIsEditAct) {
                    builder.setTag(1001);
                    mUploadTag = CircleActContentFragment.class.getName();
                } else {
                    mUploadTag = CircleUtils.circlePostGetDelegateTag(mSpaceId, mIsMainPage, mMark);
                    builder.setTag(postFileBean);
                }
                // These four params are exactly what Call.setResource reads back; postId is empty
                // for new posts.
                builder.firstList(postResources)
                        .param("studentId", studentId)
                        .param("postFileBean", JsonUtil.objectToJson(postFileBean))
                        .param("isEdit", mIsEditAct)
                        .param("postId", mIsEditAct ? editActivity.getPostInfo().getPostId() : "");
                builder.setIUploadCall(new Call());
                IUpload.Fetcher.getInstance().addTask(mUploadTag, builder.build());
                // The screen closes right after queueing, so no result code is set for uploads.
                finish();
            } else {
                // Without attachments the post is sent straight away.
                publishPostInfo();
            }
        }
    }

    /**
     * Shows the loading dialog and builds the post. A new post is published; on success the new
     * post is returned as ARG_NEW_CIRCLE_POST with RESULT_OK, and count-update and list-refresh
     * events go out on RxBus. On failure mCancelable is cleared so the user can tap again, and a
     * fallback message is used for an empty reason. An edit calls the update request for the post
     * id.
     */
    void publishPostInfo() {

        displayLoadingDlg(R.string.notify_sending);
        final M_CirclePublishPost post = generatePost();
        if (editActivity == null) {
            String studentId = null;
            if (LoginManager.getInstance().isParent()) {
                studentId = LoginManager.getInstance().getIdByRole();
            }
            mCancelable = Api.ready.publishPost(post, studentId).request(new ReqCallBack<M_SuccessPostInfo>() {
                @Override
                public void onReqSuccess(M_SuccessPostInfo result) {
                    dismissLoadingDlg();
                    ToastUtil.toastBottom(CirclePostActivityActivity.this, "空间发布成功");
                    M_PostInfoList postInfoList = result.getPostDetail();

                    Intent intent = new Intent();
                    intent.putExtra("ARG_NEW_CIRCLE_POST", postInfoList);
                    setResult(RESULT_OK, intent);
                    mCancelable = null;
                    RxBusManager.getInstance().post(new UpdateCountEvent());

                    RxBusManager.getInstance().post(new CircleListEvent(CircleListEvent.TYPE_REFRESH));
                    finish();
                }

                @Override
                public void onReqFailed(String reason) {
                    mCancelable = null;
                    dismissLoadingDlg();
                    if (TextUtils.isEmpty(reason)) {
                        reason = "空间发布失败";
                    }
                    showOpenApiErrorToast(reason);
                }
            });
        } else {
            Api.ready.circleUpdateActivityInfo(editActivity.getPostInfo().getPostId(), generatePost()).request(new ReqCallBack<M_SuccessPostInfo>() {
                @Override
                public void onReqSuccess(M_SuccessPostInfo result) {
                    // Records the "circleEvent" analytics event for a successful edit.
                    MobclickAgent.onEvent(CirclePostActivityActivity.this, "circleEvent");
                    dismissLoadingDlg();
                    showToast("编辑活动成功");
                    // Edit success is reported with result code POST_EDIT (1004) instead of
                    // RESULT_OK.
                    setResult(CircleActActivity.POST_EDIT);
                    finish();
                }

                @Override
                public void onReqFailed(String errorMessage) {
                    dismissLoadingDlg();
                    if (TextUtils.isEmpty(errorMessage)) {
                        // An empty error message gets a generic message about checking the
                        // network.
                        showToast("编辑活动失败，请检查网络后重试");
                    } else {
                        showToast(errorMessage);
                    }
                }
            });
        }
    }

    /**
     * Snapshots the form into a request. The end time is included only while the end view isShown,
     * that is while the switch is on. New posts carry the share spaces built from mSelectedMap,
     * and edits carry the post and school ids instead. Text fields are trimmed. The banner key is
     * taken from the page currently shown, and only if that index exists in pics.
     */
    private M_CirclePublishPost generatePost() {
        M_CirclePublishPost post = new M_CirclePublishPost();
        post.setAllowEvaluation("1");
        post.startTime = mActivityTime + "";
        post.setResources(postResources);
        if (tvCircleActivityEndTime.isShown()) {
            post.setVoteEndTime(mActivityEndTime + "");
        }

        // "6" is the same activity type value as POST_TYPE_ACTIVITY.
        post.setPostType("6");

        if (editActivity == null) {
            post.setSpace(CircleUtils.getShareCircles(mSpaceId, mSpaceName, mSelectedMap));
        } else {
            post.actPostId = editActivity.getPostInfo().getPostId();
            post.actSchoolId = editActivity.getSchoolId();
        }

        M_Activity activity = new M_Activity();
        activity.isCheck = needCheck;
        activity.content = etActivityDetail.getText().toString().trim();
        activity.address = etActivityLocal.getText().toString().trim();
        activity.topic = etActivityTitle.getText().toString().trim();
        activity.addPost = addPost;
        int currentItem = mViewPager.getCurrentItem();
        if (CommonUtil.isContain(pics, currentItem)) {
            activity.picture = pics.get(currentItem).key;
        }
        post.activity = activity;
        post.setTextContent("");
        if (LoginManager.getInstance().isParent()) {
            post.setStudentId(LoginManager.getInstance().getIdByRole());
        }
        return post;
    }

    /**
     * Opens the settings popup under the settings icon. The checkboxes are set from the flags
     * before the listener is attached, and later taps write 1 or 0 back into needCheck or addPost
     * by checkbox id.
     */
    void showSettingDropDown() {


        new XLPopup.Builder(this, mImageViewSet)
                .setLayout(R.layout.pop_post_activity_setting)
                .setWidth(DisplayUtil.dip2px(220))
                .setShiftY(DisplayUtil.dip2px(-8))
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View root, final PopupWindow popup) {
                        CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                int id = buttonView.getId();
                                if (id == R.id.cb_post_activity_need_check) {
                                    needCheck = isChecked ? 1 : 0;
                                } else if (id == R.id.cb_post_activity_add_post) {
                                    addPost = isChecked ? 1 : 0;
                                }
                            }
                        };
                        ((AppCompatCheckBox) root.findViewById(R.id.cb_post_activity_need_check)).setChecked(needCheck == 1);
                        ((AppCompatCheckBox) root.findViewById(R.id.cb_post_activity_add_post)).setChecked(addPost == 1);
                        ((AppCompatCheckBox) root.findViewById(R.id.cb_post_activity_need_check)).setOnCheckedChangeListener(checkedListener);
                        ((AppCompatCheckBox) root.findViewById(R.id.cb_post_activity_add_post)).setOnCheckedChangeListener(checkedListener);

                    }
                })
                .build()
                .showAsDropDown();
    }

    /**
     * The range popup is offered only for new posts; the shared builder is given the current
     * circle, this listener and the current map, then shown under the range text.
     */
    void showShareRangeDropDown() {
        if (editActivity == null) {
            ShareRangePopWindow.PopupWindowBuilder.getInstance(CirclePostActivityActivity.this)
                    .setCurrentCircle(mCurrentCircle)
                    .setOnSelectListen(this)
                    .setSelectMap(mSelectedMap)
                    .getPopupWindow()
                    .getClassData()
                    .show(tvShareRange);
        }
    }

    /**
     * Redraws the range label from the map and rechecks the post button.
     */
    void showRangeText() {
        CircleUtils.setShareRange(mSelectedMap, tvShareRange);
        changeState();


    }


    /**
     * Posting needs a non-blank title, plus either edit mode or at least one share target; a title
     * of only spaces trims to empty and keeps the button disabled.
     */
    private boolean canPost() {
        boolean hasSelect = (editActivity != null || (mSelectedMap != null && !mSelectedMap.isEmpty()))
                && !TextUtils.isEmpty(etActivityTitle.getText().toString().trim());

        return hasSelect;

    }


    /**
     * Called by the range popup; the popup adapter's map becomes the selection.
     */
    @Override
    public void select() {
        mSelectedMap = ShareRangePopWindow.PopupWindowBuilder.getInstance(CirclePostActivityActivity.this).getPopupWindow().mCircleShareRangeAdapter.mSelectedMap;
        showRangeText();
        changeState();
    }

    /**
     * Success appends the server pictures to pics and builds the pager. Failure only dismisses the
     * loading dialog, so this path never shows the upload-banner button.
     */
    private void getActPic() {
        Api.ready.actPic().request(new ReqCallBack<RE_ActPic>() {
            @Override
            public void onReqSuccess(RE_ActPic result) {
                if (pics == null) {
                    pics = new ArrayList<>();
                }
                pics.addAll(result.pictures);
                initViewPager(pics);
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
            }
        });
    }

    /**
     * Creates one ImageView per picture up front. In edit mode it looks for the page whose url
     * equals the edited activity's picture, with the last match winning; otherwise index stays -1
     * and page 0 is shown.
     */
    private void initViewPager(final ArrayList<M_ActPic> pics) {
        final List<ImageView> views = new ArrayList<>();
        int index = -1;
        int itemIndex = 0;
        for (M_ActPic pic : pics) {
            final ImageView image = new ImageView(CirclePostActivityActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            views.add(image);

            index = editActivity == null ? index : (pic.url.equals(editActivity.getPostInfo().getActivity().getPicture()) ? itemIndex : index);
            ++itemIndex;
        }
        mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public ImageView instantiateItem(ViewGroup container, int position) {
                ImageView image = views.get(position);
                container.addView(image);
                ImageManager.bindImage(image, pics.get(position).url, new ImageOption(R.mipmap.ic_default_bg));
                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(views.get(position));
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setArrowStatus();
            }
        });
        if (index == -1) {
            mViewPager.setCurrentItem(0);
        } else {
            mViewPager.setCurrentItem(index);
        }

        setArrowStatus();

        // The upload button appears and the arrows and upload button get their click handler only
        // once a pager exists.
        mIvUploadBanner.setVisibility(View.VISIBLE);
        mIvArrowLeft.setOnClickListener(this);
        mIvArrowRight.setOnClickListener(this);
        mIvUploadBanner.setOnClickListener(this);
    }

    /**
     * With no pictures both arrows are hidden; otherwise the left arrow hides on the first page
     * and the right arrow on the last, and the first-page check runs first.
     */
    private void setArrowStatus() {
        if (CommonUtil.isEmpty(pics)) {
            mIvArrowLeft.setVisibility(View.GONE);
            mIvArrowRight.setVisibility(View.GONE);
        } else if (mViewPager.getCurrentItem() == 0) {
            mIvArrowLeft.setVisibility(View.GONE);
            mIvArrowRight.setVisibility(View.VISIBLE);
        } else if (mViewPager.getCurrentItem() == pics.size() - 1) {
            mIvArrowLeft.setVisibility(View.VISIBLE);
            mIvArrowRight.setVisibility(View.GONE);
        } else {
            mIvArrowLeft.setVisibility(View.VISIBLE);
            mIvArrowRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bottom menu anchored to the resource grid. The camera option keeps the photo path for the
     * camera result, the album option allows one image, and cancel does nothing.
     */
    private void showUploadBannerPopup() {
        List<KeyValuePair> dataList = new ArrayList<>(1);
        dataList.add(new KeyValuePair(CMD_CAMERA, "选择照相机"));
        dataList.add(new KeyValuePair(CMD_PICTURE, "选择相册"));
        dataList.add(new KeyValuePair(CMD_CANCEL, "取消"));

        new XLMenuPopup.Builder(this, mXRecyclerView)
                .setOptionList(dataList)
                .setStyle(XLMenuPopup.Style.BOTTOM)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String value) {
                        switch (key) {
                            case CMD_CAMERA:
                                mPhotoPath = DoAction.tryTakePhoto(CirclePostActivityActivity.this, mXRecyclerView, REQUEST_CODE_BANNER_CAMERA);
                                break;
                            case CMD_PICTURE:
                                ResourceSelectHelper.showImageSelect(CirclePostActivityActivity.this, mXRecyclerView, REQUEST_CODE_BANNER_PICTURE, 1);
                                break;
                            case CMD_CANCEL:
                                break;
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Static, so it holds no reference to the activity, which has finished by the time the upload
     * completes. setResource reads back the params put in publicActivity, maps the uploaded lists
     * to resources using the bean's resource type, and attaches them to whichever post object the
     * bean holds. It then builds a publish call for new posts or an update call by post id for
     * edits, and returns it without sending it.
     */
    private static class Call implements IUploadCall<M_SuccessPostInfo> {

        @Override
        public XLCall<M_SuccessPostInfo> setResource(HashMap params, List uploadList, List secondList) {
            // Unboxing cast of the boolean put under "isEdit" by publicActivity.
            final boolean isEdit = (boolean) params.get("isEdit");
            final String studentId = (String) params.get("studentId");
            final String postId = (String) params.get("postId");

            // The post travels as JSON text in the task params and is rebuilt here.
            CirclePostFileBean postFileBean = JsonUtil.<CirclePostFileBean>jsonToObject((String) params.get("postFileBean"), CirclePostFileBean.class);
            List<M_Resource> resources = SpaceResourceHelper.getResources(postFileBean.resourceType, uploadList, secondList);
            XLCall<M_SuccessPostInfo> call;
            if (postFileBean.postInfo != null) {
                postFileBean.postInfo.setResources(resources);
                if (!isEdit) {
                    call = Api.ready.publishPost(postFileBean.postInfo, studentId);
                } else {
                    call = Api.ready.circleUpdateActivityInfo(postId, postFileBean.postInfo);
                }
            } else {
                postFileBean.mPublishPost.setResources(resources);
                if (!isEdit) {
                    call = Api.ready.publishPost(postFileBean.mPublishPost, studentId);
                } else {
                    call = Api.ready.circleUpdateActivityInfo(postId, postFileBean.mPublishPost);
                }
            }

            return call;
        }
    }
}
