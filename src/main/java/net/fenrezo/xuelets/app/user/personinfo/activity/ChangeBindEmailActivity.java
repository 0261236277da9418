/*
 * Lets the user type a new email address, rejects an empty field or one that fails a format
 * pattern with a toast, then asks the server through Api.ready.bindEmail to send a mail to that
 * address. A loading dialog is shown before the request and dismissed in both callbacks. On
 * success it opens BindEmailActivateActivity with the same trimmed address; on failure it shows
 * the server's message, or a fixed text when that message is empty. The back button finishes with
 * RESULT_CANCELED.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;

public class ChangeBindEmailActivity extends XLBaseActivity {
    private ClearEditText bind_email;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_bind_email);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        TextView email_no_verified = (TextView) bindView(R.id.email_no_verified);
        ImageButton ibtn_title_left = (ImageButton) bindViewWithClick(R.id.title_left_button);
        ibtn_title_left.setVisibility(View.VISIBLE);
        ibtn_title_left.setImageResource(R.mipmap.arrow_white_left);
        TextView tv_title = (TextView) bindView(R.id.title_text);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("更换邮箱");
        bind_email = (ClearEditText) bindView(R.id.bind_email);
        bindViewWithClick(R.id.email_next);
        // The "not verified" notice from the shared layout is hidden on this screen.
        email_no_verified.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_button) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.email_next) {
            // The emptiness check comes first so an empty field gets its own prompt instead of the
            // format error.
            if (UIUtils.isTextViewEmpty(bind_email)) {
                Toast.makeText(this, "请输入邮箱地址", Toast.LENGTH_SHORT).show();
                return;
            }
            // The trimmed value is used for the format check. emailPull reads the field again
            // and trims it the same way.
            String email = bind_email.getText().toString().trim();
            if (!isEmail(email)) {
                Toast.makeText(this, "请输入正确的邮箱格式", Toast.LENGTH_SHORT).show();
                return;
            }

            if (isEmail(email)) {
                emailPull();
            }
        }
    }


    private boolean isEmail(String email) {

        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,}|[0-9]{1,3})(\\]?)$";

        // The pattern is compiled again on every call.
        Pattern p = Pattern.compile(str);

        Matcher m = p.matcher(email);

        return m.matches();

    }

    private void emailPull() {
        String email = bind_email.getText().toString().trim();
        sendEmail(email);
    }

    /**
     * Starts the screen with an empty Intent, so it needs no extras.
     */
    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), ChangeBindEmailActivity.class);
    }



    private void sendEmail(String emailAddress) {
        displayLoadingDlg("发送中...");
        // Both callbacks dismiss the dialog first so it never stays up after the request ends.
        Api.ready.bindEmail(emailAddress).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                showToast("发送邮件成功");
                // Passes the field's trimmed text with request code 0.
                BindEmailActivateActivity.show(ChangeBindEmailActivity.this, 0, bind_email.getText().toString().trim());
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    showToast("发送邮件失败");
                }
            }
        });
    }
}
