/*
 * Builds a Dialog from the popup_xl_alert layout with the settings collected in Builder. The
 * constructor does all inflating and wiring, so Builder changes made after build() do not reach a
 * popup already built. The context is the first Activity found by unwrapping ContextWrappers, or
 * else the anchor view's context. Either button dismisses the dialog first and then tells the
 * click listener which one was pressed; show() does nothing while the owning activity is
 * finishing.
 */
package net.fenrezo.android.common.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fenrezo.android.common.R;

/**
 * A confirm box over the page: title, text (or a layout of the caller's), a negative and a
 * positive button. Either button closes it and tells the listener which one was pressed.
 */
public class XLAlertPopup {

    private final Dialog mDialog;

    private XLAlertPopup(final Builder builder) {
        // A wrapped context, such as a theme wrapper around an Activity, is unwrapped to the
        // Activity itself, whose window token a dialog needs.
        Context context = findActivity(builder.mContext);
        if (context == null && builder.mAnchorView != null) {
            context = builder.mAnchorView.getContext();
        }
        mDialog = new Dialog(context);
        // Window features must be requested before setContentView adds content, so this order must
        // stay.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.popup_xl_alert, null);
        mDialog.setContentView(dialogView);
        Window window = mDialog.getWindow();
        if (window != null) {
            // The transparent window background lets the layout's own shape show; the width is
            // four fifths of the screen, for example 864 px on a 1080 px wide screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(DisplayUtil.getScreenWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // False unless the builder set it, so by default a touch outside does not close the box.
        mDialog.setCanceledOnTouchOutside(builder.mTouchOutsideCancelable);

        TextView titleView = (TextView) dialogView.findViewById(R.id.android_alert_title);
        TextView textView = (TextView) dialogView.findViewById(R.id.android_alert_text);
        TextView negativeView = (TextView) dialogView.findViewById(R.id.android_alert_negative_btn);
        TextView positiveView = (TextView) dialogView.findViewById(R.id.android_alert_positive_btn);

        // A null or empty title or content hides its view instead of leaving a blank row.
        setTextOrHide(titleView, builder.mTitle);
        setTextOrHide(textView, builder.mContent);
        negativeView.setText(builder.mNegativeText);
        positiveView.setText(builder.mPositiveText);

        // A content layout id of 0 means none; otherwise the layout goes into the container and
        // the plain text is hidden even when content text was set.
        if (builder.mContentLayoutId != 0) {
            FrameLayout contentContainer = (FrameLayout) dialogView.findViewById(R.id.fl_alert_content);
            LayoutInflater.from(context).inflate(builder.mContentLayoutId, contentContainer, true);
            contentContainer.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any view other than the positive button counts as the negative one.
                boolean isPositive = v.getId() == R.id.android_alert_positive_btn;
                // The dialog is closed before the listener runs, so the listener cannot keep it
                // open and may show another dialog itself.
                mDialog.dismiss();
                if (builder.mDialogClickListener != null) {
                    builder.mDialogClickListener.onClick(v, isPositive);
                }
            }
        };
        negativeView.setOnClickListener(clickListener);
        positiveView.setOnClickListener(clickListener);

        // onLoad runs once at build time, after texts and layout are in place, with the whole box
        // view, so it can find the custom layout's views.
        if (builder.mDialogViewListener != null) {
            builder.mDialogViewListener.onLoad(dialogView);
        }
    }

    private static Activity findActivity(Context context) {
        // Walks the base contexts until it reaches an Activity or a context that is not a wrapper;
        // an application context ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static void setTextOrHide(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        // A dialog whose context is not an Activity is always shown.
        Activity activity = findActivity(mDialog.getContext());
        if (activity == null || !activity.isFinishing()) {
            mDialog.show();
        }
    }

    public static class Builder {

        private final Context mContext;
        private final View mAnchorView;
        private String mTitle;
        private String mContent;
        /**
         * Default button labels, replaced by setNegativeText and setPositiveText.
         */
        private String mNegativeText = "取消";
        private String mPositiveText = "确定";
        private boolean mTouchOutsideCancelable;
        @LayoutRes
        private int mContentLayoutId;
        private IDialogViewListener mDialogViewListener;
        private IDialogClickListener mDialogClickListener;

        /**
         * The box is shown over the window of the anchor view's page.
         */
        public Builder(Context context, View anchorView) {
            mContext = context;
            mAnchorView = anchorView;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setContent(String content) {
            mContent = content;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            mNegativeText = negativeText;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            mPositiveText = positiveText;
            return this;
        }

        public Builder setTouchOutsideCancelable(boolean cancelable) {
            mTouchOutsideCancelable = cancelable;
            return this;
        }

        /**
         * Shows the layout in place of the text; listener.onLoad gets the whole box once built, to
         * fill the layout's views.
         */
        public Builder setContentLayout(@LayoutRes int layoutId, IDialogViewListener listener) {
            // An id of 0 keeps the plain text content.
            mContentLayoutId = layoutId;
            mDialogViewListener = listener;
            return this;
        }

        public Builder setDialogClickListener(IDialogClickListener listener) {
            mDialogClickListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog from the current settings.
         */
        public XLAlertPopup build() {
            return new XLAlertPopup(this);
        }
    }

    /**
     * Receives each button press after the box has closed.
     */
    public interface IDialogClickListener {
        /**
         * @param view       the button pressed
         * @param isPositive true for the positive button
         */
        void onClick(View view, boolean isPositive);
    }

    public interface IDialogViewListener {
        void onLoad(View dialogView);
    }
}
