/*
 * Holds one shared XLMediaPlayer behind a lazily created singleton and forwards calls to it. The
 * methods that set a source or a listener create the player on first use, while start, pause and
 * stop do nothing until one exists.
 */
package net.fenrezo.android.common.media;

import android.media.MediaPlayer;

public class XLMediaPlayerHelper {
	/**
	 * volatile so that the double-checked locking in getInstance sees a fully built helper.
	 */
	private static volatile XLMediaPlayerHelper mInstance;
	protected XLMediaPlayer xlMediaPlayer = null;

	public static XLMediaPlayerHelper getInstance() {

		if (mInstance == null) {
			synchronized (XLMediaPlayerHelper.class) {
				if (mInstance == null) {
					mInstance = new XLMediaPlayerHelper();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Creates the player when there is none, and attaches the audio listener on every call.
	 */
	public void getAudioDuration(String path, XLMediaPlayer.AudioListener audioListener) {
		if (xlMediaPlayer == null) {
			xlMediaPlayer = new XLMediaPlayer();
		}
		xlMediaPlayer.setAudioListener(audioListener);
		xlMediaPlayer.setPath(path);
	}

	public MediaPlayer getPlayer() {
		return getXlMediaPlayer() != null ? getXlMediaPlayer().getMediaPlayer() : null;

	}

	public XLMediaPlayer getXlMediaPlayer() {
		return xlMediaPlayer;
	}

	public void pauseMedia() {
		if (xlMediaPlayer != null) {
			xlMediaPlayer.pause();
		}
	}

	/**
	 * Releases the XLMediaPlayer it holds, then drops the singleton.
	 */
	public void release() {
		if (xlMediaPlayer != null) {
			xlMediaPlayer.release();
		}
		if (mInstance != null) {
			// After this, getInstance builds a new helper with no player; code that kept this
			// helper still reaches its released XLMediaPlayer.
			mInstance = null;
		}
	}

	public void setMediaListener(XLMediaPlayer.XLMediaPlayerListener listener) {
		if (xlMediaPlayer == null) {
			xlMediaPlayer = new XLMediaPlayer();

		}
		XLMediaPlayer.XLMediaPlayerListener previousListener = xlMediaPlayer.getListener();
		// The outgoing listener is told it stopped before it is replaced, and setting the same
		// listener again sends nothing; setListener also cancels position polling.
		if (previousListener != null && previousListener != listener) {
			previousListener.onStoped();
		}
		xlMediaPlayer.setListener(listener);
	}

	public void setMediaPath(String path) {
		if (xlMediaPlayer == null) {
			xlMediaPlayer = new XLMediaPlayer();
		}
		xlMediaPlayer.setPath(path);
	}

	public void setMediaUrl(String url) {
		if (xlMediaPlayer == null) {
			xlMediaPlayer = new XLMediaPlayer();
		}
		xlMediaPlayer.setUrl(url);
	}

	public void startMedia() {
		if (xlMediaPlayer != null) {
			xlMediaPlayer.start();
		}
	}

	public void stopMedia() {
		if (xlMediaPlayer != null) {
			xlMediaPlayer.stop();
		}
	}

}
