/*
 * Binds a phone number in two steps: the user asks for an SMS code for an 11-character number,
 * then submits the number with the code. A 60-second TimeCount is created in onCreate and started
 * only after a successful code request. While it counts down, the send button cannot be clicked. A
 * TextWatcher enables submit only while the code has exactly 6 characters. A successful bind
 * returns result 1 and closes the screen; the back button returns 0.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;

public class BindMobileActivity extends XLBaseActivity {

    private ClearEditText mobile_phone_number;
    private ClearEditText mobile_code;
    private Button mobile_send_code_btn;
    private Button mobile_submit;

    private TimeCount timeCount;

    private void mobileNumber() {
        // Sent as typed, without trimming; onClick has already checked that it has exactly 11
        // characters.
        String mobilNumber = mobile_phone_number.getText().toString();
        sendMobileNumber(mobilNumber);
    }

    private void sendMobileNumber(String mobileNumber) {
        displayLoadingDlg("发送中");
        // The countdown starts only on success, so after a failure the user can ask for a code
        // again at once.
        Api.ready.getBindMobileCode(mobileNumber).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    showToast("获取验证码失败");
                }
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                timeCount.start();
                showToast("发送绑定手机验证码成功");

            }


        });
    }

    public static void show(Activity activity, int requestCode) {
        Intent intent = new Intent();
        // No extras are passed; initParams has nothing to read.
        show(activity, requestCode, intent, BindMobileActivity.class);
    }

    private void verificationCode(String mobileNumber, String Code) {
        displayLoadingDlg("验证中......");
        // On success, result code 1 tells the caller that the phone was bound. On failure the
        // screen stays open with a toast and both fields keep their text.
        Api.ready.bindMobileSuccessByVerification(mobileNumber, Code).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    showToast("验证码不正确");
                }
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                showToast("绑定手机成功");

                setResult(1);
                finish();
            }
        });

    }


    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        ImageButton leftButton = bindViewWithClick(R.id.title_left_button);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.mipmap.arrow_white_left);
        TextView textView = bindView(R.id.title_text);
        textView.setVisibility(View.VISIBLE);
        textView.setText("绑定手机");

        mobile_phone_number = bindView(R.id.mobile_phone_number);
        mobile_code = bindView(R.id.mobile_code);
        mobile_send_code_btn = bindView(R.id.mobile_send_code_btn);
        // The second assignment keeps the view returned by bindViewWithClick, whose clicks reach
        // onClick.
        mobile_send_code_btn = bindViewWithClick(R.id.mobile_send_code_btn);

        mobile_submit = bindView(R.id.mobile_submit);
        mobile_submit = bindViewWithClick(R.id.mobile_submit);

        mobile_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //验证码满6位时才可提交
                if (s.toString().length() == 6) {
                    mobile_submit.setBackgroundColor(Color.parseColor("#fc6c26"));
                    mobile_submit.setEnabled(true);
                } else {
                    mobile_submit.setBackgroundColor(Color.parseColor("#fbba8e"));
                    mobile_submit.setEnabled(false);

                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_button) {
            setResult(0);
            finish();
        } else if (id == R.id.mobile_send_code_btn) {
            // Only the character count is checked: 0 asks for a number, exactly 11 sends the
            // request, and any other length, such as 10 or 12, shows the 11-digit hint.
            if (mobile_phone_number.getText().toString().length() == 0) {
                showToast("请输入手机号");
            } else if (mobile_phone_number.getText().toString().length() == 11) {
                mobileNumber();
            } else {
                showToast("请输入11位");
            }
        } else if (id == R.id.mobile_submit) {
            //判断绑定手机页面
            if (UIUtils.isTextViewEmpty(mobile_phone_number) || mobile_phone_number.getText().toString().length() < 11) {
                showToast("请先输入11位手机号");
            } else if (UIUtils.isTextViewEmpty(mobile_code)) {
                showToast("请输入验证码");
            } else {

                //提交验证码绑定手机
                verificationCode(mobile_phone_number.getText().toString(), mobile_code.getText().toString());

            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_bind_mobile);
        // Created but not started; sendMobileNumber starts it once the server accepts the code
        // request.
        timeCount = new TimeCount(60000, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so they do not change the button after the activity is destroyed.
        timeCount.cancel();
        super.onDestroy();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mobile_send_code_btn.setText("获取验证码");
            mobile_send_code_btn.setBackgroundResource(R.color.recodes);
            // The button becomes clickable again only when the 60 seconds run out, so a new code
            // can be requested.
            mobile_send_code_btn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mobile_send_code_btn.setClickable(false);
            mobile_send_code_btn.setBackgroundResource(R.color.color_send_btn_middle);
            // The second setText wins: with 30,400 ms left, this line writes 31秒 and the next
            // replaces it with 30秒.
            mobile_send_code_btn.setText(((millisUntilFinished + 1000) / 1000) + "秒");
            mobile_send_code_btn.setText((millisUntilFinished / 1000) + "秒");
        }
    }
}
