/*
 * start() launches one worker thread that runs process(). process() reports onStart, transcodes
 * into a temporary file, renames that file onto the output path only when not canceled, and then
 * reports one outcome. transcode pumps four stages on each loop pass: extractor to decoder, one
 * decoder output held as a pending frame, that frame scaled into an encoder input image, and
 * encoder output into the muxer. Audio samples are copied afterwards. Cancellation is a volatile
 * flag polled by the loops. An instance runs at most once: mThread is never cleared, so a second
 * start() does nothing.
 */
package net.fenrezo.android.common.compress;

import android.graphics.Rect;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import net.fenrezo.android.common.compress.info.VideoUtils;
import net.fenrezo.android.common.compress.video.VideoCheckHelper;
import net.fenrezo.android.common.tools.FileUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;

/**
 * 视频压缩：把视频重新编码为 H.264（码率 VideoUtils.TARGET_BIT_RATE，长边不超过
 * VideoUtils.TARGET_MAX_SIDE），音轨原样写入，输出到 VideoUtils.getVideoCompressOutPath(src)。
 * Runs on its own thread; the output is written to "<out>.tmp" and renamed when complete. All
 * listener calls come on the UI thread.
 */
public class CompressProcess {
    private static final String MIME_AVC = "video/avc";
    /**
     * Each dequeue waits at most 10000 µs (10 ms), so every loop pass gets back to the mCanceled
     * check after a bounded wait.
     */
    private static final long TIMEOUT_US = 10000;
    /**
     * Used when the track format has no frame rate, because the encoder format is always given
     * KEY_FRAME_RATE.
     */
    private static final int DEFAULT_FRAME_RATE = 25;

    private final String mSrcPath;
    private final String mOutPath;
    private ICompressListener mListener;
    /**
     * volatile because cancel() runs on another thread than the worker that reads the flag.
     */
    private volatile boolean mCanceled;
    private Thread mThread;
    /**
     * Starts at -1 so that the first progress value, even 0, is posted. Only the worker thread
     * reads and writes it.
     */
    private int mLastPercent = -1;

    public CompressProcess(String srcPath) {
        mSrcPath = srcPath;
        // Computed once from the source path, so the same source always maps to the same output
        // file.
        mOutPath = VideoUtils.getVideoCompressOutPath(srcPath);
    }

    public void setCompressListener(ICompressListener listener) {
        mListener = listener;
    }

    public void start() {
        if (mThread != null) {
            return;
        }
        mCanceled = false;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                process();
            }
        }, "CompressProcess");
        mThread.start();
    }

    public void cancel() {
        // This only sets the flag. The worker stops at its next check, releases the codecs,
        // deletes the temp file and reports onCanceled. A cancel before start() is undone, because
        // start() resets the flag.
        mCanceled = true;
    }

    private void process() {
        postStart();
        // Writing to a separate .tmp path means a half-written file never sits at mOutPath, which
        // VideoUtils.isCompressedVideoComplete relies on.
        File tempFile = new File(mOutPath + ".tmp");
        boolean success = false;
        try {
            FileUtil.createParentDir(mOutPath);
            transcode(tempFile.getPath());
            if (!mCanceled) {
                File outFile = new File(mOutPath);
                // Any earlier output at this path is removed first. If the rename still fails,
                // success stays false and the temp file is deleted below.
                outFile.delete();
                success = tempFile.renameTo(outFile);
            }
        } catch (Exception e) {
            // Every Exception, such as a missing video track or a codec error, ends in onFail, or
            // in onCanceled when the flag is set.
            e.printStackTrace();
        }
        if (!success) {
            tempFile.delete();
        }
        postResult(success);
    }

    private void transcode(String outPath) throws IOException {
        MediaExtractor videoExtractor = new MediaExtractor();
        // There are two extractors over the same file. One feeds the decoder; the other is read
        // only after the video is done, so each keeps its own read position.
        MediaExtractor audioExtractor = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        // Tracked because the muxer starts only on the encoder's format change, and stop() may run
        // only after start().
        boolean muxerStarted = false;
        try {
            videoExtractor.setDataSource(mSrcPath);
            int videoTrack = selectTrack(videoExtractor, "video/");
            if (videoTrack < 0) {
                throw new IOException("no video track: " + mSrcPath);
            }
            videoExtractor.selectTrack(videoTrack);
            MediaFormat inputFormat = videoExtractor.getTrackFormat(videoTrack);
            int width = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
            int height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
            // The duration is in microseconds, like presentation times. It is 0 when unknown,
            // which keeps progress at 0 until the final 100.
            long duration = inputFormat.containsKey(MediaFormat.KEY_DURATION) ? inputFormat.getLong(MediaFormat.KEY_DURATION) : 0;
            // Pixels are not rotated. The value becomes the output's orientation hint, so width
            // and height stay as stored.
            int rotation = inputFormat.containsKey(MediaFormat.KEY_ROTATION) ? inputFormat.getInteger(MediaFormat.KEY_ROTATION) : 0;
            int frameRate = inputFormat.containsKey(MediaFormat.KEY_FRAME_RATE) ? inputFormat.getInteger(MediaFormat.KEY_FRAME_RATE) : DEFAULT_FRAME_RATE;

            // Example: a 1920x1080 source gives scale 960/1920 = 0.5, i.e. 960x540, and align
            // turns that into 960x528 because 540/16*16 = 528. A 640x480 source keeps scale 1 and
            // stays 640x480.
            float scale = Math.min(1f, (float) VideoUtils.TARGET_MAX_SIDE / Math.max(width, height));
            int outWidth = align((int) (width * scale));
            int outHeight = align((int) (height * scale));

            decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
            // Asks for YUV420Flexible output, so that getOutputImage yields Image planes that
            // copyImage can read.
            inputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            decoder.configure(inputFormat, null, null, 0);
            decoder.start();

            MediaFormat outputFormat = MediaFormat.createVideoFormat(MIME_AVC, outWidth, outHeight);
            outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, VideoUtils.TARGET_BIT_RATE);
            outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            // Requests one key frame per second of video.
            outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            encoder = MediaCodec.createEncoderByType(MIME_AVC);
            encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();

            // Tracks must be added before the muxer starts. The audio track is added here, and
            // start waits for the encoder's video format.
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            muxer.setOrientationHint(rotation);
            audioExtractor.setDataSource(mSrcPath);
            int audioTrack = selectTrack(audioExtractor, "audio/");
            int muxAudioTrack = -1;
            if (audioTrack >= 0) {
                audioExtractor.selectTrack(audioTrack);
                muxAudioTrack = muxer.addTrack(audioExtractor.getTrackFormat(audioTrack));
            }

            VideoCheckHelper checkHelper = new VideoCheckHelper("CompressProcess");
            MediaCodec.BufferInfo decodeInfo = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo encodeInfo = new MediaCodec.BufferInfo();
            int muxVideoTrack = -1;
            boolean inputDone = false;
            boolean decodeDone = false;
            boolean encodeDone = false;
            // 解码出的一帧等待编码器的输入缓冲
            int pendingIndex = -1;
            // Together with pendingIndex (-1 when nothing waits), these hold the waiting frame's
            // timestamp, whether it ends the stream and whether it carries pixels. While a frame
            // waits, step 2 takes no further decoder output.
            long pendingPts = 0;
            boolean pendingEos = false;
            boolean pendingHasData = false;

            // Each pass does a little of every stage with bounded waits instead of blocking on one
            // codec, so both codecs keep draining.
            while (!encodeDone) {
                if (mCanceled) {
                    // Returns without an exception. The finally block releases everything, and
                    // process() sees mCanceled, skips the rename and deletes the temp file.
                    return;
                }
                // 1. 读取视频数据给解码器
                if (!inputDone) {
                    int inIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        int size = videoExtractor.readSampleData(decoder.getInputBuffer(inIndex), 0);
                        // readSampleData returns -1 at the end of the track. The decoder then gets
                        // an empty end-of-stream buffer, and no more input is read.
                        if (size < 0) {
                            decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            // The sample time is read before advance(), which moves on to the next
                            // sample.
                            decoder.queueInputBuffer(inIndex, 0, size, videoExtractor.getSampleTime(), 0);
                            videoExtractor.advance();
                        }
                    }
                }
                // 2. 取一帧解码结果
                if (!decodeDone && pendingIndex < 0) {
                    int outIndex = decoder.dequeueOutputBuffer(decodeInfo, TIMEOUT_US);
                    if (outIndex >= 0) {
                        pendingEos = (decodeInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        pendingHasData = decodeInfo.size > 0;
                        pendingPts = decodeInfo.presentationTimeUs;
                        // An empty buffer without end of stream carries nothing and is released at
                        // once. An empty end-of-stream buffer is kept, so the end can be passed on
                        // to the encoder.
                        if (pendingHasData || pendingEos) {
                            pendingIndex = outIndex;
                        } else {
                            decoder.releaseOutputBuffer(outIndex, false);
                        }
                    }
                }
                // 3. 把这一帧（缩放后）交给编码器
                if (pendingIndex >= 0) {
                    // When the encoder has no free input on this pass, the frame stays pending
                    // until a later pass.
                    int encIndex = encoder.dequeueInputBuffer(TIMEOUT_US);
                    if (encIndex >= 0) {
                        int flags = pendingEos ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0;
                        if (pendingHasData) {
                            // Image access depends on the flexible YUV format set above. A codec
                            // that can't supply it aborts the compression.
                            Image srcImage = decoder.getOutputImage(pendingIndex);
                            Image dstImage = encoder.getInputImage(encIndex);
                            if (srcImage == null || dstImage == null) {
                                throw new IOException("codec has no flexible YUV image");
                            }
                            copyImage(srcImage, dstImage);
                            // This is the YUV 4:2:0 frame size: a full luma plane plus two
                            // quarter-size chroma planes. For 960x528 that is 506880 + 2*126720 =
                            // 760320 bytes.
                            encoder.queueInputBuffer(encIndex, 0, outWidth * outHeight * 3 / 2, pendingPts, flags);
                            // Progress comes from timestamps. At 5,000,000 µs of a 20,000,000 µs
                            // video this reports 25; postProgress clamps the value to 0..100 and
                            // drops repeats.
                            postProgress(duration > 0 ? (int) (pendingPts * 100 / duration) : 0);
                        } else {
                            encoder.queueInputBuffer(encIndex, 0, 0, pendingPts, flags);
                        }
                        // The decoder buffer goes back only after its Image was copied, because
                        // releasing it invalidates the Image.
                        decoder.releaseOutputBuffer(pendingIndex, false);
                        pendingIndex = -1;
                        if (pendingEos) {
                            // Set only after the end-of-stream frame has actually been queued to
                            // the encoder.
                            decodeDone = true;
                        }
                    }
                }
                // 4. 编码结果写入文件
                int encOutIndex = encoder.dequeueOutputBuffer(encodeInfo, TIMEOUT_US);
                // The encoder reports its output format once, before its first data. Only then can
                // the video track be added and the muxer started.
                if (encOutIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    muxVideoTrack = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                    muxerStarted = true;
                } else if (encOutIndex >= 0) {
                    ByteBuffer data = encoder.getOutputBuffer(encOutIndex);
                    boolean isConfig = (encodeInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                    // Codec config data is already part of the output format, so those buffers are
                    // skipped. Frames that arrive before the muxer starts, or whose timestamp
                    // checkHelper.compare rejects, are dropped.
                    if (!isConfig && encodeInfo.size > 0 && muxerStarted && checkHelper.compare(encodeInfo.presentationTimeUs)) {
                        // Position and limit are narrowed to the sample's range, because
                        // writeSampleData reads from the current position.
                        data.position(encodeInfo.offset);
                        data.limit(encodeInfo.offset + encodeInfo.size);
                        muxer.writeSampleData(muxVideoTrack, data, encodeInfo);
                    }
                    encoder.releaseOutputBuffer(encOutIndex, false);
                    if ((encodeInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        encodeDone = true;
                    }
                }
            }

            // If the encoder never reported a format, no video track exists, so the run counts as
            // a failure.
            if (!muxerStarted) {
                throw new IOException("no video frame encoded: " + mSrcPath);
            }
            // 音轨原样复制
            if (muxAudioTrack >= 0) {
                // One audio sample at a time is read into this reused buffer, which has to hold
                // the largest sample.
                ByteBuffer buffer = ByteBuffer.allocate(256 * 1024);
                MediaCodec.BufferInfo audioInfo = new MediaCodec.BufferInfo();
                while (!mCanceled) {
                    int size = audioExtractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        break;
                    }
                    // Each sample keeps its own timestamp and flags, so the audio keeps its timing
                    // next to the re-encoded video.
                    audioInfo.set(0, size, audioExtractor.getSampleTime(), audioExtractor.getSampleFlags());
                    muxer.writeSampleData(muxAudioTrack, buffer, audioInfo);
                    audioExtractor.advance();
                }
            }
            // Reached even when a cancel stopped the audio copy; postResult still reports
            // onCanceled in that case.
            postProgress(100);
        } finally {
            // Runs in every case, including exceptions and an early return on cancel.
            videoExtractor.release();
            audioExtractor.release();
            if (decoder != null) {
                decoder.release();
            }
            if (encoder != null) {
                encoder.release();
            }
            if (muxer != null) {
                try {
                    // stop() is called only after start() ran. An IllegalStateException from it is
                    // logged so that release() still runs.
                    if (muxerStarted) {
                        muxer.stop();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                muxer.release();
            }
        }
    }

    /**
     * Returns the first track whose MIME type starts with the prefix (for example "video/avc"
     * matches "video/"), or -1 when there is none.
     */
    private static int selectTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Encoders want sides that are multiples of 16; a side too small for that stays even.
     */
    private static int align(int side) {
        // Example: 540 gives 528 and 960 stays 960. For 10 the first step gives 0, so the fallback
        // 10/2*2 = 10 is used, and 7 becomes 6.
        int aligned = side / 16 * 16;
        return aligned > 0 ? aligned : side / 2 * 2;
    }

    /**
     * Copies the three YUV 4:2:0 planes, scaling by nearest neighbour from the source crop to the
     * destination size. Works for planar and semi-planar layouts through the strides.
     */
    private static void copyImage(Image src, Image dst) {
        Image.Plane[] srcPlanes = src.getPlanes();
        Image.Plane[] dstPlanes = dst.getPlanes();
        Rect crop = src.getCropRect();
        for (int p = 0; p < 3; p++) {
            // Plane 0 is full-size luma. Planes 1 and 2 are chroma at half width and half height,
            // hence the shift of 1.
            int shift = p == 0 ? 0 : 1;
            int dstWidth = dst.getWidth() >> shift;
            int dstHeight = dst.getHeight() >> shift;
            int srcWidth = crop.width() >> shift;
            int srcHeight = crop.height() >> shift;
            int srcLeft = crop.left >> shift;
            int srcTop = crop.top >> shift;
            ByteBuffer srcBuffer = srcPlanes[p].getBuffer();
            ByteBuffer dstBuffer = dstPlanes[p].getBuffer();
            int srcRowStride = srcPlanes[p].getRowStride();
            int srcPixelStride = srcPlanes[p].getPixelStride();
            int dstRowStride = dstPlanes[p].getRowStride();
            int dstPixelStride = dstPlanes[p].getPixelStride();
            for (int y = 0; y < dstHeight; y++) {
                // Nearest-neighbour rows: scaling a 1080-row crop to 528 rows, output row 100
                // reads source row 100*1080/528 = 204.
                int srcRow = (srcTop + y * srcHeight / dstHeight) * srcRowStride;
                int dstRow = y * dstRowStride;
                for (int x = 0; x < dstWidth; x++) {
                    int srcX = srcLeft + x * srcWidth / dstWidth;
                    // Absolute get and put use the strides, so the same loop handles a pixel
                    // stride of 1 (planar) or 2 (interleaved chroma) without moving buffer
                    // positions.
                    dstBuffer.put(dstRow + x * dstPixelStride, srcBuffer.get(srcRow + srcX * srcPixelStride));
                }
            }
        }
    }

    private void postStart() {
        // mListener is read when the runnable runs, so a listener set after start() still receives
        // the call.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onStart();
                }
            }
        });
    }

    private void postProgress(int percent) {
        final int value = Math.max(0, Math.min(100, percent));
        // Values are clamped and then dropped when equal to the last one. Many frames within the
        // same percent therefore post once.
        if (value == mLastPercent) {
            return;
        }
        mLastPercent = value;
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onProgress(value);
                }
            }
        });
    }

    private void postResult(final boolean success) {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                // The flag is read on the UI thread at delivery, so a cancel takes precedence over
                // success or failure.
                if (mCanceled) {
                    mListener.onCanceled();
                } else if (success) {
                    mListener.onSuccess();
                } else {
                    mListener.onFail();
                }
            }
        });
    }
}
