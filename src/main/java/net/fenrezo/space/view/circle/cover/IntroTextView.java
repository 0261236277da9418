/*
 * Shows a space's intro line with a pen button that opens a popup editor for the description,
 * posts the edited text to the server and then updates both the label and the bound bean. setIntro
 * must run first, because a pen click does nothing while no bean is bound. On each measure pass
 * onMeasure takes a width budget, and updateTextViewMaxWidth subtracts padding and the pen's width
 * and margins from it to cap the text width. MyInputFilter removes spaces and line breaks from
 * typed or pasted text.
 */
package net.fenrezo.space.view.circle.cover;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.util.Api;

public class IntroTextView extends LinearLayout implements View.OnClickListener {

    /**
     * Reassigned every time the popup loads its layout and read back on the positive click, so it
     * always points at the field of the popup opened most recently.
     */
    private EditText editText;
    private TextView tvIntro;
    private View viewEditPen;
    /**
     * Holds -1 until the first measure pass; after that it is reset in onMeasure and then shrunk
     * in place by updateTextViewMaxWidth.
     */
    private int mMaxWidth = -1;

    /**
     * Assigned by setIntro; while it is null, onClick returns before building the popup.
     */
    private Re_Space.WrapperBean mSpaceBean;

    public IntroTextView(Context context) {
        super(context);
        initView(context);
    }

    public IntroTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IntroTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this view, keeps the label and pen, and sends pen clicks to
     * onClick.
     */
    private void initView(Context context) {
        inflate(context, R.layout.space_intro_textview, this);
        tvIntro = (TextView) findViewById(R.id.tv_intro);
        viewEditPen = findViewById(R.id.iv_edit_intro);
        viewEditPen.setOnClickListener(this);
    }

    private void updateTextViewMaxWidth() {
        // Example: an AT_MOST width of 600 with 20 padding on each side gives 560; a pen 48 wide
        // with margins of 8 and 8 leaves 496 as the label's max width.
        if (mMaxWidth > 0) {
            //第一层减去padding
            mMaxWidth -= getPaddingLeft() + getPaddingRight();
            //第二层减去margin和图片宽度
            if (viewEditPen.getVisibility() != GONE) {
                int paddingEditPenWidth = viewEditPen.getMeasuredWidth();
                // A measured width of 0 means the pen has not been laid out yet, so it is measured
                // unconstrained to get its natural width.
                if (paddingEditPenWidth == 0) {
                    viewEditPen.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    paddingEditPenWidth = viewEditPen.getMeasuredWidth();
                }
                mMaxWidth -= paddingEditPenWidth;
                // LayoutParams resolves to LinearLayout's, since the pen's parent here is this
                // LinearLayout.
                MarginLayoutParams paddingEditPenLp = (LayoutParams) viewEditPen.getLayoutParams();
                mMaxWidth -= (paddingEditPenLp.leftMargin + paddingEditPenLp.rightMargin);
                tvIntro.setMaxWidth(mMaxWidth);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (mSpaceBean == null) {
            return;
        }

        // Keeps the bean from the moment of the click, so a later setIntro does not change which
        // record the popup edits and saves.
        final Re_Space.WrapperBean bean = mSpaceBean;
        new XLAlertPopup.Builder(getContext(), v)
                .setContentLayout(R.layout.dialog_edit_intro, new XLAlertPopup.IDialogViewListener() {
                    @Override
                    public void onLoad(View dialogView) {
                        editText = ((EditText) dialogView.findViewById(R.id.et_edit_intro));

                        editText.setFilters(new InputFilter[]{new MyInputFilter()});
                        if (!TextUtils.isEmpty(bean.getDesc())) {
                            editText.setText(bean.getDesc());
                        }

                        // The focus and keyboard request is posted with a delay of 300 so it runs
                        // after the popup is shown; the cursor is then placed at the end of the
                        // text.
                        XLExecutor.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                editText.requestFocus();
                                SoftKeyboardUtil.showInputMethod(getContext(), editText);
                                editText.setSelection(editText.getText().toString().length());
                            }
                        }, 300);
                    }
                })
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View dialog, boolean isPositiveClick) {
                        // The keyboard is hidden for both buttons, and the getContext() casts
                        // require the view to be hosted in an XLBaseActivity.
                        SoftKeyboardUtil.hideSoftKeyboard((Activity) getContext());
                        if (isPositiveClick) {
                            final XLBaseActivity activity = (XLBaseActivity) getContext();
                            activity.displayLoadingDlg("加载中...");
                            // The text is read when the button is pressed, after the input filter
                            // has removed spaces and line breaks.
                            final String newDesc = editText.getText().toString();
                            Api.ready.updateSummaryAndName(bean.getId(), newDesc)
                                    .request(new ReqCallBack<RE_Result>() {
                                        @Override
                                        public void onReqFailed(String errMsg) {
                                            activity.showOpenApiErrorToast(errMsg);
                                        }

                                        @Override
                                        public void onReqSuccess(RE_Result result) {
                                            // On success the label gets the prefixed text and the
                                            // bean is updated, so the next popup opens with the
                                            // saved description.
                                            activity.dismissLoadingDlg();
                                            tvIntro.setText(String.format("签名：%s", newDesc));
                                            bean.setDesc(newDesc);
                                        }
                                    });

                        }
                    }
                })
                .setNegativeText("取消").build().show();
    }

    /**
     * Removes every space and newline from inserted text; for example "a b\n" becomes the chars a,
     * b and then two unused '\0' slots.
     */
    private class MyInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String string;
            // An empty source (a deletion) returns null, which InputFilter treats as accepting the
            // change unaltered.
            if (source.length() < 1) {
                string = null;
            } else {
                char[] sourceString = source.toString().toCharArray();
                char[] destString = new char[sourceString.length];
                int j = 0;
                for (int i = 0; i < sourceString.length; i++) {
                    if (sourceString[i] != ' ' && sourceString[i] != '\n') {
                        destString[j] = sourceString[i];
                        j++;
                    }
                }
                // The unfilled tail of destString holds '\0' chars, which are below ' ', so trim()
                // removes them along with any other edge control chars.
                string = String.valueOf(destString).trim();
            }
            return string;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        // Under AT_MOST the parent's limit is the budget; in any other mode the width the view
        // just measured to is used.
        if (mode == MeasureSpec.AT_MOST) {
            mMaxWidth = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            mMaxWidth = getMeasuredWidth();
        }
        updateTextViewMaxWidth();
    }

    public void setIntro(CharSequence introText, @NonNull Re_Space.WrapperBean spaceBean) {
        tvIntro.setText(introText);
        mSpaceBean = spaceBean;
    }

    /**
     * GONE also makes updateTextViewMaxWidth skip the pen, and with it the whole setMaxWidth call.
     */
    public void setViewEditPenShow(boolean viewEditPenShow) {
        viewEditPen.setVisibility(viewEditPenShow ? View.VISIBLE : View.GONE);
    }
}
