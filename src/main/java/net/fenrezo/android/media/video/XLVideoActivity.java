/*
 * Opens a bare full-screen player from any Context. The Builder packs the url into the launching
 * Intent, and onCreate builds a black FrameLayout holding a VideoView with platform media
 * controls, then starts playback at once. The VideoView's player is stopped in onDestroy.
 */
package net.fenrezo.android.media.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import net.fenrezo.android.common.model.M_Resource;

/**
 * Full-screen video player. configPlayer(...) returns a builder; play(url) opens this screen on
 * the url, which plays in the platform VideoView with its media controls.
 */
public class XLVideoActivity extends Activity {

    private static final String EXTRA_URL = "video_url";

    private VideoView mVideoView;

    public static Builder configPlayer(Context context) {
        return new Builder(context);
    }

    public static Builder configPlayer(Context context, boolean fullScreenOnly) {
        return new Builder(context).setFullScreenOnly(fullScreenOnly);
    }

    public static class Builder {
        private final Context mContext;

        Builder(Context context) {
            mContext = context;
        }

        /** This screen always plays full screen, so there is nothing to switch. */
        public Builder setFullScreenOnly(boolean fullScreenOnly) {
            return this;
        }

        public void play(M_Resource resource) {
            // The location comes from the resource's getAvailablePathOrUrl and is played like any
            // other url string.
            play(resource.getAvailablePathOrUrl());
        }

        public void play(String url) {
            Intent intent = new Intent(mContext, XLVideoActivity.class);
            intent.putExtra(EXTRA_URL, url);
            // Starting an activity from a non-Activity context, such as the application, requires
            // FLAG_ACTIVITY_NEW_TASK; an Activity context launches the screen into its own task.
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        mVideoView = new VideoView(this);
        root.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
        setContentView(root);
        mVideoView.setMediaController(new MediaController(this));
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without a url extra the screen stays black and nothing is loaded.
        if (url != null) {
            mVideoView.setVideoURI(Uri.parse(url));
            mVideoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping before super.onDestroy releases the VideoView's media player together with the
        // screen.
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
