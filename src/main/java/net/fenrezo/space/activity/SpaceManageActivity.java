/*
 * Shows and edits the management settings of one space, identified by a space id that comes from a
 * notification parameter or from the launching intent. After the views are bound, getManageConfig
 * fetches the configuration, stores it in mSpaceConfig and calls updateUI, which sets which
 * sections and edit buttons are visible from the space type and the current user and fills the
 * member and permission lists. Each edit button opens a child screen for a result.
 * onActivityResult then either runs the two-step select-and-crop icon flow, which ends in an
 * upload and an icon update, or reloads the configuration and posts an UpdateCountEvent. The
 * loading indicator shows the content on success, shows an error text on failure, and retries
 * through onErrorReLoadData.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.security.MD5;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.model.ResultJson;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.image.cropimage.CropImageActivity;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.ChangeSpacePhotoEvent;
import net.fenrezo.space.events.UpdateCountEvent;
import net.fenrezo.space.model.M_Space;
import net.fenrezo.space.model.ManageConfig;
import net.fenrezo.space.model.RE_ManageConfig;
import net.fenrezo.space.model.re.RE_UpdateSpaceIcon;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.view.PermissionItemView;
import net.fenrezo.space.view.SpaceItemRelativeView;

public class SpaceManageActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener {

    /**
     * Notification parameter key for the space id; the normal launch path uses the "space_id"
     * intent extra instead.
     */
    private static final String PARAM_SPACEID = "spaceId";
    /**
     * Request codes sent to child screens and routed in onActivityResult; they must stay distinct,
     * and OPEN_MANAGE is shared by the member, contact and permission editors because they all
     * lead to the same reload.
     */
    private final int OPEN_CHANGE_ICON = 1;
    private final int OPEN_CROP_ICON = 2;
    private final int OPEN_CHANGE_INTRODUCTION = 3;
    private final int OPEN_MANAGE = 4;
    /**
     * Last configuration loaded by getManageConfig; it stays null until the first request
     * succeeds, and updateUI does nothing while it is null.
     */
    private ManageConfig mSpaceConfig;
    private TextView mTvCertification;
    //group
    private LinearLayout mLlIntroduction;
    private FrameLayout mFlHead;
    private TextView mTvTitleName;
    private ImageView mIvEditTitle;
    private ImageView mIvEditFamous;
    private ImageView mIvEditIntroduction;
    private ImageView mIvSpaceIcon;
    //item
    private SpaceItemRelativeView mRelativeViewIntroduce;
    private SpaceItemRelativeView mRelativeViewMusers;
    private SpaceItemRelativeView mRelativeViewCusers;
    private TextView mTvIntroduction;
    private LoadingIndicatorView mLoadingView;
    private LinearLayout mLinearLayoutALL;
    private LinearLayout mLinearLayoutCircle;
    private LinearLayout mLinearLayoutSchool;
    private LinearLayout mLinearLayoutCertification;
    private LinearLayout mLlTitle;
    private ImageView mImageViewIcon;
    private String mSpaceId;
    private String mCreateUserId;

    /**
     * Reuses the container's PermissionItemView children and adds new ones only when needed. Child
     * 0 is left alone and entry k of the list goes to child k + 1. A null or empty list hides the
     * whole container.
     */
    private void initLayout(ArrayList<M_Space> actTypeConfig, LinearLayout linearLayout) {
        if (CommonUtil.isEmpty(actTypeConfig)) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            //add view, 1 换头一个

            int add = actTypeConfig.size() - (linearLayout.getChildCount() - 1);
            // add is how many item views are missing. With 3 entries and childCount 2 (header plus
            // one item) it is 3 - 1 = 2. With 1 entry and childCount 4 it is -2, so nothing is
            // added and the surplus children are hidden below.
            for (int i = 0; i < add; i++) {

                PermissionItemView itemView = new PermissionItemView(this);
                linearLayout.addView(itemView);
            }

            //update view
            for (int i = 1; i < linearLayout.getChildCount(); i++) {
                // Children past the list length stay attached but are set to GONE, so a later
                // reload with more entries can reuse them.
                PermissionItemView itemView = (PermissionItemView) linearLayout.getChildAt(i);
                if (actTypeConfig.size() > i - 1) {
                    M_Space type = actTypeConfig.get(i - 1);
                    itemView.setVisibility(View.VISIBLE);
                    itemView.initData(type.getActType(), type.getActTypeName(), type.getActConfig());
                } else {
                    itemView.setVisibility(View.GONE);
                }

            }
        }


    }

    /**
     * Only "space_id" is read back by initParams; the other two extras are written for whichever
     * screen reads them.
     */
    public static void show(Context context, String createUserId, String spaceId, String spaceName) {
        Intent intent = new Intent(context, SpaceManageActivity.class);
        intent.putExtra("space_id", spaceId);
        intent.putExtra("space_name", spaceName);
        intent.putExtra("create_user_id", createUserId);
        context.startActivity(intent);
    }

    /**
     * Rebuilds the whole screen from mSpaceConfig. It is called after every successful load,
     * including the reloads that follow child screens, so every visibility is set here on each
     * call.
     */
    private void updateUI() {
        if (mSpaceConfig == null) {
            return;
        }
        mCreateUserId = mSpaceConfig.getCreateUserId();

        // The manager list is editable only when the logged-in user id equals the creator id or
        // getRemark2(). The login id is the receiver of equals, so a null creator simply fails the
        // match.
        if (LoginManager.getInstance().getUserId().equals(mCreateUserId) || LoginManager.getInstance().getUserId().equals(mSpaceConfig.getRemark2())) {
            mRelativeViewMusers.getImageViewEdit().setVisibility(View.VISIBLE);
        } else {
            mRelativeViewMusers.getImageViewEdit().setVisibility(View.GONE);
        }
        // Education and Research spaces hide the header, title and inline introduction and use the
        // introduce row instead. Other types keep the header and pick edit buttons per type.
        String spaceType = mSpaceConfig.getType();
        if ("Education".equals(spaceType) || "Research".equals(spaceType)) {
            mFlHead.setVisibility(View.GONE);
            mLlTitle.setVisibility(View.GONE);
            mLlIntroduction.setVisibility(View.GONE);
            mRelativeViewIntroduce.setVisibility(View.VISIBLE);
            mIvEditFamous.setVisibility(View.GONE);

        } else {
            // Class and WalkingClass spaces have no introduction block, although the rest of the
            // header stays.
            if ("Class".equals(spaceType)
                    || "WalkingClass".equals(spaceType)) {
                mLlIntroduction.setVisibility(View.GONE);

            }

            // INVISIBLE, not GONE, keeps the edit icon's space in the title row. For example, a
            // "Famous" space gets a hidden title edit and a visible famous-teacher edit.
            mIvEditTitle.setVisibility("SchoolSpace".equals(spaceType) || "Class".equals(spaceType)
                    || "WalkingClass".equals(spaceType) || "Famous".equals(spaceType) ? View.INVISIBLE : View.VISIBLE);
            mIvEditFamous.setVisibility("Famous".equals(spaceType) ? View.VISIBLE : View.GONE);
            mIvEditIntroduction.setVisibility("SchoolSpace".equals(spaceType) ? View.VISIBLE : View.INVISIBLE);
            mRelativeViewIntroduce.setVisibility(View.GONE);

        }
        // Only SchoolSpace uses the first label. An empty description prints a placeholder made
        // from the same label after the colon.
        String contentText = "SchoolSpace".equals(spaceType) ? "校训" : "简介";
        mTvIntroduction.setText(String.format("%s： %s", contentText, TextUtils.isEmpty(mSpaceConfig.getDesc()) ? "未添加" + contentText : mSpaceConfig.getDesc()));
        mRelativeViewIntroduce.setTitleContent(mSpaceConfig.getDesc());

        // The certification row is hidden only when both the small icon and its text are empty.
        if (TextUtils.isEmpty(mSpaceConfig.getSmallIcon()) && TextUtils.isEmpty(mSpaceConfig.getSmallIconInfo())) {
            mLinearLayoutCertification.setVisibility(View.GONE);
        } else {
            ImageManager.bindImage(mImageViewIcon, mSpaceConfig.getSmallIcon());
            mTvCertification.setText(mSpaceConfig.getSmallIconInfo());
        }
        mTvTitleName.setText(mSpaceConfig.getName());
        ImageManager.bindImage(mIvSpaceIcon, mSpaceConfig.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        // The boolean passed to initData is false for the manager list and true for the member
        // list below. A null list hides its row completely.
        if (mSpaceConfig.getMusersInfo() != null) {
            mRelativeViewMusers.initData(mSpaceConfig.getMusersInfo(), false);
            mRelativeViewMusers.setVisibility(View.VISIBLE);

        } else {
            mRelativeViewMusers.setVisibility(View.GONE);

        }


        if (mSpaceConfig.getCusersInfo() != null) {
            mRelativeViewCusers.initData(mSpaceConfig.getCusersInfo(), true);
            mRelativeViewCusers.setVisibility(View.VISIBLE);
        } else {
            mRelativeViewCusers.setVisibility(View.GONE);
        }

        // Fills two permission containers from separate lists of the permission config: getSpace()
        // goes to mLinearLayoutCircle and getSchoolCircle() to mLinearLayoutSchool. A missing
        // config passes null, which hides both.
        initLayout(mSpaceConfig.getPermConfigDTO() == null ? null : mSpaceConfig.getPermConfigDTO().getSpace(), mLinearLayoutCircle);
        initLayout(mSpaceConfig.getPermConfigDTO() == null ? null : mSpaceConfig.getPermConfigDTO().getSchoolCircle(), mLinearLayoutSchool);


    }

    /**
     * Fetches the configuration for mSpaceId asynchronously. Callers put the loading view into its
     * loading state first, as in initViews and onErrorReLoadData.
     */
    public void getManageConfig() {

        Api.ready.getManageConfig(mSpaceId).request(new ReqCallBack<RE_ManageConfig>() {
            @Override
            public void onReqSuccess(RE_ManageConfig result) {
                // The indicator is switched to success before updateUI fills the views.
                mLoadingView.success();
                mSpaceConfig = result.getSpace();
                updateUI();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // On failure mSpaceConfig keeps its previous value, and the error view shows the
                // server message until onErrorReLoadData retries.
                mLoadingView.error();
                mLoadingView.setErrorText(errorMsg);
            }
        });
    }

    @Override
    protected void initParams() {
        super.initParams();
        // A notification launch carries the id as a notify parameter, while show() puts it in the
        // "space_id" extra.
        if (mIsFromNotification) {
            mSpaceId = getNotifyParam(PARAM_SPACEID);
        } else {
            mSpaceId = getIntent().getStringExtra("space_id");
        }

    }

    /**
     * Binds the views, wires the edit actions and starts the first load. mSpaceId must already be
     * set here, because it is read for the permission label and for the contact screen.
     */
    @Override
    protected void initViews() {

        mImageViewIcon = (ImageView) bindView(R.id.iv_icon);
        mIvSpaceIcon = (ImageView) bindView(R.id.iv_space_icon);
        mLinearLayoutCertification = (LinearLayout) bindView(R.id.ll_space_certification);
        bindViewWithClick(R.id.iv_change_icon);
        mTvTitleName = (TextView) bindView(R.id.tv_space_title_name);
        mLlTitle = (LinearLayout) bindView(R.id.ll_space_title);
        mIvEditTitle = (ImageView) bindViewWithClick(R.id.iv_edit_space_title);
        mIvEditFamous = (ImageView) bindViewWithClick(R.id.iv_edit_famous);
        mFlHead = (FrameLayout) bindView(R.id.fl_head_icon);
        mTvCertification = (TextView) bindView(R.id.tv_space_certification);
        mTvIntroduction = (TextView) bindView(R.id.tv_space_introduction);
        mLlIntroduction = (LinearLayout) bindView(R.id.ll_space_introduction);
        mIvEditIntroduction = (ImageView) bindViewWithClick(R.id.iv_edit_space_introduction);
        mLinearLayoutALL = (LinearLayout) bindView(R.id.ll_space_all);
        mLoadingView = (LoadingIndicatorView) bindView(R.id.ll_space_manage);
        mLinearLayoutSchool = (LinearLayout) bindView(R.id.ll_circle_permission);
        // The loading indicator takes this activity as its retry listener and controls
        // mLinearLayoutALL, the content that is shown once loading succeeds.
        mLoadingView.readyForWork(this, mLinearLayoutALL);

        UIUtils.trySetRippleBg(bindViewWithClick(R.id.iv_circle_permission_edit));
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.iv_school_permission_edit));


        mRelativeViewIntroduce = (SpaceItemRelativeView) bindView(R.id.rv_space_introduce);
        mRelativeViewMusers = (SpaceItemRelativeView) bindView(R.id.rv_space_manage);
        mRelativeViewCusers = (SpaceItemRelativeView) bindView(R.id.rv_space_main_group);
        mLinearLayoutCircle = (LinearLayout) bindView(R.id.ll_space_circle);
        UIUtils.trySetRippleBg(mIvEditIntroduction);
        UIUtils.trySetRippleBg(mIvEditTitle);
        // The permission heading has two wordings, chosen by whether the space id starts with
        // "5:".
        boolean isSchoolSpace = mSpaceId.startsWith("5:");
        ((TextView) bindView(R.id.tv_circle_permission)).setText(isSchoolSpace ? "学校动态权限" : "权限");
        // The three row edit icons pass the current mSpaceConfig to their child screens. The
        // request code decides whether a returning result reloads the screen.
        mRelativeViewIntroduce.getImageViewEdit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleIntroduceActivity.startEditIntroduce(SpaceManageActivity.this, mSpaceConfig, OPEN_CHANGE_INTRODUCTION);
            }
        });
        mRelativeViewMusers.getImageViewEdit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddMemberActivity.startByMusers(SpaceManageActivity.this, mSpaceConfig, OPEN_MANAGE);
            }
        });
        mRelativeViewCusers.getImageViewEdit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddMemberActivity.startByCusers(SpaceManageActivity.this, mSpaceConfig, OPEN_MANAGE);
            }
        });
        // Tapping the member text opens the contact manager with the current member count, read
        // from the loaded configuration.
        mRelativeViewCusers.getTextViewContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManageContactActivity.start(SpaceManageActivity.this, mSpaceId, null, OPEN_MANAGE, mSpaceConfig.getCusersInfo().size());
            }
        });
        // The indicator is put into loading before the request starts, so a fast reply cannot be
        // overwritten by the loading state.
        mLoadingView.loading();
        getManageConfig();
    }

    /**
     * Every branch acts only on RESULT_OK, so a cancelled child screen leaves the current state
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // First step of the icon change: only the first selected resource is passed to the
            // cropper, and the cropped result comes back under OPEN_CROP_ICON.
            case OPEN_CHANGE_ICON:
                if (resultCode == RESULT_OK) {
                    ArrayList<M_Resource> imageList = ResourceSelectUtils.processResourceSelect(data);
                    if (!CommonUtil.isEmpty(imageList)) {
                        Intent intent = new Intent(this, CropImageActivity.class);
                        intent.putExtra("paths", imageList.get(0).getPath());
                        startActivityForResult(intent, OPEN_CROP_ICON);
                    }
                }
                break;

            case OPEN_CROP_ICON:
                if (resultCode == RESULT_OK) {
                    // The cropper returns the cropped file's path in the "PARAM_CROP_IMAGE" extra.
                    // The upload sends the file's MD5, its length, its type and the current time
                    // with the file.
                    final File srcFile = new File(data.getStringExtra("PARAM_CROP_IMAGE"));
                    //上传头像
                    CommonApi.ready.uploadHead(
                            MD5.encode(srcFile),
                            srcFile.length(),
                            srcFile,
                            CacheFileUtils.getFileType(srcFile),
                            System.currentTimeMillis()).request(new ReqUploadCallBack<ResultJson>() {
                        // Upload progress is not shown. The blocking dialog appears only after the
                        // upload has returned a file key.
                        @Override
                        public void updateProgress(long totalSize, long currSize) {
                        }

                        @Override
                        public void onReqSuccess(ResultJson result) {
                            // An empty file key ends the flow without an update request or a
                            // message. A non-empty key is bound to the space through
                            // updateSpaceIcon.
                            if (!TextUtils.isEmpty(result.getFileKey())) {
                                displayLoadingDlg(R.string.notify_Loading);
                                Api.ready.updateSpaceIcon(mSpaceId, result.getFileKey())
                                        .request(new ReqCallBack<RE_UpdateSpaceIcon>() {
                                            @Override
                                            public void onReqSuccess(RE_UpdateSpaceIcon result) {
                                                dismissLoadingDlg();
                                                // The new icon is shown only when the server returns
                                                // a URL, and the same URL and the space id are
                                                // posted on the bus so that other screens can update
                                                // their copy.
                                                if (!TextUtils.isEmpty(result.iconUrl)) {
                                                    ImageManager.bindImage(mIvSpaceIcon, result.iconUrl, ImageManager.getCommonProvider().getCircleAvatarOption());
                                                    RxBusManager.getInstance().post(new ChangeSpacePhotoEvent(result.iconUrl, mSpaceId));

                                                }
                                            }

                                            @Override
                                            public void onReqFailed(String errorMsg) {
                                                dismissLoadingDlg();
                                                showToast("修改失败");
                                            }
                                        });
                            }
                        }

                        // An upload failure shows the same failure toast as a failed icon update.
                        @Override
                        public void onReqFailed(String errorMsg) {
                            dismissLoadingDlg();
                            showToast("修改失败");
                        }
                    });
                }
                break;
            // Introduction, title and famous-teacher edits all return here. A reload refreshes
            // this screen and the posted event notifies other listeners.
            case OPEN_CHANGE_INTRODUCTION:
                if (resultCode == RESULT_OK) {
                    getManageConfig();
                    RxBusManager.getInstance().post(new UpdateCountEvent());
                }
                break;
            // Member, contact and permission edits share this branch with the same reload and
            // event as the introduction edits.
            case OPEN_MANAGE:
                if (resultCode == RESULT_OK) {
                    getManageConfig();
                    RxBusManager.getInstance().post(new UpdateCountEvent());
                }
                break;
        }
    }

    /**
     * The title bar's left image and right text both close the screen. The two permission edits
     * pass "space" or "schoolCircle", matching the two permission lists used in updateUI.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == net.fenrezo.app.space.R.id.title_left_image) {
            finish();
        } else if (viewId == net.fenrezo.app.space.R.id.title_right_text) {
            finish();
        } else if (viewId == net.fenrezo.app.space.R.id.iv_circle_permission_edit) {
            PermissionEditActivity.start(this, mSpaceConfig, "space", OPEN_MANAGE);
        } else if (viewId == net.fenrezo.app.space.R.id.iv_school_permission_edit) {
            PermissionEditActivity.start(this, mSpaceConfig, "schoolCircle", OPEN_MANAGE);
        } else if (viewId == net.fenrezo.app.space.R.id.iv_change_icon) {
            // Asks for a single image; the selection returns under OPEN_CHANGE_ICON and starts the
            // crop step.
            ResourceSelectHelper.showImageSelect(this, mImageViewIcon, OPEN_CHANGE_ICON, 1);
        } else if (viewId == net.fenrezo.app.space.R.id.iv_edit_famous) {
            FamousTeacherEditActivity.startEdit(this, mSpaceConfig, OPEN_CHANGE_INTRODUCTION);
        } else if (viewId == net.fenrezo.app.space.R.id.iv_edit_space_title) {
            SimpleIntroduceActivity.startEditTitleAndIntroduce(this, mSpaceConfig, OPEN_CHANGE_INTRODUCTION);
        } else if (viewId == net.fenrezo.app.space.R.id.iv_edit_space_introduction) {
            SimpleIntroduceActivity.startEditIntroduce(this, mSpaceConfig, OPEN_CHANGE_INTRODUCTION);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_manage_main);
        setStatusBarColor();
    }

    /**
     * Retry from the indicator's error state: the same loading-then-request sequence as the first
     * load in initViews.
     */
    @Override
    public void onErrorReLoadData() {
        mLoadingView.loading();
        getManageConfig();
    }
}
