/*
 * Shows an about screen with the app's version name and two buttons that open the service
 * agreement and the privacy page in a web view. getVersionName asks the PackageManager for this
 * package's versionName and falls back to "unknown_version" if the lookup fails.
 */
package net.fenrezo.xueleed.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.xueleed.R;

public class PersonInformationAboutActivity extends XLBaseActivity {

    @BindView(R.id.tv_version)
    TextView mTvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_person_information_about);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        // The version name is appended directly after the word "version", with no separator.
        mTvVersion.setText("version" + getVersionName());
    }

    @OnClick
    void finishActivity() {
        finish();
    }

    @OnClick
    void goAgreement() {
        // Opens the service agreement in the common web view screen with this title and URL.
        CommonWebViewActivity.start(this, 0, "服务协议", "http://help.example/protocol/manage_platform_service_protocol.html");
    }

    @OnClick
    void goPrivacyRight() {
        CommonWebViewActivity.start(this, 0, "隐私权", "http://help.example/protocol/privacy_protocol.html");
    }

    private String getVersionName() {
        String versionName = "unknown_version";
        PackageManager pm = getPackageManager();
        // Flags 0 request the basic package info, which is enough to read versionName.
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup throws, the fallback string is returned.
        return versionName;
    }

    public static void show(Activity activity, int requestCode) {
        // Delegates to the inherited show overload, passing the request code with a new Intent and
        // this class.
        show(activity, requestCode, new Intent(), PersonInformationAboutActivity.class);
    }
}
