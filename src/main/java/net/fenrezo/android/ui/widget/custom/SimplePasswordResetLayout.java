/*
 * Provides a reset form with a username field and two password fields, and keeps an external
 * "hook" view enabled only while all three entries are valid. Each keystroke caches the field text
 * and runs a silent validation that only toggles the hook view. Losing focus, an editor action or
 * hideKeyboardAndValidate runs the same checks but also shows or hides the error tips. The
 * username must match the locally stored name unless setUserFirstName has been called, after which
 * any non-empty name passes. A masked hint of the stored name is shown under the field.
 */
package net.fenrezo.android.ui.widget.custom;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.ui.R;

public class SimplePasswordResetLayout extends LinearLayout
        implements View.OnFocusChangeListener, TextView.OnEditorActionListener {
    private EditText mUserNameEditText;
    private EditText mFirstPwdEditText;
    private EditText mSecondPwdEditText;

    private TextView mTvConfirmNameTip;
    private TextView mTvFirstPasswordTip, mTvSecondPasswordTip;

    private TextView mEtMemberPhoneTip;

    private String mTypedUserName;

    /**
     * Read once at construction; later changes in settings are not seen.
     */
    private String mLocalUserName, mUserFirstName;//本地存储的用户名

    /**
     * Set by setUserFirstName and never cleared, which relaxes verifyUserName from then on.
     */
    private boolean mIsCheckUserFistName;

    /**
     * Null until the matching field is first edited; the checks rely on TextUtils.isEmpty
     * accepting null.
     */
    private String mFirstPwd, mSecondPwd;

    /**
     * The view whose enabled state reflects overall validity; while null, neither trigger method
     * does anything, tips included.
     */
    private View mHookView;

    public SimplePasswordResetLayout(Context context) {
        this(context, null, 0);
    }

    public SimplePasswordResetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimplePasswordResetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        initViews(context);
    }

    /**
     * The tip is shown only for a non-empty invalid value; an empty field hides the tip but still
     * returns false.
     */
    private boolean checkFirstPwd() {
        boolean compliance = verifyFirstPwd();
        if (TextUtils.isEmpty(mFirstPwd)) {
            mTvFirstPasswordTip.setVisibility(View.GONE);
        } else {
            mTvFirstPasswordTip.setVisibility(compliance ? View.GONE : View.VISIBLE);
        }

        return compliance;
    }

    private boolean checkSecondPwd() {
        boolean compliance = verifyRepeatPwd();
        if (TextUtils.isEmpty(mSecondPwd)) {
            mTvSecondPasswordTip.setVisibility(View.GONE);
        } else {
            mTvSecondPasswordTip.setVisibility(compliance ? View.GONE : View.VISIBLE);
        }

        return compliance;
    }

    private boolean checkUserName() {
        boolean confirm = verifyUserName();
        if (TextUtils.isEmpty(mTypedUserName))
            mTvConfirmNameTip.setVisibility(View.GONE);
        else
            mTvConfirmNameTip.setVisibility(confirm ? View.GONE : View.VISIBLE);
        return confirm;
    }

    private void initFocusListener() {
        mUserNameEditText.setOnFocusChangeListener(this);
        mFirstPwdEditText.setOnFocusChangeListener(this);
        mSecondPwdEditText.setOnFocusChangeListener(this);
    }

    private void initSoftInputListener() {
        mUserNameEditText.setOnEditorActionListener(this);
        mFirstPwdEditText.setOnEditorActionListener(this);
        mSecondPwdEditText.setOnEditorActionListener(this);
    }

    private void initTextChangedListener() {
        mUserNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mTypedUserName = mUserNameEditText.getText().toString();
                triggerMuteValidate();
            }
        });
        mFirstPwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mFirstPwd = mFirstPwdEditText.getText().toString();
                triggerMuteValidate();
            }
        });
        mSecondPwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mSecondPwd = mSecondPwdEditText.getText().toString();
                triggerMuteValidate();
            }
        });
    }

    private void initViews(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.simple_password_reset_layout, this, true);
        mUserNameEditText = (EditText) view.findViewById(R.id.ed_confirm_name);
        mFirstPwdEditText = (EditText) view.findViewById(R.id.et_changePassword_firstPwd);
        mSecondPwdEditText = (EditText) view.findViewById(R.id.et_changePassword_secondPwd);
        mEtMemberPhoneTip = (TextView) view.findViewById(R.id.et_member_phone_tip);

        mTvConfirmNameTip = (TextView) view.findViewById(R.id.tv_confirm_name_tip);
        mTvFirstPasswordTip = (TextView) view.findViewById(R.id.tv_new_password_tip);
        mTvSecondPasswordTip = (TextView) view.findViewById(R.id.tv_again_password_tip);

        // Must be loaded before any text watcher can fire, since verifyUserName compares against
        // it.
        mLocalUserName = SettingUtil.getUserName();

        initFocusListener();
        initTextChangedListener();
        initSoftInputListener();

        setUserNameTip();

        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SoftKeyboardUtil.showInputMethod(context, mUserNameEditText);
            }
        }, 500);

    }

    private void setUserNameTip() {
        String userName = SettingUtil.getUserName();
        // Keeps the first character and masks the rest. Example: "alice" gives "a****". A
        // one-character name yields an empty hint.
        String firstChar = userName.length() > 1 ? userName.substring(0, 1) : "";
        int maskedCount = userName.length() > 1 ? userName.length() - 1 : 0;

        StringBuilder stringBuilder = new StringBuilder(firstChar);
        for (int i = 0; i < maskedCount; i++) {
            stringBuilder.append("*");
        }

        setUserNameTip(stringBuilder.toString());
    }

    private boolean verifyFirstPwd() {
        // Needs at least six characters and must not equal "123456". Example: "12345" and "123456"
        // fail, while "abcdef" passes.
        return !(TextUtils.isEmpty(mFirstPwd) || mFirstPwd.length() < 6) && !TextUtils.equals("123456", mFirstPwd);
    }

    private boolean verifyRepeatPwd() {
        // Only compares with the first password; the first password's own rules are checked
        // separately, earlier in the trigger chains.
        return !(TextUtils.isEmpty(mSecondPwd)) && TextUtils.equals(mFirstPwd, mSecondPwd);
    }

    private boolean verifyUserName() {
        if (TextUtils.isEmpty(mTypedUserName)) {
            return false;
        } else {
            // Once a first name has been supplied, any non-empty entry is accepted, and
            // mUserFirstName itself is not compared.
            return mIsCheckUserFistName ? true : TextUtils.equals(mTypedUserName, mLocalUserName);
        }
    }

    public String getFirstPwd() {
        return mFirstPwd;
    }

    public String getRepeatPwd() {
        return mSecondPwd;
    }

    /**
     * Reads the live field rather than mTypedUserName, so it is current even before a watcher
     * runs.
     */
    public String getUserName() {
        return mUserNameEditText.getText().toString();
    }

    public void hideKeyboardAndValidate() {
        if (getContext() instanceof Activity) {
            SoftKeyboardUtil.hideSoftKeyboard((Activity) getContext());
        }

        triggerValidate();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean gotoStep2 = actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_NULL;

        if (gotoStep2) {
            triggerValidate();
        }

        // Returning false lets the default IME action, such as moving focus, still happen.
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            triggerValidate();
        }
    }

    /**
     * No validation runs here, so the hook view keeps its current state until the next trigger.
     */
    public void setHookView(View view) {
        mHookView = view;
    }

    public void setUserFirstName(String userFirstName) {
        mUserFirstName = userFirstName;
        mIsCheckUserFistName = true;
        // An empty first name hides the hint; otherwise the hint shows it unmasked, replacing the
        // masked stored name.
        if (TextUtils.isEmpty(mUserFirstName)) {
            mEtMemberPhoneTip.setVisibility(View.GONE);
        } else {
            setUserNameTip(mUserFirstName);
        }
    }

    public void setUserNameTip(String tip) {
        mEtMemberPhoneTip.setText(String.format("(提示:%s)", tip));
    }

    /**
     * The checks short-circuit, so the first failing check disables the hook view and later checks
     * are skipped.
     */
    public void triggerMuteValidate() {

        if (mHookView != null) {
            if (!verifyUserName()) {
                mHookView.setEnabled(false);
            } else if (!verifyFirstPwd()) {
                mHookView.setEnabled(false);
            } else if (!verifyRepeatPwd()) {
                mHookView.setEnabled(false);
            } else {
                mHookView.setEnabled(true);
            }
        }
    }

    /**
     * Because the chain stops at the first failure, tips for later fields are not refreshed.
     * Example: with a wrong username, the password tips keep their previous visibility.
     */
    public void triggerValidate() {
        if (mHookView != null) {
            if (!checkUserName()) {
                mHookView.setEnabled(false);
            } else if (!checkFirstPwd()) {
                mHookView.setEnabled(false);
            } else if (!checkSecondPwd()) {
                mHookView.setEnabled(false);
            } else {
                mHookView.setEnabled(true);
            }
        }
    }

}
