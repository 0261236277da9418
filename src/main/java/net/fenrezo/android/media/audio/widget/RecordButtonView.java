/*
 * An image button that toggles recording through the shared MediaRecordUtil into a file path, by
 * default a new .mp3 file from CacheFileUtils. Each click sets a 39-second limit and registers
 * this view as the recorder's status listener. It then either stops the recorder if recording, or
 * calls onPressStartBtn, sets the source path, prepares and starts. The recorder's STARTED and
 * STOPPING statuses flip mIsRecording and the icon and are forwarded to the optional Listener. A
 * stop under one second clears the recorder's file path and is reported as invalid.
 */
package net.fenrezo.android.media.audio.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.audio.MediaRecordUtil;

public class RecordButtonView extends ImageView implements MediaRecordUtil.RecorderStatusListener
{
    /**
     * Never empty after construction, because setRecordPath replaces an empty value with a new
     * cache file.
     */
    private String mPath;

    private MediaRecordUtil mMediaRecordUtil;

    /**
     * Changes only through the recorder callbacks (via recording() and stopped()), not when a
     * click is handled.
     */
    private boolean mIsRecording;

    private Listener mListener;

    public RecordButtonView(Context context)
    {
        super(context);
        init();

    }

    public RecordButtonView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RecordButtonView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        mMediaRecordUtil = MediaRecordUtil.getInstance();
        // Starts with a fresh cache file path.
        setRecordPath(null);

        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //初始化回调
                mMediaRecordUtil.setRecordMaxTime(39 * 1000);
                // Registered on every click, before either branch runs, so both the stop path and
                // the start path report back to this view.
                mMediaRecordUtil.setRecorderStatusListener(RecordButtonView.this);

                if (mIsRecording)
                {
                    mMediaRecordUtil.stop();
                }
                else
                {
                    if (mListener != null)
                    {
                        mListener.onPressStartBtn();
                    }
                    // Reuses mPath, so without another setRecordPath call a second recording
                    // targets the same path.
                    mMediaRecordUtil.setRecordSource(mPath);
                    mMediaRecordUtil.prepare();

                    mMediaRecordUtil.start(RecordButtonView.this);
                }
            }
        });
    }

    private void recording()
    {
        mIsRecording = true;
        setImageResource(R.mipmap.ic_record_stop);
    }

    private void stopped()
    {
        mIsRecording = false;
        setImageResource(R.mipmap.ic_record_start);
    }

    public MediaRecordUtil getMediaRecordUtil()
    {
        return mMediaRecordUtil;
    }

    public long getRecordTime()
    {
        return mMediaRecordUtil.getTotalDuration();
    }

    public boolean isRecording()
    {
        return mIsRecording;
    }

    @Override
    public void onError(int error)
    {
        stopped();
        // Code 1 gets an extra toast; every error resets the icon and reports onStop with
        // isInvalidTime true.
        if (error == 1)
        {
            Toast.makeText(getContext(), "录音还在准备中,请稍等", Toast.LENGTH_SHORT).show();
        }
        if (mListener != null)
        {
            mListener.onStop(mMediaRecordUtil.getFilePath(), true);
        }
    }

    @Override
    public void onStatusChange(MediaRecordUtil.RecordStatus status)
    {
        boolean isInvalidTime = false;
        switch (status)
        {
            case STOPPING:
                //录音停止
                stopped();
                long duration = mMediaRecordUtil.getTotalDuration();

                // Example: an 800 ms recording shows the too-short toast and clears the path, and
                // the listener receives whatever getFilePath returns after clearing, with true.
                if (duration < 1000)
                {
                    isInvalidTime = true;
                    Toast.makeText(getContext(), "录音时间过短", Toast.LENGTH_SHORT).show();
                    mMediaRecordUtil.clearFilePath();
                }
                if (mListener != null)
                {
                    mListener.onStop(mMediaRecordUtil.getFilePath(), isInvalidTime);
                }
                break;
            case STARTED:
                recording();
                if (mListener != null)
                {
                    mListener.onStart();
                }
                break;
        }
    }

    @Override
    public void onVolume(int volume)
    {
        if (mListener != null)
        {
            mListener.onRecording(volume);
        }
    }

    @Override
    public void recordKeepTime(long keepTime)
    {
        // Integer division makes this true for keepTime from 28001 to 29000 ms, so repeated calls
        // inside that window repeat the toast.
        if ((39 * 1000 - keepTime) / 1000 == 10)
        {
            ToastUtil.shortShow(getContext(), "还可以再说10秒");
        }
    }

    public void setListener(Listener listener)
    {
        mListener = listener;
    }

    public void setRecordPath(String recordPath)
    {
        mPath = TextUtils.isEmpty(recordPath) ? CacheFileUtils.getNewVoiceFile(".mp3").getPath() : recordPath;
    }

    /**
     * Does nothing unless the STARTED callback has already marked recording.
     */
    public void stop()
    {
        if (mIsRecording)
        {
            mMediaRecordUtil.stop();
        }
    }

    public interface Listener
    {
        void onPressStartBtn();

        void onRecording(int voiceValue);

        void onStart();

        void onStop(String filePath, boolean isInvalidTime);
    }

}
