/*
 * The AlertDialog is built from the stored view and button text only when show() runs, so setView
 * and setPositiveButton must be called first. Each show() builds a new dialog and keeps it in
 * mDialog for dismiss().
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * A material dialog around a caller's content view. The positive button calls the caller's
 * listener and leaves closing to it (dismiss()).
 */
public class CustomMaterialDialog {

    private final Context mContext;
    private View mView;
    private String mPositiveText;
    private View.OnClickListener mPositiveListener;
    private AlertDialog mDialog;

    public CustomMaterialDialog(Context context) {
        mContext = context;
    }

    public CustomMaterialDialog setView(View view) {
        mView = view;
        return this;
    }

    public CustomMaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        mPositiveText = text;
        mPositiveListener = listener;
        return this;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setView(mView);
        if (mPositiveText != null) {
            // The null listener only makes the button appear; its real click handling is set in
            // onShow.
            builder.setPositiveButton(mPositiveText, null);
        }
        mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The button exists only after the dialog is shown. Setting its OnClickListener
                // directly bypasses AlertDialog's own handler, which would close the dialog after
                // every click.
                if (mPositiveListener != null) {
                    mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(mPositiveListener);
                }
            }
        });
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
