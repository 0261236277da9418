/*
 * Shows a dialog with a name field and an introduction field, plus cancel and confirm buttons. The
 * constructor sets the layout first, then finds the views and attaches their listeners, then
 * resizes the window, in that order. show() opens the soft keyboard on the name field shortly
 * after the dialog appears. Confirming checks the name, and an empty name brings up a toast.
 */
package net.fenrezo.space.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.ui.widget.custom.ByteLimitEditText;
import net.fenrezo.app.space.R;

public class CreateTeacherPopWindow extends Dialog implements View.OnClickListener {
    ByteLimitEditText mEtTeacherSpaceName;

    ByteLimitEditText mEtTeacherSpacePresent;

    TextView mTvCancel;
    TextView mTvConfirm;

    public CreateTeacherPopWindow(Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.view_create_teacher_space);
        init();
        // Resizing comes after setContentView, so the window it adjusts already holds the content.
        changeSize();
    }

    /**
     * Reads both fields. An empty name shows a toast and returns at once.
     */
    private void createTeacherSpace() {
        String name = mEtTeacherSpaceName.getText().toString();
        mEtTeacherSpacePresent.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.shortShow(getContext(), "名字不能为空");
            return;
        }

    }

    private void init() {
        mEtTeacherSpaceName = (ByteLimitEditText) findViewById(R.id.et_teacher_space_name);
        mEtTeacherSpacePresent = (ByteLimitEditText) findViewById(R.id.et_teacher_space_present);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);

        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    protected void changeSize() {
        // The window is checked for null first. The dialog is set to full width and wrap-content
        // height, centred, with the screen behind it dimmed by half.
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.dimAmount = 0.5f;
            getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons use this listener, so any click that is not cancel is taken as
        // confirm.
        if (v.getId() == R.id.tv_cancel) {
            dismiss();
        } else {
            createTeacherSpace();
        }
    }

    @Override
    public void show() {
        super.show();
        // Runs 500 ms after super.show(), once the dialog is on screen, to open the soft keyboard
        // on the name field.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SoftKeyboardUtil.showInputMethod(getContext(), mEtTeacherSpaceName);
            }
        }, 500);
    }
}
