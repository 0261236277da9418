/*
 * Confirmation screen for a bind-email request that was already sent: it shows the address passed
 * to show() and lets the user send the bind request again. A 60-second TimeCount starts in
 * onCreate and again after each successful resend. While it runs, the resend button cannot be
 * clicked and shows the seconds left; onFinish enables it again. onDestroy cancels the timer.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;

/**
 * 已验证邮箱的界面
 */
public class BindEmailActivateActivity extends XLBaseActivity {

    private TimeCount timeCount;
    private String bind_email;
    private TextView email_link;
    private Button email_resends;


    /**
     * Sends again to the address received in the intent; this screen has no input field.
     */
    private void emailPullSend() {

        sendEmailSend(bind_email);

    }

    private void sendEmailSend(String email_address) {
        displayLoadingDlg("发送中...");
        // The countdown restarts only on success. On failure a toast shows the server message, or
        // a fallback text when it is empty, and the button stays as it was.
        Api.ready.bindEmail(email_address).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    showToast("发送邮件失败,请重试。。");
                }
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                showToast("发送邮件成功,请查收");
                timeCount.start();
            }
        });
    }

    public static void show(Activity activity, int requestCode, String bind_email) {
        Intent intent = new Intent();
        // The address travels under the "bind_email" extra, which initParams reads back.
        intent.putExtra("bind_email", bind_email);
        show(activity, requestCode, intent, BindEmailActivateActivity.class);
    }

    @Override
    protected void initParams() {
        bind_email = getIntent().getStringExtra("bind_email");
    }

    @Override
    protected void initViews() {
        ImageButton leftButton = bindViewWithClick(R.id.title_left_button);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.mipmap.arrow_white_left);
        TextView textView = bindView(R.id.title_text);
        textView.setVisibility(View.VISIBLE);
        textView.setText("绑定邮箱");

        email_link = bindView(R.id.email_link);
        // The second assignment keeps the view returned by bindViewWithClick, whose clicks reach
        // onClick.
        email_link = bindViewWithClick(R.id.email_link);

        email_resends = bindView(R.id.email_resends);
        email_resends = bindViewWithClick(R.id.email_resends);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_button) {
            finish();
        } else if (id == R.id.email_resends) {
            emailPullSend();
        } else if (id == R.id.email_link) {
            //打开邮箱
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_bind_email_activate);
        // The timer starts at once because BindEmailActivity opens this screen only after its send
        // succeeded, so resend stays locked for the first 60 seconds.
        timeCount = new TimeCount(60000, 1000);
        timeCount.start();

        email_link.setText(bind_email);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from changing the button after the activity is destroyed.
        timeCount.cancel();
        super.onDestroy();
    }


    /**
     * An inner class, so its callbacks can change email_resends directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            email_resends.setText("再次发送");
            email_resends.setBackgroundResource(R.color.recodes);
            email_resends.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            email_resends.setClickable(false);
            email_resends.setBackgroundResource(R.color.schoolinformview);
            // Only the second setText stays visible: with 42,700 ms left, this line writes 43秒 and
            // the next replaces it with 42秒.
            email_resends.setText(((millisUntilFinished + 1000) / 1000) + "秒");
            email_resends.setText((millisUntilFinished / 1000) + "秒");
        }
    }

}
