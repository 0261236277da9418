/*
 * Shows a centered dialog, as wide as the screen, for renaming a space resource. show(model)
 * stores the model and fills the edit field with its name. Confirm sends a rename request only
 * when the text differs, and both buttons dismiss. On success the new name goes into the model's
 * detail and a SpaceResourceUpdateEvent is posted; on failure a toast shows the error.
 */
package net.fenrezo.space.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.ByteLimitEditText;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.SpaceResourceUpdateEvent;
import net.fenrezo.space.model.SpaceResourceModel;
import net.fenrezo.space.util.Api;

public class RenamePopWindow extends Dialog implements View.OnClickListener {

    ByteLimitEditText mEtSpaceResourceName;
    TextView mTvCancel;
    TextView mTvConfirm;

    SpaceResourceModel mSpaceResourceModel;

    public RenamePopWindow(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        // The content view must be set before initView, since findViewById searches the inflated
        // layout; changeSize then sizes the window.
        setContentView(R.layout.layout_rename_pop_window);
        initView();
        changeSize();
    }

    private void initView() {
        mEtSpaceResourceName = (ByteLimitEditText) findViewById(R.id.et_space_resource_name);
        mTvCancel = (TextView) findViewById(R.id.tv_rename_cancel);
        mTvConfirm = (TextView) findViewById(R.id.tv_rename_confirm);
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    /**
     * The window is as wide as its parent, as tall as its content, and dims what is behind it by
     * half.
     */
    protected void changeSize() {
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.dimAmount = 0.5f;
            getWindow().setAttributes(layoutParams);
        }
    }


    @Override
    public void onClick(View view) {
        if (view == mTvCancel) {
            dismiss();
        } else if (view == mTvConfirm) {
            final String nowName = mEtSpaceResourceName.getText().toString();
            // Compared with TextUtils.equals, so an unchanged name sends no request, while an
            // empty name is still sent when it differs.
            if (!TextUtils.equals(nowName, mSpaceResourceModel.getName())) {
                Api.ready.resourceRename(
                        mSpaceResourceModel.getId(), nowName
                ).request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        // Only the detail's file name is set here; other screens learn of the
                        // change through the posted event.
                        mSpaceResourceModel.getSpaceResourceDetail().setFileName(nowName);
                        EventBusManager.post(new SpaceResourceUpdateEvent());
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // A null or empty message falls back to a generic failure text; the
                        // application context is used because the dialog is already dismissed by
                        // then.
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = "操作失败";
                        }
                        ToastUtil.toastBottom(XLApp.get().getApplicationContext(), errorMsg);
                    }
                });
            }

            // Dismisses at once without waiting for the request, so both callbacks run after the
            // dialog is gone.
            dismiss();
        }
    }

    /**
     * Use this rather than plain show(), since onClick reads mSpaceResourceModel.
     */
    public void show(SpaceResourceModel spaceResourceModel) {
        mSpaceResourceModel = spaceResourceModel;
        mEtSpaceResourceName.setText(spaceResourceModel.getName());
        show();
    }
}
