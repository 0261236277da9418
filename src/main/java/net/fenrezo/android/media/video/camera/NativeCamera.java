/*
 * Holds at most one open Camera: opening is skipped while one is held, and releasing drops the
 * reference so the next open gets a fresh camera. Preview, unlock and the other pass-through calls
 * need an open camera first.
 */
package net.fenrezo.android.media.video.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The device's back camera (android.hardware.Camera), opened on demand.
 */
public class NativeCamera {

    private Camera mCamera;

    public NativeCamera() {
    }

    public void openNativeCamera() throws RuntimeException {
        if (mCamera == null) {
            // Camera.open() takes the first back-facing camera and throws a RuntimeException when
            // it is in use or unavailable.
            mCamera = Camera.open();
        }
    }

    public Camera getNativeCamera() {
        return mCamera;
    }

    public void setNativePreviewDisplay(SurfaceHolder holder) throws IOException {
        mCamera.setPreviewDisplay(holder);
    }

    public void startNativePreview() {
        mCamera.startPreview();
    }

    public void stopNativePreview() {
        mCamera.stopPreview();
    }

    public void unlockNativeCamera() {
        mCamera.unlock();
    }

    public void releaseNativeCamera() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    public int getCameraOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
        return info.orientation;
    }
}
