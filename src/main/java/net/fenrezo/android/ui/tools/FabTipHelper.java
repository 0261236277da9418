/*
 * Shows a short text tip just above a floating action button and keeps track of it so it can be
 * dismissed later. Only one tip is tracked at a time, through a static weak reference, and showing
 * a new one dismisses the previous one. Showing a tip records the running app version under a
 * per-user setting key. isNeedTipInMessagePage compares that record with the running version, so
 * callers can show the tip once per app version per user. When the button has no screen position
 * yet, showing waits for its next pre-draw pass.
 */
package net.fenrezo.android.ui.tools;

import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.widget.custom.BadgeFab;

public class FabTipHelper {
    /**
     * A weak reference, so this static field does not keep a popup alive once nothing else holds
     * it.
     */
    private static WeakReference<XLPopup> mXLPopupWeakReference;

    private static void addPopTipWeakRef(XLPopup xlPopup){
        if(xlPopup != null){
            // Dismissing first means a new tip replaces the old one instead of stacking on it. A
            // null popup leaves the current one in place.
            dismissPopTip();

            mXLPopupWeakReference = new WeakReference<>(xlPopup);
        }
    }

    private static void clearPopTipWeakRef() {
        if(mXLPopupWeakReference != null){
            mXLPopupWeakReference.clear();
            mXLPopupWeakReference = null;
        }
    }

    public static void dismissPopTip(){
        if(mXLPopupWeakReference != null){

            // If dismiss throws, the exception is printed and swallowed, and the reference stays
            // set.
            try{
                XLPopup xlPopup = mXLPopupWeakReference.get();
                if(xlPopup != null){
                    xlPopup.dismiss();
                }

                clearPopTipWeakRef();
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    private static String getTipVersionInMessagePage() {
        return SettingUtil.getSpAsString("fab_poptip_in_messagepage" + SettingUtil.getUserId(), "");
    }

    public static boolean isNeedTipInMessagePage() {
        String tipVersion = getTipVersionInMessagePage();
        String appVersion = SettingUtil.getAppVersion();
        // An empty value means the tip was never shown for this user. A stored version that
        // differs from the running one only in letter case counts as a match.
        if (TextUtils.isEmpty(tipVersion) || !tipVersion.equalsIgnoreCase(appVersion)) {
            return true;
        }
        return false;
    }

    private static void setTipVersionInMessagePage(String appVersion) {
        SettingUtil.setSpAsString("fab_poptip_in_messagepage" + SettingUtil.getUserId(), appVersion);
    }

    private static int shiftBadgeFab(BadgeFab anchor, int yPos){
        Rect rect = new Rect();
        // getContentRect fills in the button's content area. When it reports one, the area's top
        // inset is added to yPos.
        if(anchor.getContentRect(rect)){
            yPos += rect.top;
        }
        return yPos;
    }

    public static void showFabTip(final Context context, final FloatingActionButton anchor, final String contentStr) {
        if(anchor == null) return;
        final int[] anchorPosition = new int[2];
        anchor.getLocationOnScreen(anchorPosition);

        // A zero on either axis is taken to mean the button is not laid out yet, so reading its
        // position is retried on the next pre-draw.
        if(anchorPosition[0] == 0 || anchorPosition[1] == 0){
            if(anchor.getViewTreeObserver() != null){
                anchor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        try{
                            anchor.getLocationOnScreen(anchorPosition);
                            // If the retry still finds a zero coordinate, no tip is shown. The
                            // listener is removed either way, so there is only one retry.
                            if(anchorPosition[0] != 0 && anchorPosition[1] != 0){
                                showFabTipInternal(context, anchor, contentStr, anchorPosition[1]);
                            }
                        } finally{
                            anchor.getViewTreeObserver().removeOnPreDrawListener(this);
                        }

                        // Returning false cancels this draw pass.
                        return false;
                    }
                });
            }
        } else{
            showFabTipInternal(context, anchor, contentStr, anchorPosition[1]);
        }
    }

    private static void showFabTipInternal(Context context, FloatingActionButton anchor, String contentStr, int anchorPositionY) {
        LayoutInflater inflater = LayoutInflater.from(context);
        TextView textView = (TextView) inflater.inflate(R.layout.pop_message_fab_tips, null);
        textView.setText(contentStr);

        // Measuring with UNSPECIFIED specs gives the tip's natural height before it is shown,
        // which the vertical placement needs.
        textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int popHeight = textView.getMeasuredHeight();

        int rightMargin = DisplayUtil.dip2px(8);
        int tipMargin = DisplayUtil.dip2px(8);
        // Places the tip's top so that its bottom ends tipMargin above the button's top. For
        // example, a button at y 1500, a 90px tip and a 24px margin give 1386.
        int yPos = anchorPositionY - popHeight - tipMargin;
        if(anchor instanceof BadgeFab){
            yPos = shiftBadgeFab((BadgeFab) anchor, yPos);
        }
        XLPopup.Builder builder = new XLPopup.Builder(context, anchor);
        builder.setLayout(textView);
        builder.setShiftX(rightMargin);
        builder.setShiftY(yPos);
        builder.setGravity(Gravity.RIGHT | Gravity.TOP);
        XLPopup xlPopupWindow = builder.build();
        xlPopupWindow.showAtLocation();
        addPopTipWeakRef(xlPopupWindow);

        // Recorded after showing, so isNeedTipInMessagePage returns false for this user until the
        // app version changes.
        setTipVersionInMessagePage(SettingUtil.getAppVersion());
    }
}
