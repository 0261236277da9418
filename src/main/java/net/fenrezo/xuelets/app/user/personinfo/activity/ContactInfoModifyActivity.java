/*
 * One edit screen serves four profile fields (signature, QQ, address and name), picked by the
 * PARAM_TYPE extra. initViews sets the length limits, input type and title for that type, prefills
 * PARAM_CONTENT, and a TextWatcher keeps a remaining-character counter current. The save button
 * checks the minimum length and passes the text to the presenter method for the type. The
 * presenter answers through ContactInfoViewImpl, which on success returns RESULT_OK with the type
 * and the new content and then finishes. onDestroy clears that view's activity reference so later
 * callbacks do nothing.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.personinfo.presenter.ContactInfoPresenter;
import net.fenrezo.xuelets.app.user.personinfo.presenter.PersonInfoContract;

public class ContactInfoModifyActivity extends XLBaseActivity implements View.OnClickListener {

    /**
     * Any value other than these four takes the default branches, which act as a signature edit.
     */
    public static final int TYPE_SIGN = 0;
    public static final int TYPE_QQ = 1;
    public static final int TYPE_ADDR = 2;
    public static final int TYPE_NAME = 3;

    public static final String PARAM_TYPE = "param_type";
    public static final String PARAM_CONTENT = "param_content";

    @IntDef({TYPE_SIGN,TYPE_QQ,TYPE_ADDR,TYPE_NAME})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type{}

    private int mModifyType;
    /**
     * Defaults used by the signature type: a minimum of 0 turns off the minimum check and the
     * hint, and 50 is the maximum.
     */
    private int mMinLimit = 0;
    private int mMaxLimit = 50;

    private EditText mEditText;

    private TextView mAvailableTextCountTextView;

    private ContactInfoViewImpl mContactView;
    private PersonInfoContract.ContactInfoPresenter mContactInfoPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_personinfo_count_sign);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {

        mAvailableTextCountTextView = (TextView) bindView(R.id.count_manager_sign_word_number);
        mEditText = (EditText) bindView(R.id.count_manager_sign);

        // The watcher is added before the text is set at the end of this method, so prefilling
        // also updates the counter when the screen opens.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remaining characters are counted against the current maximum; e.g. with the name
                // limit of 10, "abc" shows 7.
                mAvailableTextCountTextView.setText(String.valueOf(mMaxLimit - s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Intent intent = getIntent();
        // A missing extra falls back to TYPE_SIGN.
        mModifyType = intent.getIntExtra(PARAM_TYPE, TYPE_SIGN);
        String defaultContent = intent.getStringExtra(PARAM_CONTENT);

        String title;
        switch (mModifyType) {
            case TYPE_QQ:
                mMinLimit = 5;
                mMaxLimit = 60;
                // Only the QQ type restricts input to digits.
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                title = "修改QQ";
                break;
            case TYPE_ADDR:
                mMinLimit = 5;
                mMaxLimit = 60;
                title = "修改地址";
                break;
            case TYPE_NAME:
                mMinLimit = 2;
                mMaxLimit = 10;
                title = "修改名字";
                break;
            default:
                title = "修改个性签名";
                break;
        }

        // The filter is installed before setText, so a prefilled text longer than the maximum is
        // cut to that length, and typing stops at the limit.
        InputFilter filter = new InputFilter.LengthFilter(mMaxLimit);

        mEditText.setFilters(new InputFilter[]{filter});
        // Only types with a minimum show a hint; the signature type has none.
        if(mMinLimit > 0){
            String hint = "最少" + mMinLimit + "个字";
            mEditText.setHint(hint);
        }
        mEditText.setText(defaultContent);

        int cursorIndex;
        if(TextUtils.isEmpty(defaultContent)){
            cursorIndex = 0;
        }else{
            cursorIndex = defaultContent.length();
        }
        // Keeps the cursor inside the possibly truncated text; e.g. a 14-character name is cut to
        // 10, so the cursor goes to 10, where setSelection at 14 would be out of range.
        if(cursorIndex > mMaxLimit){
            cursorIndex = mMaxLimit;
        }

        mEditText.setSelection(cursorIndex);


        ((XLActionbarLayout)bindView(R.id.xlbar_title)).setTitle(title);

        mContactView = new ContactInfoViewImpl(this);
        // The presenter is given the view wrapper, not the activity, so its callbacks go through
        // the liveness checks.
        mContactInfoPresenter = new ContactInfoPresenter(mContactView);
    }

    public static void show(Activity activity,int requestCode,int type,String defaultContent){
        Intent intent = new Intent();
        intent.putExtra(PARAM_TYPE,type);
        // Null becomes an empty string, so the content extra is always present.
        defaultContent = defaultContent == null ? "" : defaultContent;
        intent.putExtra(PARAM_CONTENT,defaultContent);
        show(activity,requestCode,intent,ContactInfoModifyActivity.class);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            String content = mEditText.getText().toString();
            // Length is counted in chars; e.g. a one-character name is below the minimum of 2, so
            // a toast is shown and no request is made. With a minimum of 0 this never blocks.
            if(content.length() < mMinLimit){
                ToastUtil.toastBottom(this,"最少" + mMinLimit + "个字");
            }else {
                switch (mModifyType){
                    case TYPE_QQ:
                        mContactInfoPresenter.modifyQQ(content);
                        break;
                    case TYPE_ADDR:
                        mContactInfoPresenter.modifyAddr(content);
                        break;
                    case TYPE_NAME:
                        mContactInfoPresenter.modifyName(content);
                        break;
                    default:
                        mContactInfoPresenter.modifySign(content);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The reference is cleared before the base teardown so any presenter callback that arrives
        // later is ignored.
        mContactView.destroy();
        super.onDestroy();
    }

    /**
     * Static, holding a clearable reference instead of an implicit outer one, so callbacks after
     * onDestroy find isAlive false.
     */
    private static class ContactInfoViewImpl implements PersonInfoContract.ContactInfoView {
        private ContactInfoModifyActivity activity;

        ContactInfoViewImpl(ContactInfoModifyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void setPresenter(@NonNull PersonInfoContract.ContactInfoPresenter presenter) {

        }

        boolean isAlive(){
            return activity != null;
        }

        void destroy(){
            activity = null;
        }

        @Override
        public void displayLoadDialog(@StringRes int resId) {
            // Skips showing a dialog while the activity is finishing.
            if(isAlive() && !activity.isFinishing()){
                activity.displayLoadingDlg(resId);
            }
        }

        @Override
        public void displayLoadDialog() {
            if(isAlive() && !activity.isFinishing()){
                activity.displayLoadingDlg("修改中...");
            }
        }

        @Override
        public void dismissLoadDialog() {
            // Dismissal only checks isAlive, so an open dialog can still be closed while the
            // activity finishes.
            if(isAlive()){
                activity.dismissLoadingDlg();
            }
        }

        @Override
        public void onModifySignSuccess(@NonNull String content) {
            onModifySuccess(content);
        }

        @Override
        public void onModifyQQSuccess(@NonNull String content) {
            onModifySuccess(content);
        }

        @Override
        public void onModifyAddrSuccess(@NonNull String content) {
            onModifySuccess(content);
        }

        @Override
        public void onModifyNameSuccess(@NonNull String content) {
            onModifySuccess(content);
        }

        /**
         * All four success callbacks share this path; the result carries the edit type so the
         * caller can tell which field changed.
         */
        private void onModifySuccess(@NonNull String content){
            if(isAlive()){
                ToastUtil.toastBottom(activity,"修改成功");

                Intent intent = new Intent();
                intent.putExtra(PARAM_TYPE,activity.mModifyType);
                intent.putExtra(PARAM_CONTENT,content);

                activity.setResult(Activity.RESULT_OK,intent);
                activity.finish();
            }
        }

        @Override
        public void displayReqError(String msg) {
            // The presenter's message is shown as given.
            if(isAlive()){
                ToastUtil.toastBottom(activity,msg);
            }
        }
    }
}
