/*
 * Guards against non-increasing video timestamps before encoding. compare stores a timestamp and
 * returns true only when it exceeds the last stored one; otherwise it logs a warning and returns
 * false.
 */
package net.fenrezo.android.common.compress.video;

import android.util.Log;

public final class VideoCheckHelper {
    private final String mTag;
    /**
     * Starts at -1, so a first timestamp of 0 is accepted.
     */
    private long mCurrent = -1;

    public VideoCheckHelper(String tag) {
        mTag = tag;
    }

    public final boolean compare(long last) {
        boolean res = true;
        if (last > mCurrent) {
            mCurrent = last;
            res = true;
        } else {
            res = false;
            Log.w(mTag, "before encode video. when checking PTS is error. last Pts >= currentPTS. engore this frame.!!");
        }
        return res;
    }
}
