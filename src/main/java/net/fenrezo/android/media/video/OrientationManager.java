/*
 * Tracks the device's rotation angle from an OrientationEventListener and maps it to one of four
 * screen orientation constants. The listener only records raw angles while enabled between start
 * and stop. getScreenOrientation does the mapping on demand and falls back to the last real angle
 * when the current reading is unknown.
 */
package net.fenrezo.android.media.video;

import android.content.Context;
import android.support.annotation.IntDef;
import android.view.OrientationEventListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class OrientationManager {

    /**
     * Equals the -1 angle the listener reports when it cannot tell, so a raw reading can be
     * compared with it directly.
     */
    public static final int ORIENTATION_NONE = -1;
    public static final int ORIENTATION_0 = 0;
    public static final int ORIENTATION_270 = 1;
    public static final int ORIENTATION_180 = 2;
    public static final int ORIENTATION_90 = 3;

    private Context mContext;
    private OrientationEventListener mListener;

    /**
     * Both start at 0, so before any reading arrives getScreenOrientation returns ORIENTATION_0.
     */
    private int mOrientation;
    private int mPreviousOrientation;

    public OrientationManager(Context context) {
        mContext = context;
        mListener = new OrientationEventListener(mContext) {
            @Override
            public void onOrientationChanged(int orientation) {
                // A negative angle means the sensor cannot tell, for example when the device lies
                // flat. Save the last real angle in mPreviousOrientation so it is still available.
                if (orientation < 0) {
                    if (mOrientation >= 0) {
                        mPreviousOrientation = mOrientation;
                    }
                    mOrientation = orientation;
                    return;
                }

                mPreviousOrientation = mOrientation;
                mOrientation = orientation;
            }
        };
    }

    @OrientationType
    public int getScreenOrientation() {
        int result = mOrientation == ORIENTATION_NONE ? mPreviousOrientation : mOrientation;
        if (result == ORIENTATION_NONE) {
            return ORIENTATION_NONE;
        }

        // Ranges are checked in turn: 300 gives ORIENTATION_270, 180 gives ORIENTATION_180 and 90
        // gives ORIENTATION_90. The edges 45 and 315 and angles near 0 fall through to
        // ORIENTATION_0, while 135 and 225 count as ORIENTATION_180.
        if (result > 225 && result < 315) {
            return ORIENTATION_270;
        }

        if (result >= 135 && result <= 225) {
            return ORIENTATION_180;
        }

        if (result > 45 && result < 135) {
            return ORIENTATION_90;
        }

        return ORIENTATION_0;
    }

    public void start() {
        mListener.enable();
    }

    public void stop() {
        mListener.disable();
    }

    @IntDef({ORIENTATION_NONE, ORIENTATION_0, ORIENTATION_90, ORIENTATION_180, ORIENTATION_270})
    @Retention(RetentionPolicy.SOURCE)
    public @interface OrientationType {

    }
}
