/*
 * Toast helpers. The standard toasts have their default vertical offset scaled by
 * DisplayUtil.getMinScale. The bottom toast is a full-width custom TextView with a dark
 * background. Another helper posts a toast to the main looper. A null context shows nothing.
 */
package net.fenrezo.android.common.tools;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {

    private static final int COLOR_BLACK = Color.parseColor("#ee333333");
    /**
     * These pixel values are computed once, when the class loads.
     */
    private static final int DEFAULT_PADDING = DisplayUtil.dip2px(8);
    private static final int LINE_SPACE_ING = DisplayUtil.dip2px(4);

    public static void shortShow(Context context, @StringRes int hintRes) {
        toastShow(context, hintRes, Toast.LENGTH_SHORT);
    }

    public static void shortShow(Context context, CharSequence hintStr) {
        // Null or empty text shows nothing, while the resource overload above has no such check.
        if (!TextUtils.isEmpty(hintStr)) {
            toastShow(context, hintStr, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Posting to a Handler on the main looper lets callers on any thread show the toast on the
     * main thread.
     */
    public static void taostOnUiThread(final Context context, final String msg) {
        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.toastShow(context, msg, Toast.LENGTH_SHORT);
                    }
                });
    }


    public static Toast toastBottom(Context context, @StringRes int id) {
        return toastBottom(context, context.getString(id));
    }

    public static Toast toastBottom(Context context, CharSequence text) {
        return toastBottom(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * Returns null for a null context. Otherwise it returns the toast already shown, so the caller
     * can cancel it. BOTTOM|FILL_HORIZONTAL stretches the view across the bottom edge with zero
     * offsets.
     */
    public static Toast toastBottom(Context context, CharSequence text, int duration) {
        if (context == null) {
            return null;
        }

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);

        TextView textView = new TextView(context);
        textView.setBackgroundColor(COLOR_BLACK);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING);
        // Adds LINE_SPACE_ING pixels between lines and keeps the spacing multiplier at 1.
        textView.setLineSpacing(LINE_SPACE_ING, 1f);
        textView.setText(text);

        toast.setDuration(duration);
        toast.setView(textView);
        toast.show();

        return toast;
    }

    public static void toastShow(Context context, @StringRes int id, int duration) {
        if (context != null) {
            Toast toast = Toast.makeText(context, id, duration);
            // Keeps the default gravity and scales the default y offset, truncated to an int. For
            // example, an offset of 64 with a scale of 0.75 becomes 48.
            toast.setGravity(toast.getGravity(), 0, (int) (toast.getYOffset() * DisplayUtil.getMinScale()));
            toast.show();
        }
    }

    public static void toastShow(Context context, CharSequence text, int duration) {
        if (context != null) {
            Toast toast = Toast.makeText(context, text, duration);
            toast.setGravity(toast.getGravity(), 0, (int) (toast.getYOffset() * DisplayUtil.getMinScale()));
            toast.show();
        }
    }
}
