/*
 * "My info" page showing the signed-in user's avatar, name with position, and school name, above a
 * menu whose entries carry string tags. onClick handles the avatar and logout views directly and
 * sends every other click to clickCustomView, which opens a screen chosen by the view's tag.
 * Changing the avatar runs image selection, then cropping, then uploadHead, which uploads the
 * file, saves its key to the profile, and spreads the new head URL to the login cache, the local
 * database and a ChangeIconEvent. initViews subscribes to HeadEvent on RxBus and registers for
 * EventBus, and onDestroy undoes both.
 */
package net.fenrezo.xueleed.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import java.io.File;
import java.util.ArrayList;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.event.ChangeIconEvent;
import net.fenrezo.android.common.event.HeadEvent;
import net.fenrezo.android.common.event.UserNameChangeEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.XLSqlLiteUtils;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.security.MD5;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.model.ResultJson;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.model.RE_UpdateUserInfo;
import net.fenrezo.android.media.image.cropimage.CropImageActivity;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.myinfo.MyInfoLayout;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.common.constant.RequestCodes;
import net.fenrezo.xueleed.common.util.Api;
import net.fenrezo.xueleed.common.util.BusinessHelper;
import net.fenrezo.xueleed.user.activity.MemberListActivity;
import net.fenrezo.xueleed.user.activity.PersonInformationHeadManagerActivity;
import net.fenrezo.xueleed.user.activity.PersonInformationSafeActivity;
import net.fenrezo.xueleed.user.activity.SettingActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.PersonInformationActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.MyWalletActivity;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MainMyInfoFragment extends XLBaseFragment implements View.OnClickListener {
    public static final String className = MainMyInfoFragment.class.getName();
    /**
     * Menu tags: addItem stores one on each entry and clickCustomView switches on it, so every
     * value must be unique and match between the two places.
     */
    public static final String HOTNEWS = "11";
    public static final String SETTING = "4";
    public static final String PERSON_INFO = "1";
    public static final String ORG_MANAGE = "2";
    public static final String ACCOUNT_SECURITY = "3";
    public static final String WALLET = "5";
    /**
     * Request code for the crop screen. It must differ from OPEN_IMAGE_SELECT, which
     * onActivityResult uses for image selection.
     */
    private final int CROP_RESULT_CODE = 3;
    @BindView(R.id.iv_my_head)
    ImageView tvHead;
    @BindView(R.id.tv_my_name)
    TextView tvMyName;
    @BindView(R.id.tv_my_school_name)
    TextView tvMySchoolName;
    @BindView(R.id.tv_login_out)
    TextView tvLoginOut;
    @BindView(R.id.rl_my_info)
    MyInfoLayout rlMyInfo;
    private Observable<HeadEvent> mObservable;


    /**
     * Turns on auto refresh. The Bundle overload below only sets arguments and does not call
     * setAutoRefresh.
     */
    public static MainMyInfoFragment newInstance() {
        MainMyInfoFragment fragment = new MainMyInfoFragment();
        fragment.setAutoRefresh(true);
        return fragment;
    }

    public static MainMyInfoFragment newInstance(Bundle args) {
        MainMyInfoFragment fragment = new MainMyInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 自定义执行方法
     */
    private void clickCustomView(View v) {
        // Views without a tag, or with an empty tag string, are ignored. Checking for null before
        // toString avoids a NullPointerException.
        if (v.getTag() == null) {
            return;
        }
        String tag = v.getTag().toString();
        if (TextUtils.isEmpty(tag)) return;
        // A tag that matches no case does nothing.
        switch (tag) {
            case PERSON_INFO:
                // Either kind of manager gets the manager profile screen. Both branches use
                // request code OPEN_INFORMATIONMANAGER.
                if (LoginManager.getInstance().isSchoolManager() || LoginManager.getInstance().isEducationManager()) {
                    PersonInformationHeadManagerActivity.show(getActivity(), RequestCodes.OPEN_INFORMATIONMANAGER);
                } else {
                    PersonInformationActivity.show(getActivity(), RequestCodes.OPEN_INFORMATIONMANAGER);
                }
                break;
            case SETTING:
                turnToActivity(SettingActivity.class);
                break;
            case ORG_MANAGE:
                MemberListActivity.show(getActivity(), 0);
                break;
            case WALLET:
                turnToActivity(MyWalletActivity.class);
                break;
            case ACCOUNT_SECURITY:
                PersonInformationSafeActivity.show(getActivity(), 0);
                break;
            case HOTNEWS:
                // Opens a fixed web page with the title bar hidden and caching switched on.
                CommonWebViewActivity.from(getActivity())
                        .url("http://www.schoolportal.example/headlines/s/h5")
                        .hideTitle(true).switchCache(true).go();
                break;
        }

    }

    @Override
    public boolean doAction(String actionFrom, Object customAction) {
        // Reports every action as handled without doing anything.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_myinfo;
    }

    @Override
    protected void initViews() {
        // The avatar and the menu items share this fragment's onClick. The menu layout forwards
        // item clicks through setItemClick.
        tvHead.setOnClickListener(this);
        rlMyInfo = (MyInfoLayout) bindView(R.id.rl_my_info);
        rlMyInfo.setItemClick(this);

        // Must run after rlMyInfo is set, because loadData adds the menu entries to it.
        loadData();
        // The Observable is stored so onDestroy can unregister it. Events are handled on the main
        // thread, and events with an empty head string are skipped.
        mObservable = RxBusManager.getInstance().register(HeadEvent.class);
        mObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<HeadEvent>() {
            @Override
            public void call(HeadEvent headEvent) {
                if (!TextUtils.isEmpty(headEvent.head)) {
                    refreshHead(headEvent.head);
                }
            }
        });
        // Needed for onUserNameChangeEvent to receive events. It is paired with the unregister
        // call in onDestroy.
        EventBusManager.register(this);
    }

    private void loadData() {
        loadUserInfo();
        tvLoginOut.setOnClickListener(this);
        UIUtils.trySetRippleBg(tvLoginOut, R.drawable.circle_transparent_white);
        // Clearing first keeps repeated calls from adding duplicate entries.
        rlMyInfo.removeAllViews();
        rlMyInfo.addItem("热点", R.mipmap.ic_hotnews, HOTNEWS);
        rlMyInfo.addItem("个人资料", R.mipmap.ic_personal_info, PERSON_INFO);
        rlMyInfo.addItem("账户安全", R.mipmap.ic_account_security, ACCOUNT_SECURITY);
        rlMyInfo.addItem("设置", R.mipmap.ic_setting, SETTING);
        // Wallet is added only for school managers and org management only for education managers.
        // A user who is both gets both entries.
        if (LoginManager.getInstance().isSchoolManager()) {
            rlMyInfo.addItem("钱包", R.mipmap.ic_my_info_wallet, WALLET);
        }
        if (LoginManager.getInstance().isEducationManager()) {
            rlMyInfo.addItem("机构管理", R.mipmap.ic_org_manage, ORG_MANAGE);
        }
    }

    private void loadUserInfo() {
        M_User user = LoginManager.getInstance().getLoginInfo().getUser();
        // With no user, the name is blanked and the avatar is left unchanged.
        if (user == null) {
            tvMyName.setText("");
        } else {
            String username = user.getUsername();
            // With position "Head" and username "amy" the name reads "Head  amy", with two spaces
            // between. With no position it is just "amy".
            String userShowName = TextUtils.isEmpty(user.getPositionName()) ? username : String.format("%s  %s", user.getPositionName(), username);
            tvMyName.setText(userShowName);
            refreshHead(LoginManager.getInstance().getUserIcon());
        }
        // A null user counts as an empty school name, which hides that line.
        String relativename = user != null ? user.getRelativename() : "";
        if (TextUtils.isEmpty(relativename)) {
            tvMySchoolName.setVisibility(View.GONE);
        } else {
            tvMySchoolName.setVisibility(View.VISIBLE);
            tvMySchoolName.setText(relativename);
        }
    }

    @Override
    public void bindDatas() {

    }

    /**
     * The image loads asynchronously, so the callback checks tvHead, which the unbinder sets to
     * null. A failed load leaves the current image in place.
     */
    private void refreshHead(String head) {
        ImageManager.loadDrawable(getContext(), head, new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                if (tvHead != null) {
                    tvHead.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    private void uploadHead(Intent intent) {
        // The crop screen returns the cropped file's path in the "PARAM_CROP_IMAGE" extra.
        final File images = new File(intent.getStringExtra("PARAM_CROP_IMAGE"));

        // Step one uploads the file with its MD5, length, type and a timestamp. Step two, inside
        // the success callback, stores the returned file key as the user's head.
        CommonApi.ready
                .uploadHead(MD5.encode(images), images.length(), images, CacheFileUtils.getFileType(images), System.currentTimeMillis())
                .request(new ReqUploadCallBack<ResultJson>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        showToast("修改失败");
                    }

                    @Override
                    public void onReqSuccess(ResultJson resultJson) {
                        // Only the head argument is given. The other profile fields are passed as
                        // null.
                        Api.ready
                                .updateUserInfo(null, null, resultJson.getFileKey(), null, null)
                                .request(new ReqCallBack<RE_UpdateUserInfo>() {
                                    @Override
                                    public void onReqFailed(String errorMsg) {
                                        dismissLoadingDlg();
                                        showToast("修改失败");
                                    }

                                    @Override
                                    public void onReqSuccess(RE_UpdateUserInfo result) {
                                        // The dialog is dismissed on every failure and success
                                        // path. An empty head in the result changes nothing else.
                                        dismissLoadingDlg();
                                        String head = result.getUserHead();
                                        if (!TextUtils.isEmpty(head)) {
                                            // The new head is written to the LoginManager head,
                                            // the on-screen avatar, the cached user object and the
                                            // local database row for this user id. After that,
                                            // ChangeIconEvent is posted.
                                            LoginManager.getInstance().setUserHead(head);
                                            refreshHead(head);
                                            LoginManager loginManager = LoginManager.getInstance();
                                            RE_Login loginInfo = loginManager.getLoginInfo();
                                            if (loginInfo != null) {
                                                M_User user = loginInfo.getUser();
                                                if (user != null) {
                                                    user.setUserhead(head);
                                                }
                                            }
                                            XLSqlLiteUtils.getInstance(getActivity())
                                                    .updateLoginHead(loginManager.getUserId(), head);
                                            RxBusManager.getInstance().post(new ChangeIconEvent());
                                        }
                                    }
                                });

                    }

                    @Override
                    public void updateProgress(long total, long current) {
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Flow: selection (OPEN_IMAGE_SELECT) returns, the first chosen path goes to the crop
        // screen, and the crop result is uploaded.
        switch (requestCode) {
            // The cropped image comes back here and is uploaded only if the crop finished with
            // RESULT_OK.
            case CROP_RESULT_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    uploadHead(data);
                }
                break;
            case RequestCodes.OPEN_IMAGE_SELECT:
                if (resultCode == Activity.RESULT_OK) {
                    // Only the first selected resource is cropped, passed by path in the "paths"
                    // extra. An empty selection stops the flow.
                    ArrayList<M_Resource> resourceArrayList = ResourceSelectUtils.processResourceSelect(data);
                    if (!CommonUtil.isEmpty(resourceArrayList)) {
                        Intent intent = new Intent();
                        intent.putExtra("paths", resourceArrayList.get(0)
                                .getPath());
                        turnToActivityForResult(CropImageActivity.class, CROP_RESULT_CODE, intent);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_head:
                // Uses request code OPEN_IMAGE_SELECT with a maximum of one image. The result is
                // handled in onActivityResult.
                ResourceSelectHelper.showImageSelect(this, rlMyInfo, RequestCodes.OPEN_IMAGE_SELECT, 1);
                break;
            case R.id.tv_login_out:
                BusinessHelper.logOut();
                break;
            default:
                // Menu entries are told apart by tag rather than by view id, so every id not
                // listed above goes to clickCustomView.
                clickCustomView(v);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mObservable is null if initViews never ran, and then there is nothing to unregister.
        if (mObservable != null) {
            RxBusManager.getInstance().unregister(HeadEvent.class, mObservable);
        }
        EventBusManager.unregister(this);
    }

    @Subscribe
    public void onUserNameChangeEvent(UserNameChangeEvent event) {
        // Reloads only while the views are still bound, because loadUserInfo writes to tvMyName
        // and tvMySchoolName.
        if (tvMyName != null) {
            loadUserInfo();
        }
    }
}
