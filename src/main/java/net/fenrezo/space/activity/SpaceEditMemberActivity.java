/*
 * Lets the user edit a student's user id and name and send both to the server. initParams reads a
 * SpaceStudent from the launching intent, and bindDatas copies its values into the two fields.
 * bindDatas also attaches one text watcher that re-checks the fields on every edit to enable or
 * disable the title-bar submit text. Tapping that text calls submit, which posts both field values
 * and, on success, returns RESULT_OK to the caller and closes. bindDatas needs initViews and
 * initParams to have run first, because it uses the bound fields and the student.
 */
package net.fenrezo.space.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.NoEmojiMaterialEditText;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.SpaceStudent;
import net.fenrezo.space.util.Api;

public class SpaceEditMemberActivity extends XLBaseActivity {
    /**
     * Intent extra key under which show stores the student and initParams reads it back, so both
     * must use this same constant.
     */
    private static final String PARAM_STUDENT = "PARAM_STUDENT";
    private XLActionbarLayout mActionbarLayout;
    private NoEmojiMaterialEditText mEtUserId, mEtName;
    private SpaceStudent spaceStudent;

    /**
     * Enables the right title text only when the user id is non-empty and the name has at least
     * two characters; for example, a name of "A" keeps it disabled, while "Al" with any non-empty
     * id enables it.
     */
    private void setSubmitBtnStatus() {
        mActionbarLayout.getTitleRightTextView().setEnabled(!TextUtils.isEmpty(mEtUserId.getText())
                && !TextUtils.isEmpty(mEtName.getText()) && mEtName.getText().length() >= 2);

    }

    /**
     * Starts this screen for a result from a fragment, so the fragment receives RESULT_OK under
     * requestCode after a successful save.
     */
    public static void show(Fragment context, SpaceStudent spaceStudent, int requestCode) {
        Intent intent = new Intent(context.getContext(), SpaceEditMemberActivity.class);
        intent.putExtra(PARAM_STUDENT, spaceStudent);
        context.startActivityForResult(intent, requestCode);
    }


    private void submit() {
        // Sends the current field text rather than the values passed in, so whatever the user
        // typed is what the server receives.
        Api.ready.updateStudentInfo(mEtUserId.getText().toString(), mEtName.getText().toString()).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                // Falls back to a fixed failure message when the server returns no error text.
                showOpenApiErrorToast(TextUtils.isEmpty(errorMsg) ? "修改失败" : errorMsg);
            }

            @Override
            public void onReqSuccess(RE_Result re_result) {
                ToastUtil.toastBottom(getApplicationContext(), "修改成功");
                // The result is set before finish so the launching fragment sees RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void bindDatas() {

        // With no student in the intent, both fields start empty and the submit text stays
        // disabled.
        if (spaceStudent != null) {
            mEtUserId.setText(spaceStudent.getId());
            mEtName.setText(spaceStudent.getName());
        }

        // One watcher is shared by both fields, so a change in either re-evaluates the same rule.
        TextWatcher submitStatusWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setSubmitBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mEtName.addTextChangedListener(submitStatusWatcher);
        mEtUserId.addTextChangedListener(submitStatusWatcher);
        // Runs once after prefilling so the submit state matches the initial text before any
        // typing.
        setSubmitBtnStatus();
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            spaceStudent = (SpaceStudent) intent.getSerializableExtra(PARAM_STUDENT);
        }
    }

    @Override
    protected void initViews() {
        mActionbarLayout = bindView(R.id.xlab_space_edit_member);
        mEtUserId = bindView(R.id.et_user_id_space_edit_member);
        mEtName = bindView(R.id.et_name_space_edit_member);
    }

    /**
     * The right title text submits; the left title image closes without setting a result.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right_text) {
            submit();
        } else if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_edit_member);
        setStatusBarColor(getResources().getColor(R.color.color4285f4));
    }
}
