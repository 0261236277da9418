/*
 * First step of binding an email: the user edits an address prefilled from show(), the input is
 * checked against a pattern, and the bind request is sent. On success the address is saved under
 * the "bindemail" setting key and BindEmailActivateActivity opens with it. This screen is not
 * finished, so it stays below that one. The enable extra decides whether the not-verified label
 * shows.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;

/**
 * 绑定邮箱
 */
public class BindEmailActivity extends XLBaseActivity {

    private ClearEditText bind_email;
    private String email_address;
    private boolean enable = false;
    private TextView email_no_verified;

    private void emailPull() {
        // Reads the field again and trims it, so leading or trailing spaces are not sent.
        String email_address = bind_email.getText().toString().trim();
        sendEmail(email_address);
    }

    private boolean isEmail(String emai) {
        //验证邮箱格式
        Pattern pattern = Pattern
                .compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}" + "\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,}|[0-9]{1,3})(\\]?)$");
        Matcher matcher = pattern.matcher(emai);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    private void sendEmail(String email_address) {
        displayLoadingDlg("发送中...");
        Api.ready.bindEmail(email_address).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    showToast("发送邮件失败");
                }
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                showToast("发送邮件成功");
                // The stored and forwarded address is the field's current trimmed text.
                SettingUtil.setSpAsString("bindemail", bind_email.getText().toString().trim());
                // Request code 0 is passed and this activity keeps running, so going back from the
                // next screen returns here.
                BindEmailActivateActivity.show(BindEmailActivity.this, 0, bind_email.getText().toString().trim());
            }
        });
    }

    /**
     * enable true hides the not-verified label; the address prefills the input field.
     */
    public static void show(Activity activity, int requestCode, String email_address, boolean enable) {
        Intent intent = new Intent();
        intent.putExtra("email_address", email_address);
        intent.putExtra("enable", enable);
        show(activity, requestCode, intent, BindEmailActivity.class);
    }

    @Override
    protected void initParams() {
        email_address = getIntent().getStringExtra("email_address");
        enable = getIntent().getBooleanExtra("enable", false);
    }

    @Override
    protected void initViews() {
        email_no_verified = bindView(R.id.email_no_verified);
        ImageButton leftButton = bindViewWithClick(R.id.title_left_button);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.mipmap.arrow_white_left);
        TextView textView = bindView(R.id.title_text);
        textView.setVisibility(View.VISIBLE);
        textView.setText("绑定邮箱");

        bind_email = bindView(R.id.bind_email);
        bindViewWithClick(R.id.email_next);

        email_no_verified.setVisibility(enable ? View.GONE : View.VISIBLE);
        bind_email.setText(email_address);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_button) {
            // Result code 0 goes back to the caller when the user leaves with the back button.
            setResult(0);
            finish();
        } else if (id == R.id.email_next) {
            // An empty field and a malformed address each stop with a toast; only a matching
            // address reaches emailPull.
            if (UIUtils.isTextViewEmpty(bind_email)) {
                showToast("请输入邮箱地址");
            } else {
                String email = bind_email.getText().toString().trim();
                if (!isEmail(email)) {
                    showToast("请输入正确的邮箱格式");
                } else if (isEmail(email)) {
                    emailPull();
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_bind_email);

    }

    @Override
    public void onResume() {
        super.onResume();
        SettingUtil.getSpAsString("noVerifiedEmail", "");
        // Every resume resets the label to the fixed not-verified text.
        email_no_verified.setText("邮箱未验证");
    }
}
