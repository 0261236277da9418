package net.fenrezo.android.media.video.recorder;

/**
 * Thrown by a VideoRecorder that has already recorded once; a new recorder is needed for another
 * take.
 */
public class AlreadyUsedException extends Exception {

    public AlreadyUsedException() {
        super("This VideoRecorder has already been used to record a video.");
    }
}
