// Stand-in for the MP3 recorder library com.czt.mp3recorder (AndroidMP3Recorder: the microphone read
// through AudioRecord and encoded by LAME over JNI), which no public registry serves. There is no
// microphone here: it records silence, writing silent MPEG-1 Layer III frames for the time between
// start() and stop() to the output file, and reports volume 0.
package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {

    /** 128 kbit/s, 44.1 kHz, mono: 417 bytes of 1152 samples (about 26 ms) each. */
    private static final byte[] SILENT_FRAME = new byte[417];
    private static final double FRAME_MILLIS = 1152 * 1000.0 / 44100;

    static {
        SILENT_FRAME[0] = (byte) 0xFF;
        SILENT_FRAME[1] = (byte) 0xFB;
        SILENT_FRAME[2] = (byte) 0x90;
        SILENT_FRAME[3] = (byte) 0xC0;
    }

    private String mOutputFile;
    private long mStartTime;
    private boolean mRecording;

    public void setOutputFile(String path) {
        mOutputFile = path;
    }

    /** Opens the output file; false when there is none or it can't be written. */
    public boolean start() {
        if (mOutputFile == null) {
            return false;
        }
        File file = new File(mOutputFile);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            new FileOutputStream(file).close();
        } catch (IOException e) {
            return false;
        }
        mStartTime = System.currentTimeMillis();
        mRecording = true;
        return true;
    }

    public int getVolume() {
        return 0;
    }

    public void stop() {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        long frames = Math.round((System.currentTimeMillis() - mStartTime) / FRAME_MILLIS);
        try (FileOutputStream out = new FileOutputStream(mOutputFile)) {
            for (long i = 0; i < frames; i++) {
                out.write(SILENT_FRAME);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
