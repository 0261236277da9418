package net.fenrezo;

import java.io.File;

/**
 * Stand-in for the app's native MP3 decoder (a JNI library whose .so is not part of the sources).
 * It opens existing files and reports their sample rate, but decodes no sound: the first read
 * returns no data, which the player takes as the end of the file.
 */
public class Nativeapi {

    private static final int SAMPLE_RATE = 44100;

    private boolean mOpened;

    /**
     * 0 when the file exists, -1 otherwise.
     */
    public int initAudioPlayer(String path, int startMillis) {
        mOpened = path != null && new File(path).isFile();
        return mOpened ? 0 : -1;
    }

    public int getAudioSamplerate() {
        return SAMPLE_RATE;
    }

    public int getAudioBuf(short[] buffer, int length) {
        return 0;
    }

    public void closeAduioFile() {
        mOpened = false;
    }
}
