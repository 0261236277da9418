/*
 * Records a video from the camera into a new .mp4 file and lets the user keep, retake or discard
 * it. Launch is gated on camera and audio permissions. initParams picks the path, and bindData
 * builds a VideoRecorder over the preview surface. The recorder's callbacks then move the screen
 * between idle, recording and finish states, the last of which shows the clip in
 * VideoConfirmLayout. A Handler posts a runnable that ticks the on-screen timer while recording.
 * Pausing stops any recording and releases the recorder, and resuming builds a fresh one unless
 * the clip is being reviewed.
 */
package net.fenrezo.android.media.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.FileUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.video.camera.CameraWrapper;
import net.fenrezo.android.media.video.camera.NativeCamera;
import net.fenrezo.android.media.video.preview.IOrientationProvider;
import net.fenrezo.android.media.video.recorder.AlreadyUsedException;
import net.fenrezo.android.media.video.recorder.VideoConfirmLayout;
import net.fenrezo.android.media.video.recorder.VideoRecorder;
import net.fenrezo.android.media.video.recorder.VideoRecorderInterface;

public class XLVideoRecordActivity extends XLBaseActivity implements IOrientationProvider, VideoRecorderInterface {

    public static final String ARG_VIDEO_PATH = "ARG_VIDEO_PATH";
    private SurfaceView mSurfaceView;
    private View mTimerContainer;
    private TextView mTimerTv;
    private View mRecordDotView;
    private View mActionContainer;
    private ImageView mRecordBtnIv;

    private VideoRecorder mVideoRecorder;
    private OrientationManager mOrientationManager;
    private String mVideoPath;
    private VideoConfirmLayout mConfirmLayout;
    /**
     * Runs updateTimerRunnable on the thread that created the activity, the main thread, so the
     * runnable may touch views.
     */
    private Handler customHandler = new Handler();

    /**
     * Uptime at which recording began; the timer shows the difference from it, so wall-clock
     * changes do not affect it.
     */
    private long startTime = 0L;
    /**
     * Tick counter whose parity blinks the record dot.
     */
    private int mCount = 0;
    private Runnable updateTimerRunnable = new Runnable() {

        public void run() {
            long timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            // A value of 125,400 ms gives sec 125, then min 2 and sec 5, shown as 02:05.
            int sec = (int) (timeInMilliseconds / 1000);
            int min = sec / 60;
            sec = sec % 60;

            updateRecordingTime(min, sec);
            // Re-posts itself each second until one of the removeCallbacks calls stops it.
            customHandler.postDelayed(this, 1000);
        }
    };

    private void bindData() {

        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        // The display rotation at binding time goes to the camera wrapper, and the recorder can
        // query the sensor-based orientation through this activity.
        mVideoRecorder = new VideoRecorder(this, mVideoPath, new CameraWrapper(new NativeCamera(), display.getRotation()), mSurfaceView.getHolder());
        mVideoRecorder.setOrientationProvider(this);
    }

    private void finishCancel() {
        File file = new File(mVideoPath);
        // Any recorded file, empty or not, is deleted on cancel.
        if (file.exists()) {
            file.delete();
        }

        setResult(RESULT_CANCELED);
        finish();
    }

    private void finishOK() {
        Intent intent = new Intent();
        intent.putExtra(ARG_VIDEO_PATH, mVideoPath);
        setResult(RESULT_OK, intent);
        finish();
    }

    public static void start(final Activity context, final int requestCode) {
        // The activity is launched only if permission is granted; a refusal does nothing further
        // here.
        XLPermissionHelper.requestCameraAndRecordAudioPermission(context.getCurrentFocus(), new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    Intent intent = new Intent(context, XLVideoRecordActivity.class);
                    context.startActivityForResult(intent, requestCode);
                }

            }
        });
    }

    public static void start(final Fragment fragment, final int requestCode) {
        XLPermissionHelper.requestCameraAndRecordAudioPermission(fragment.getActivity().getCurrentFocus(), new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    Intent intent = new Intent(fragment.getContext(), XLVideoRecordActivity.class);
                    // Started through the fragment so the result goes to the fragment's
                    // onActivityResult.
                    fragment.startActivityForResult(intent, requestCode);
                }
            }
        });
    }

    private void toggleRecord() {
        try {
            mVideoRecorder.toggleRecording();
        } catch (AlreadyUsedException e) {
            bindData();
            mVideoRecorder.startRecording();
        }

        // The button shows stop while recording and start otherwise, whichever branch ran.
        mRecordBtnIv.setImageResource(mVideoRecorder.isRecording() ? R.mipmap.btn_video_record_stop : R.mipmap.btn_video_record_start);
    }

    private void updateRecordingTime(int min, int sec) {
        // Even ticks show the dot and odd ones hide it, so it blinks once every two seconds.
        final boolean tagVisible = mCount % 2 == 0;
        mCount++;
        mRecordDotView.setVisibility(tagVisible ? View.VISIBLE : View.INVISIBLE);
        mTimerTv.setText(String.format("%02d:%02d", min, sec));
    }


    void change2Finish() {
        mTimerContainer.setVisibility(View.GONE);
        mSurfaceView.setVisibility(View.GONE);
        mActionContainer.setVisibility(View.GONE);

        // Stops the timer; the preview and controls are hidden while VideoConfirmLayout plays the
        // saved file.
        customHandler.removeCallbacks(updateTimerRunnable);
        mConfirmLayout.show(mVideoPath);
    }

    void change2Idle() {
        mTimerContainer.setVisibility(View.VISIBLE);
        mConfirmLayout.hide();

        mSurfaceView.setVisibility(View.VISIBLE);
        mActionContainer.setVisibility(View.VISIBLE);
        mRecordDotView.setVisibility(View.VISIBLE);
        mTimerTv.setText("00:00");

        // Removes any pending tick so the reset 00:00 is not overwritten.
        customHandler.removeCallbacks(updateTimerRunnable);
        mRecordBtnIv.setImageResource(R.mipmap.btn_video_record_start);
        mRecordBtnIv.setVisibility(View.VISIBLE);
        mSurfaceView.setVisibility(View.VISIBLE);
    }

    void change2Recording() {
        mConfirmLayout.hide();
        mSurfaceView.setVisibility(View.VISIBLE);
        mActionContainer.setVisibility(View.VISIBLE);
        mRecordBtnIv.setImageResource(R.mipmap.btn_video_record_stop);

        mTimerTv.setVisibility(View.VISIBLE);
        startTime = SystemClock.uptimeMillis();
        // The first tick comes after half a second, then every second from updateTimerRunnable
        // itself.
        customHandler.postDelayed(updateTimerRunnable, 500);
    }

    @Override
    public
    @OrientationManager.OrientationType
    int getScreenOrientation() {
        return mOrientationManager.getScreenOrientation();
    }

    @Override
    protected void initParams() {
        // The file name comes from the current time in milliseconds, so each launch writes a
        // separate .mp4.
        mVideoPath = FileUtil.getDefaultMediaPath(XLFileExtension.TYPE_VIDEO, System.currentTimeMillis() + ".mp4");
    }

    @Override
    protected void initViews() {
        mSurfaceView = (SurfaceView) bindView(R.id.sv_video_preview);
        mTimerContainer = bindView(R.id.ll_video_timerContainer);
        mTimerTv = (TextView) bindView(R.id.tv_video_time);
        mRecordDotView = bindView(R.id.view_video_recordDot);
        mActionContainer = bindView(R.id.rl_video_recordContainer);
        mRecordBtnIv = (ImageView) bindViewWithClick(R.id.iv_video_recordBtn);
        mConfirmLayout = (VideoConfirmLayout) bindView(R.id.fl_video_confirmLayout);

        View cancelTv = bindViewWithClick(R.id.tv_video_cancel);
        UIUtils.trySetRippleBg(cancelTv, R.drawable.selector_transparent_gray_circle);
        // Starts in the idle state with the preview and record button shown.
        change2Idle();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishCancel();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.iv_video_recordBtn) {
            toggleRecord();
        } else if (vId == R.id.tv_video_cancel) {
            finishCancel();
        } else if (vId == R.id.tv_video_leftText) {
            // Retake: after a finished clip the old recorder has been released, so a new one is
            // built before returning to idle.
            bindData();
            change2Idle();
        } else if (vId == R.id.tv_video_rightText) {
            finishOK();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtil.immersiveWindow(this);
        setContentView(R.layout.activity_xlvideo_record);
        mOrientationManager = new OrientationManager(this);
    }

    @Override
    protected void onPause() {
        mOrientationManager.stop();

        // A recording in progress is stopped before resources are released.
        if (mVideoRecorder.isRecording()) {
            mVideoRecorder.stopRecording(null);
        }
        customHandler.removeCallbacks(updateTimerRunnable);
        // Always released here; onResume builds a new recorder through bindData unless the confirm
        // view is showing.
        mVideoRecorder.releaseAllResources();

        mConfirmLayout.pause();
        super.onPause();
    }

    @Override
    public void onRecordingFailed(String erroString) {
        ToastUtil.shortShow(this, R.string.record_video_fail);
        // A failed recording deletes its file and closes with RESULT_CANCELED.
        finishCancel();
    }

    @Override
    public void onRecordingStarted() {
        change2Recording();
    }

    @Override
    public void onRecordingSuccess() {
        // Releases the recorder before switching to playback of the saved file.
        mVideoRecorder.releaseAllResources();
        change2Finish();
    }

    @Override
    protected void onResume() {
        mOrientationManager.start();

        // While a clip is being reviewed only playback resumes; otherwise the recorder released in
        // onPause is rebuilt.
        if (mConfirmLayout.getVisibility() == View.VISIBLE) {
            mConfirmLayout.resume();
        } else {
            bindData();
        }

        super.onResume();
    }

    @Override
    protected void onStop() {
        // Playback is released on stop, after onPause has already paused it.
        mConfirmLayout.release();

        super.onStop();
    }
}
