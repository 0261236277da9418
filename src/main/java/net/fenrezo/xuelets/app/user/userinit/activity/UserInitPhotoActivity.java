/*
 * Lets a user pick, crop and upload a new avatar, then finish the profile setup. Tapping the
 * change button opens an image picker. The picked image goes to a crop screen, and each screen
 * answers in onActivityResult under its own request code. The cropped file is uploaded first. The
 * returned file key is then sent in a user-info update, and the head URL that comes back is
 * written into the in-memory login info, the image view and the local database. The complete
 * button is the only way off the screen, because back presses are ignored.
 */
package net.fenrezo.xuelets.app.user.userinit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.XLSqlLiteUtils;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.security.MD5;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.model.ResultJson;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.model.RE_UpdateUserInfo;
import net.fenrezo.android.media.image.cropimage.CropImageActivity;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;

/**
 * 用户完善信息头像
 */

public class UserInitPhotoActivity extends XLBaseActivity {

    /**
     * Request code for the crop screen. It differs from the picker's 0x12 so onActivityResult can
     * tell the two results apart.
     */
    private final int CROP_RESULT_CODE = 3;

    ImageView mIvUserInitPhoto;

    Button mBtUserInitChangePhoto;

    TextView mBtUserInitComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_init_photo);

        setStatusBarColor(getResources().getColor(R.color.md_gray));
    }

    /**
     * Circle-avatar display option, built once in initViews. It is reused when the uploaded head
     * is bound, so the placeholders stay the same after an upload.
     */
    private ImageOption mOption;

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mIvUserInitPhoto = (ImageView) bindView(R.id.iv_user_init_photo);
        mBtUserInitChangePhoto = (Button) bindView(R.id.bt_user_init_change_photo);
        mBtUserInitComplete = (TextView) bindView(R.id.bt_user_init_complete);

        // Both buttons send clicks to this activity's onClick, which branches on the view id.
        mBtUserInitChangePhoto.setOnClickListener(this);
        mBtUserInitComplete.setOnClickListener(this);


        mOption = ImageManager.getCommonProvider().getCircleAvatarOption();
        mOption.setErrorDrawableId(R.mipmap.avatar_circle_gray_large);
        mOption.setLoadingDrawableId(R.mipmap.avatar_circle_gray_large);
        ImageManager.bindImage(this, mIvUserInitPhoto, "", mOption);

        UIUtils.trySetRippleBg(mBtUserInitComplete, R.drawable.transparent_gray_selector);

    }

    /**
     * Left empty so the system back key does nothing. The user can leave only through the complete
     * button.
     */
    @Override
    public void onBackPressed() {
        // 换根据业务不会返回了
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_user_init_change_photo) {

            // 0x12 is the request code that onActivityResult matches to send the picked resources
            // to processReturnRS.
            ResourceSelectHelper.showImageSelect(this, getRootView(), 0x12, 1);
        } else if (v.getId() == R.id.bt_user_init_complete) {

            // The route is opened only when the app type is "1" or "2". For any other type, the
            // screen just finishes.
            if ("1".equals(SettingUtil.getAppType()) || "2".equals(SettingUtil.getAppType())) {
                XLRouteHelper.want(XLRouteConfig.getPath("10")).by(this).go();
            }
            // Runs for every app type, after the route call if there was one, so this screen never
            // stays on the back stack.
            finish();
        }

    }

    //corp回来后头像上传
    private void uploadHead(Intent data) {

        // The crop screen returns the cropped file's path in the PARAM_CROP_IMAGE extra. Its MD5,
        // length, file type and the current time are all sent with the file.
        File headCropFile = new File(data.getStringExtra("PARAM_CROP_IMAGE"));

        CommonApi.ready.uploadHead(
                MD5.encode(headCropFile),
                headCropFile.length(),
                headCropFile,
                CacheFileUtils.getFileType(headCropFile),
                System.currentTimeMillis()).request(
                new ReqUploadCallBack<ResultJson>() {
                    // Upload failure ends the flow here: the loading dialog is closed and a
                    // failure toast is shown. Nothing local has changed at this point.
                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        showToast("修改失败");
                    }

                    @Override
                    public void onReqSuccess(ResultJson result) {
                        String fileKey = result.getFileKey();
                        // Second request of the chain. Only the third argument, the uploaded file
                        // key, is set, and the other fields are passed as null.
                        Api.ready.updateUserInfo(null, null, fileKey, null, null).request(new ReqCallBack<RE_UpdateUserInfo>() {
                            @Override
                            public void onReqFailed(String errorMsg) {
                                dismissLoadingDlg();
                                showToast("修改失败");
                            }

                            @Override
                            public void onReqSuccess(RE_UpdateUserInfo result) {
                                // The dialog is closed before the head is checked, so it closes
                                // even when no head URL comes back.
                                dismissLoadingDlg();
                                String userhead = result.getUserHead();
                                // An empty head URL leaves memory, the UI and the database
                                // unchanged.
                                if (!TextUtils.isEmpty(userhead)) {
                                    //更新内存
                                    LoginManager.getInstance().setUserHead(userhead);
                                    //更新UI
                                    ImageManager.bindImage(mIvUserInitPhoto, userhead, mOption);

                                    //更新本地db
                                    LoginManager loginManager = LoginManager.getInstance();
                                    // The cached login info and its user can be null. Each one is
                                    // checked so the head is set only on an object that exists.
                                    RE_Login reLogin = loginManager.getLoginInfo();
                                    if (reLogin != null) {
                                        M_User user = reLogin.getUser();
                                        if (user != null) {
                                            user.setUserhead(userhead);
                                        }
                                    }
                                    // Saves the new head under the current user id, so the stored
                                    // login record matches the in-memory one.
                                    XLSqlLiteUtils.getInstance(UserInitPhotoActivity.this).updateLoginHead(loginManager.getUserId(), userhead);
                                }

                            }
                        });

                    }

                    // Upload progress is not shown.
                    @Override
                    public void updateProgress(long currentBytes, long totalBytes) {

                    }
                }
        );

    }

    /**
     * Chains the two screens: the picker result (0x12) starts cropping, and the crop result
     * (CROP_RESULT_CODE) starts the upload. A result code other than RESULT_OK, or an unknown
     * request code, does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CROP_RESULT_CODE: {
                if (resultCode == RESULT_OK) {
                    uploadHead(data);
                }
            }
            break;
            case 0x12: {
                switch (resultCode) {
                    case RESULT_OK: {
                        processReturnRS(data);
                    }
                    break;
                }
            }
            break;
        }
    }

    // 图片裁剪
    private void processReturnRS(Intent data) {
        // Only the first selected resource is cropped. An empty selection starts no crop.
        ArrayList<M_Resource> arrayList = ResourceSelectUtils.processResourceSelect(data);
        if (!CommonUtil.isEmpty(arrayList)) {
            Intent corpIntent = new Intent();
            corpIntent.setClass(this, CropImageActivity.class);
            // The crop screen reads the source image path from the "paths" extra.
            corpIntent.putExtra("paths", arrayList.get(0).getPath());
            startActivityForResult(corpIntent, CROP_RESULT_CODE);
        }
    }
}
