/*
 * Screen for editing the user's signature text, capped at 50 characters. show starts it for a
 * result and passes the current text. initViews fills the box and adds a watcher that shows how
 * many characters remain and trims over-long input. The title-bar taps either cancel, or send the
 * text to the server and return it to the caller under SIGN_CONTENT_RESULT. On a failed request
 * the screen stays open with a toast.
 */
package net.fenrezo.xueleed.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.model.RE_UpdateUserInfo;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.common.util.Api;

@Deprecated
public class CountManagerSignActivity extends XLBaseActivity implements View.OnClickListener {

    private static final String SIGN_CONTENT = "sign_content";
    public static final String SIGN_CONTENT_RESULT = "sign_content_result";

    @BindView(R.id.et_sign_content)
    EditText mEtSignContent;
    @BindView(R.id.tv_word_count)
    TextView mTextView;
    private CharSequence mTextBeforeChange;
    /**
     * Maximum length. The counter shows this value minus the current length, so it can briefly
     * read -1 while the text is one character over, before the watcher trims it.
     */
    private final int textMaxNum = 50;
    private int editStart;
    private int editEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_person_information_count_sign);
        setStatusBarColor();
    }

    public static void show(Activity activity, int requestCode, String content) {
        Intent intent = new Intent();
        intent.putExtra(SIGN_CONTENT, content);
        XLBaseActivity.show(activity, requestCode, intent, CountManagerSignActivity.class);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mEtSignContent.setText(getIntent().getStringExtra(SIGN_CONTENT));
        // Puts the cursor after the prefilled text.
        mEtSignContent.setSelection(mEtSignContent.length());
        //限制字数监听
        mEtSignContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Keeps the text at the start of the edit; afterTextChanged compares its length
                // with the cap.
                mTextBeforeChange = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTextView.setText(textMaxNum - s.length() + "");
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mEtSignContent.getSelectionStart();
                editEnd = mEtSignContent.getSelectionEnd();
                if (mTextBeforeChange.length() > textMaxNum) {
                    // Deletes from one position before the selection start up to the selection
                    // end. With a collapsed cursor just after typing, that is the single character
                    // before the cursor.
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    // setText runs the watcher again with the trimmed text and resets the cursor,
                    // so the saved start position is reapplied afterwards.
                    mEtSignContent.setText(s);
                    mEtSignContent.setSelection(tempSelection);
                }
            }
        });
    }

    @OnClick(R.id.title_left_image)
    void finishActivity() {
        // Reports cancellation, so the caller can tell a back tap from a saved change.
        setResult(RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.title_right_text)
    void updateUserInfo() {
        final String signText = mEtSignContent.getText().toString();
        displayLoadingDlg("修改中...");
        // Only the last argument is supplied. The signature is sent exactly as typed, without
        // trimming.
        Api.ready.updateUserInfo(null, null, null, null, signText)
                .request(new ReqCallBack<RE_UpdateUserInfo>() {
                    @Override
                    public void onReqSuccess(RE_UpdateUserInfo result) {
                        dismissLoadingDlg();
                        Intent intent = new Intent();
                        intent.putExtra(SIGN_CONTENT_RESULT, signText);
                        // Uses result code 1 rather than RESULT_OK, so the caller must compare
                        // against 1 before reading SIGN_CONTENT_RESULT.
                        setResult(1, intent);
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        // The loading dialog is dismissed on both paths. On failure the screen
                        // stays open so the user can try again.
                        dismissLoadingDlg();
                        showToast("修改失败");
                    }
                });

    }
}
