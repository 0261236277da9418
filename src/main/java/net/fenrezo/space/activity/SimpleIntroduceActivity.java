/*
 * Edits a space's name and description, or only its description, and saves them through the API.
 * One of the two static starters launches it for a result with a ManageConfig and an edit type.
 * initParams copies the config's name, id, type and description, and initViews shows one or both
 * fields depending on the edit type. The right title action sends the trimmed text and, on
 * success, returns RESULT_OK.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.rengwuxian.materialedittext.MaterialEditText;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.ManageConfig;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.SpaceUtils;

public class SimpleIntroduceActivity extends XLBaseActivity {

    public static final String PARAM_MANAGE_CONFIG = "PARAM_MANAGE_CONFIG";
    public static final String PARAM_EDIT_TYPE = "PARAM_EDIT_TYPE";

    /**
     * Values of PARAM_EDIT_TYPE, chosen by which starter method is used.
     */
    public static final int EDIT_TYPE_TITLE_INTRODUCE = 0;
    public static final int EDIT_TYPE_INTRODUCE = 1;

    private XLActionbarLayout mActionbarLayout;
    private MaterialEditText mEtIntroduce, mEtTitle;

    private String mTitle, mSpaceId, mSpaceType, mIntroduce;

    private int mEditType;

    private ManageConfig manageConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_introduce);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();

        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                manageConfig = (ManageConfig) bundle.getSerializable(PARAM_MANAGE_CONFIG);
                // A missing edit type reads as 0, which is the title-and-introduction mode.
                mEditType = bundle.getInt(PARAM_EDIT_TYPE);
            }

            // Without a config every field stays null, so the fields start empty and the save
            // carries no space id.
            if (manageConfig != null) {
                mTitle = manageConfig.getName();
                mSpaceId = manageConfig.getId();
                mSpaceType = manageConfig.getType();
                mIntroduce = manageConfig.getDesc();
            }
        }
    }

    @Override
    protected void initViews() {
        mActionbarLayout = (XLActionbarLayout) bindView(R.id.xlab_space_edit_introduce);
        mEtIntroduce = (MaterialEditText) bindView(R.id.et_introduce_space);
        mEtTitle = (MaterialEditText) bindView(R.id.et_title_space);

        mEtIntroduce.setText(mIntroduce);
        mEtTitle.setText(mTitle);

        // Title-and-introduction mode shows both fields under a title built from the space type
        // name. The other mode hides the title field and names the screen by whether the type is
        // "SchoolSpace".
        if (mEditType == EDIT_TYPE_TITLE_INTRODUCE) {
            mActionbarLayout.setTitle("更新" + SpaceUtils.getSpaceTypeName(mSpaceType));
        } else {
            mEtTitle.setVisibility(View.GONE);
            mEtIntroduce.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
            mActionbarLayout.setTitle("SchoolSpace".equals(mSpaceType) ? "校训" : "简介");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // In introduction-only mode the hidden title field still holds the name it was filled
            // with, so the name is sent back unchanged.
            String introduce = mEtIntroduce.getText().toString().trim();
            String title = mEtTitle.getText().toString().trim();
            updateSummary(mSpaceId, introduce, title);
        }
    }

    /**
     * Sends the summary and name with two empty trailing arguments. On success the caller gets
     * RESULT_OK; on failure the screen stays open and shows the server message, or a generic
     * failure text when that message is empty.
     */
    public void updateSummary(String spaceId, String summary, String name) {
        Api.ready.updateSummaryAndName(spaceId, summary, name, "", "")
                .request(new ReqCallBack<RE_Result>() {

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        if (TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.shortShow(SimpleIntroduceActivity.this, "更新失败");
                        } else {
                            ToastUtil.shortShow(SimpleIntroduceActivity.this, errorMsg);
                        }
                    }
                });
    }


    /**
     * Opens in introduction-only mode; the result reaches the caller's onActivityResult under
     * requestCode.
     */
    public static void startEditIntroduce(Activity fromActivity, ManageConfig item, int requestCode) {
        Intent intent = new Intent(fromActivity, SimpleIntroduceActivity.class);
        intent.putExtra(PARAM_MANAGE_CONFIG, item);
        intent.putExtra(PARAM_EDIT_TYPE, EDIT_TYPE_INTRODUCE);
        fromActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens with both the name and the introduction editable.
     */
    public static void startEditTitleAndIntroduce(Activity fromActivity, ManageConfig item, int requestCode) {
        Intent intent = new Intent(fromActivity, SimpleIntroduceActivity.class);
        intent.putExtra(PARAM_MANAGE_CONFIG, item);
        intent.putExtra(PARAM_EDIT_TYPE, EDIT_TYPE_TITLE_INTRODUCE);
        fromActivity.startActivityForResult(intent, requestCode);
    }


}
