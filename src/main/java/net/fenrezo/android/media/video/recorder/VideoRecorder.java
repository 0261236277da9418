/*
 * Drives one take through the camera and a MediaRecorder and reports to a VideoRecorderInterface.
 * The constructor opens the camera and starts the preview if the surface is already valid;
 * otherwise the surface callback starts it once the surface appears. toggleRecording switches
 * between startRecording and stopRecording(null). A take that ends either way, or a failed start,
 * marks the recorder used.
 */
package net.fenrezo.android.media.video.recorder;

import android.media.MediaRecorder;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

import net.fenrezo.android.media.video.OrientationManager;
import net.fenrezo.android.media.video.camera.CameraWrapper;
import net.fenrezo.android.media.video.preview.IOrientationProvider;

/**
 * Records one video from the camera to outputPath, showing the camera's preview on the surface
 * meanwhile. After one take (or after its resources are released) it is used up: toggleRecording
 * then throws AlreadyUsedException and a new recorder must be made.
 */
public class VideoRecorder implements SurfaceHolder.Callback {

    private static final String TAG = "VideoRecorder";

    private final VideoRecorderInterface mRecorderInterface;
    private final String mOutputPath;
    private final CameraWrapper mCameraWrapper;
    private final SurfaceHolder mSurfaceHolder;
    private IOrientationProvider mOrientationProvider;
    private MediaRecorder mRecorder;
    private boolean mRecording;
    private boolean mAlreadyUsed;

    public VideoRecorder(VideoRecorderInterface recorderInterface, String outputPath, CameraWrapper cameraWrapper, SurfaceHolder surfaceHolder) {
        mRecorderInterface = recorderInterface;
        mOutputPath = outputPath;
        mCameraWrapper = cameraWrapper;
        mSurfaceHolder = surfaceHolder;
        mSurfaceHolder.addCallback(this);
        try {
            mCameraWrapper.openCamera();
            if (mSurfaceHolder.getSurface() != null && mSurfaceHolder.getSurface().isValid()) {
                mCameraWrapper.startPreview(mSurfaceHolder);
            }
        } catch (Exception e) {
            Log.w(TAG, "camera preview failed", e);
        }
    }

    public void setOrientationProvider(IOrientationProvider orientationProvider) {
        mOrientationProvider = orientationProvider;
    }

    public boolean isRecording() {
        return mRecording;
    }

    public void toggleRecording() throws AlreadyUsedException {
        if (mAlreadyUsed) {
            throw new AlreadyUsedException();
        }
        if (mRecording) {
            stopRecording(null);
        } else {
            startRecording();
        }
    }

    public void startRecording() {
        try {
            mCameraWrapper.openCamera();
            // The camera is unlocked before setCamera so the MediaRecorder can take it over. The
            // setters that follow keep the order MediaRecorder requires: sources before the output
            // format, and the format before encoders and size.
            mCameraWrapper.prepareCameraForRecording();
            mRecorder = new MediaRecorder();
            mRecorder.setCamera(mCameraWrapper.getCamera());
            mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mRecorder.setVideoSize(640, 480);
            // 640 by 480 pixels at 2,000,000 bits per second comes to about 250 kilobytes per
            // second of video.
            mRecorder.setVideoEncodingBitRate(2000000);
            mRecorder.setOutputFile(mOutputPath);
            int orientation = mOrientationProvider == null ? OrientationManager.ORIENTATION_0 : mOrientationProvider.getScreenOrientation();
            // With a camera orientation of 90 and the device at ORIENTATION_90, the hint is (90 +
            // 90) % 360 = 180 degrees.
            mRecorder.setOrientationHint(mCameraWrapper.getRotationCorrection(orientation));
            mRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "recording could not start", e);
            // A failed start frees the recorder and the camera and marks this object used, so the
            // start cannot be retried.
            releaseAllResources();
            mRecorderInterface.onRecordingFailed("Unable to record video: " + e.getMessage());
            return;
        }
        // The flag is set and the started callback made only after start() returns without error.
        mRecording = true;
        mRecorderInterface.onRecordingStarted();
    }

    /** Ends the take; a null message is a success, any other message a failure. */
    public void stopRecording(String message) {
        // Called when not recording, this does nothing and reports nothing.
        if (!mRecording) {
            return;
        }
        mRecording = false;
        mAlreadyUsed = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded, for
            // example right after start; a message from the caller still takes precedence over the
            // default one.
            mRecorder.stop();
        } catch (RuntimeException e) {
            message = message == null ? "No video recorded" : message;
        }
        // Only the recorder is freed here; the camera stays open until releaseAllResources.
        releaseRecorder();
        if (message == null) {
            mRecorderInterface.onRecordingSuccess();
        } else {
            mRecorderInterface.onRecordingFailed(message);
        }
    }

    public void releaseAllResources() {
        mAlreadyUsed = true;
        releaseRecorder();
        mCameraWrapper.releaseCamera();
        mSurfaceHolder.removeCallback(this);
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Once the recorder is used, or while it is recording, a new surface does not restart the
        // preview.
        if (mAlreadyUsed || mRecording) {
            return;
        }
        try {
            mCameraWrapper.openCamera();
            mCameraWrapper.startPreview(holder);
        } catch (Exception e) {
            Log.w(TAG, "camera preview failed", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
