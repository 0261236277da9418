package net.fenrezo.android.media.video.preview;

/**
 * Tells the recorder how the device is held, as an OrientationManager code.
 */
public interface IOrientationProvider {

    int getScreenOrientation();
}
