/*
 * Plays voice clips at a changed speed by decoding them through Nativeapi and streaming the PCM
 * samples into an AudioTrack. playMp3 maps a URL to a cache path and downloads the clip when
 * needed. iniMp3 then opens the file and builds a stereo 16-bit track at a scaled sample rate, and
 * start() plays it. A feeder thread started in the constructor idles while no track plays and
 * otherwise writes decoded chunks until the decoder runs dry; its feeding and the track's setup
 * and teardown all take the instance lock.
 */
package net.fenrezo.android.common.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.text.TextUtils;

import java.io.File;

import net.fenrezo.Nativeapi;
import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLResponse;
import net.fenrezo.android.core.http.callback.XLApiCallback;

public class XLSlowVoicePlayer {

    private static final XLSlowVoicePlayer mMp3Player = new XLSlowVoicePlayer();

    public static XLSlowVoicePlayer getInstance() {
        return mMp3Player;
    }

    /**
     * Started fires when the track begins to play; stopped fires from stop() or when the feeder
     * thread reaches the end of the decoded data.
     */
    public interface XLMp3PlayerListener {
        void onXLMp3PlayerStopped();
        void onXLMp3PlayerStarted();
    }

    private AudioTrack mAudioTrack;
    private Nativeapi nativeapi;
    /**
     * 1024*1024 shorts, about 2 MB, reused for every chunk read from the decoder.
     */
    private short audioBuffer[];
    /**
     * The track's minimum buffer size for the current rate, also used as the chunk length asked of
     * the decoder and written to the track.
     */
    private int mAudioMinBufSize;
    private boolean mThreadFlag;

    /**
     * With no '/' or a trailing '/' the result is empty, and playMp3 then returns without doing
     * anything.
     */
    private static String getVoiceFileName(String filePath){
        if(TextUtils.isEmpty(filePath)){
            return "";
        }
        int pos = filePath.lastIndexOf('/');
        if(pos<0){
            return "";
        }
        return filePath.substring(pos+1);
    }

    /**
     * A URL ending in /voice/clip.mp3 yields clip.mp3, which CacheFileUtils turns into the cache
     * location, so clips with the same file name share one cache entry.
     */
    private static String transToLocalVoiceName(String voiceUrl){
        if(TextUtils.isEmpty(voiceUrl)){
            return "";
        }
        String voiceLocalName = getVoiceFileName(voiceUrl);
        if(TextUtils.isEmpty(voiceLocalName)){
            return "";
        }
        return CacheFileUtils.getVoiceCachePath(voiceLocalName);
    }



    private XLMp3PlayerListener mListener;

    private XLSlowVoicePlayer() {
        audioBuffer = new short[1024 * 1024];
        nativeapi = new Nativeapi();
        mThreadFlag=true;
        // Feeds decoded PCM data from the native decoder into the AudioTrack while it is playing
        new Thread(new Runnable() {
            @Override
            public void run() {
            while (mThreadFlag){
                try {
                    if (mAudioTrack == null || mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Under the player's lock, so stop() or a new file on another thread can't
                        // release or replace the track while it is fed or released here.
                        synchronized (XLSlowVoicePlayer.this) {
                            // Checked again under the lock because stop() or iniMp3 may have
                            // released the track since the unlocked check; continue goes straight
                            // back to the loop without sleeping.
                            if (mAudioTrack == null || mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                                continue;
                            }
                            int n;
                            n = nativeapi.getAudioBuf(audioBuffer, mAudioMinBufSize);
                            // A count of zero or less ends playback and tells the listener, but
                            // mListener is kept, so a later stop() reports the stop again.
                            if (n <= 0) {
                                mAudioTrack.flush();
                                if (mAudioTrack != null) {
                                    if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                                        mAudioTrack.stop();
                                    }
                                    mAudioTrack.release();
                                }
                                mAudioTrack = null;
                                if (mListener != null) {
                                    mListener.onXLMp3PlayerStopped();
                                }
                            } else {
                                mAudioTrack.write(audioBuffer, 0, mAudioMinBufSize);
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            }
        }).start();

    }

    @Override
    protected void finalize() throws Throwable {
        mThreadFlag=false;
        super.finalize();
    }

    /**
     * Runs stop() first, which notifies and clears the previous listener. The rate is the
     * decoder's sample rate times slowRate, halved: a rate of 44100 with slowRate 0.8 gives 17640.
     */
    private synchronized boolean iniMp3(String voicePath, float slowRate) {
        stop();
        nativeapi.closeAduioFile();

        boolean noError = true;
        int openResult = nativeapi.initAudioPlayer(voicePath, 0);
        if (openResult == -1) {
            noError = false;
        }
        int audioSampleRate;
        if (noError) {
            audioSampleRate = (int) (nativeapi.getAudioSamplerate() * slowRate / 2);
            try {
                mAudioMinBufSize = AudioTrack.getMinBufferSize(audioSampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
                mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, audioSampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, mAudioMinBufSize, AudioTrack.MODE_STREAM);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                // A slowed clip whose rate AudioTrack rejects retries once at normal speed, which
                // cannot recurse again because 1.0 is not below 1; a faster rate fails outright.
                if (slowRate < 1) {
                    return iniMp3(voicePath, 1.0f);
                }
                noError = false;
            }
        }
        if (openResult == -1 || !noError) {
            return false;
        }
        return true;
    }

    /**
     * The listener is attached only after init succeeds, so the stop() inside iniMp3 notifies the
     * previous listener, and a failed init attaches nothing and sends nothing.
     */
    private void playLocal(String voicePath, float slowRate, XLMp3PlayerListener mp3PlayerListener){
        boolean initSucc = iniMp3(voicePath, slowRate);
        if (initSucc) {
            XLAudioController.getInstance().checkAudioMute();
            mListener = mp3PlayerListener;
            start();
        }
    }

    public void playMp3(final Context context, final String voiceUrl, final float slowRate) {
        playMp3(context,voiceUrl,slowRate,null);
    }

    public void playMp3(final Context context, final String voiceUrl, final float slowRate, final XLMp3PlayerListener mp3PlayerListener) {
        stop();

        final String localPath = transToLocalVoiceName(voiceUrl);
        if(TextUtils.isEmpty(localPath)){
            return;
        }

        // Paths under /storage play in place when they exist and are never downloaded; a missing
        // one only shows the toast and does not tell the listener.
        boolean localOnly = voiceUrl.startsWith("/storage");
        if (CacheFileUtils.isExists(localPath)) {
            playLocal(localPath,slowRate,mp3PlayerListener);
        } else if (localOnly  && CacheFileUtils.isExists(voiceUrl)) {
            playLocal(voiceUrl,slowRate,mp3PlayerListener);
        } else if(!localOnly ){
            XLApiManager.ready().downloadFile(voiceUrl,localPath,false,new XLApiCallback<File>() {
                @Override
                public void onSuccess(XLCall<File> call, XLResponse<File> response) {
                    if(response.body()!=null){
                        XLSlowVoicePlayer.this.playLocal(localPath,slowRate,mp3PlayerListener);
                    }
                }

                @Override
                public void onFailure(XLCall<File> call, Throwable t) {
                    ToastUtil.shortShow(context, "下载失败，请检查网络稍后再试");
                    if (mp3PlayerListener != null) {
                        mp3PlayerListener.onXLMp3PlayerStopped();
                    }
                }
            });
        }else{
            ToastUtil.shortShow(context, "下载失败，请检查网络稍后再试");
        }
    }


    public void removeListener() {
        mListener = null;
    }

    /**
     * Does nothing without a track or while one is already playing; if play() throws, the
     * reference is dropped and the feeder thread keeps idling.
     */
    private synchronized void start() {
        if (mAudioTrack == null || mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            return;
        }
        try {
            mAudioTrack.play();
            if (mListener != null) {
                mListener.onXLMp3PlayerStarted();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mAudioTrack = null;
        }
    }

    /**
     * The listener gets one stopped callback and is then detached, so repeated calls notify
     * nobody.
     */
    public synchronized void stop() {

        if (mAudioTrack != null) {
            if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                mAudioTrack.stop();
            }
            mAudioTrack.release();
            mAudioTrack = null;
        }
        if (mListener != null) {
            mListener.onXLMp3PlayerStopped();
            mListener = null;
        }
    }

}
