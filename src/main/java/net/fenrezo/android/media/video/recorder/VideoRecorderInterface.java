package net.fenrezo.android.media.video.recorder;

/**
 * What a VideoRecorder reports to its screen.
 */
public interface VideoRecorderInterface {

    void onRecordingStarted();

    void onRecordingSuccess();

    void onRecordingFailed(String message);
}
