/*
 * Settings screen with a back button, links to personal settings and an about page, a version
 * update check, and logout. Clicks reach the five handler methods through the view binder, which
 * also fills mIvUpdate. onResume shows or hides that update badge every time the screen comes to
 * the front.
 */
package net.fenrezo.xueleed.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.common.activity.PersonInformationSettingActivity;
import net.fenrezo.xueleed.common.util.BusinessHelper;

public class SettingActivity extends XLBaseActivity {

    @BindView(R.id.iv_version_update)
    ImageView mIvUpdate;

    /**
     * Starts this screen from srcActivity with a fresh Intent, passing reqCode on to the inherited
     * show helper.
     */
    public static void show(Activity srcActivity, int reqCode) {
        show(srcActivity, reqCode, new Intent(), SettingActivity.class);
    }

    @OnClick(R.id.bt_exit_login)
    void exit() {
        BusinessHelper.logOut(this);
    }

    @OnClick(R.id.title_left_image)
    void finishActivity() {
        // Sets RESULT_CANCELED before finishing, so a caller that started this screen for a result
        // sees a cancellation.
        setResult(RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.tv_about)
    void goAbout() {
        PersonInformationAboutActivity.show(this, 0);
    }

    @OnClick(R.id.my_setting)
    void goMySetting() {
        PersonInformationSettingActivity.show(this, 0);
    }

    @OnClick(R.id.ll_update)
    void goUpdate() {
        // The loading dialog is shown before the check starts. This method does not dismiss it.
        displayLoadingDlg("检查更新中...");
        BusinessHelper.updateVersion(this, false);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 45 is handled. Every other request code, and any non-OK result for 45,
        // is ignored.
        switch (requestCode) {
            case 45:
                if (resultCode == Activity.RESULT_OK) {
                    showToast("下载失败");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_setting);
        setStatusBarColor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is read again on each resume, so the badge reflects an update check that
        // finished while another screen was on top.
        if (SettingUtil.getHasNewVersion()) {
            mIvUpdate.setVisibility(View.VISIBLE);
        } else {
            mIvUpdate.setVisibility(View.GONE);
        }
    }
}
