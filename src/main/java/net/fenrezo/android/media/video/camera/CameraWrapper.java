package net.fenrezo.android.media.video.camera;

import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

import net.fenrezo.android.media.video.OrientationManager;

/**
 * Opens the camera, shows its preview and hands it to the MediaRecorder, correcting for how the
 * display and the device are turned.
 */
public class CameraWrapper {

    private final NativeCamera mNativeCamera;
    private final int mDisplayRotation;

    public CameraWrapper(NativeCamera nativeCamera, int displayRotation) {
        mNativeCamera = nativeCamera;
        mDisplayRotation = displayRotation;
    }

    public Camera getCamera() {
        return mNativeCamera.getNativeCamera();
    }

    public void openCamera() {
        mNativeCamera.openNativeCamera();
    }

    public void startPreview(SurfaceHolder holder) throws IOException {
        mNativeCamera.getNativeCamera().setDisplayOrientation(getDisplayCorrection());
        mNativeCamera.setNativePreviewDisplay(holder);
        mNativeCamera.startNativePreview();
    }

    public void stopPreview() {
        mNativeCamera.stopNativePreview();
    }

    /** Lets the MediaRecorder take over the opened camera. */
    public void prepareCameraForRecording() {
        mNativeCamera.unlockNativeCamera();
    }

    public void releaseCamera() {
        mNativeCamera.releaseNativeCamera();
    }

    /** Degrees the preview turns so that it stands upright on the display. */
    private int getDisplayCorrection() {
        return (mNativeCamera.getCameraOrientation() - displayDegrees(mDisplayRotation) + 360) % 360;
    }

    /** Degrees the recorded video turns so that it stands upright for the device's orientation. */
    public int getRotationCorrection(int screenOrientation) {
        int degrees;
        switch (screenOrientation) {
            case OrientationManager.ORIENTATION_90:
                degrees = 90;
                break;
            case OrientationManager.ORIENTATION_180:
                degrees = 180;
                break;
            case OrientationManager.ORIENTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        return (mNativeCamera.getCameraOrientation() + degrees) % 360;
    }

    private static int displayDegrees(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
