/*
 * Shows a recorded video for the user to accept or reject and reports the choice to the launching
 * activity. The path arrives and leaves under XLVideoRecordActivity.ARG_VIDEO_PATH. RESULT_OK
 * carries it back, while cancel returns no data and leaves the file in place. Playback in
 * VideoConfirmLayout follows the activity lifecycle through pause, resume and release.
 */
package net.fenrezo.android.media.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.video.recorder.VideoConfirmLayout;

public class XLVideoConfirmActivity extends XLBaseActivity{
    private VideoConfirmLayout mConfirmLayout;
    private String mVideoPath;
    /**
     * The caller receives the outcome in onActivityResult under requestCode.
     */
    public static void start(Activity activity, int requestCode, String videoPath) {
        Intent intent = new Intent(activity, XLVideoConfirmActivity.class);
        intent.putExtra(XLVideoRecordActivity.ARG_VIDEO_PATH, videoPath);
        activity.startActivityForResult(intent, requestCode);
    }

    void finishCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    void finishOK() {
        Intent intent = new Intent();
        intent.putExtra(XLVideoRecordActivity.ARG_VIDEO_PATH, mVideoPath);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initParams() {
        mVideoPath = getIntent().getStringExtra(XLVideoRecordActivity.ARG_VIDEO_PATH);
    }

    @Override
    protected void initViews() {
        // Needs mVideoPath already read by initParams, since bindData gets it straight away.
        mConfirmLayout = (VideoConfirmLayout) bindView(R.id.fl_video_confirm);
        mConfirmLayout.bindData(mVideoPath);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishCancel();
    }

    @Override
    public void onClick(View v) {
        // The left text rejects the video and the right text accepts it.
        int vId=v.getId();
        if (vId == R.id.tv_video_leftText) {
            finishCancel();
        } else if (vId == R.id.tv_video_rightText) {
            finishOK();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtil.immersiveWindow(this);
        setContentView(R.layout.activity_xlvideo_confirm);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mConfirmLayout.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mConfirmLayout.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Released on stop rather than on pause, so a brief pause can still resume playback.
        mConfirmLayout.release();
    }
}
