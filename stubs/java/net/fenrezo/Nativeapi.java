// Stand-in for the app's native MP3 decoder (a JNI library whose .so is not part of the sources):
// it hands on to JLayer (javazoom:jlayer 1.0.1), which decodes the file frame by frame.
package net.fenrezo;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

public class Nativeapi {

    private Bitstream mStream;
    private Decoder mDecoder;
    /** The frame to decode next; null at the end. */
    private Header mFrame;
    private int mSampleRate;
    private short[] mSamples = new short[0];
    private int mSamplesLength;
    private int mSamplesAt;

    /**
     * Opens the MP3 at the frame that holds startMillis: 0, or -1 when it can't be opened or has
     * no frame there.
     */
    public synchronized int initAudioPlayer(String path, int startMillis) {
        closeAduioFile();
        try {
            mStream = new Bitstream(new BufferedInputStream(new FileInputStream(path)));
            mDecoder = new Decoder();
            mFrame = mStream.readFrame();
            for (float at = 0; mFrame != null && at + mFrame.ms_per_frame() <= startMillis; ) {
                at += mFrame.ms_per_frame();
                mStream.closeFrame();
                mFrame = mStream.readFrame();
            }
        } catch (IOException | JavaLayerException e) {
            mFrame = null;
        }
        mSampleRate = mFrame == null ? 0 : mFrame.frequency();
        return mFrame == null ? -1 : 0;
    }

    public synchronized int getAudioSamplerate() {
        return mSampleRate;
    }

    /** Fills the buffer with up to length decoded samples; 0 at the end of the file. */
    public synchronized int getAudioBuf(short[] buffer, int length) {
        int filled = 0;
        try {
            while (filled < length) {
                if (mSamplesAt == mSamplesLength) {
                    if (mFrame == null) {
                        break;
                    }
                    SampleBuffer decoded = (SampleBuffer) mDecoder.decodeFrame(mFrame, mStream);
                    mSamples = decoded.getBuffer();
                    mSamplesLength = decoded.getBufferLength();
                    mSamplesAt = 0;
                    mStream.closeFrame();
                    mFrame = mStream.readFrame();
                }
                int count = Math.min(length - filled, mSamplesLength - mSamplesAt);
                System.arraycopy(mSamples, mSamplesAt, buffer, filled, count);
                filled += count;
                mSamplesAt += count;
            }
        } catch (JavaLayerException e) {
            mFrame = null;
        }
        return filled;
    }

    public synchronized void closeAduioFile() {
        if (mStream != null) {
            try {
                mStream.close();
            } catch (JavaLayerException ignored) {
            }
        }
        mStream = null;
        mFrame = null;
        mSamplesLength = 0;
        mSamplesAt = 0;
    }
}
