/*
 * Checks the audio widgets, which all share XLAudioController. Starting one widget stops another,
 * and a second click stops the widget itself. Each test first sets a five-second duration for any
 * source, waits for the controller singleton and opens the host. voice() writes a small file in
 * the media folder for a widget to bind. AudioImageIconView fetches its voice from the server's
 * file store and plays it through XLSlowVoicePlayer, whose AudioTrack is read by reflection to
 * check the sample rate.
 */
package net.fenrezo.android.media.audio;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioTrack;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.media.XLSlowVoicePlayer;
import net.fenrezo.android.media.MediaTestBase;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.audio.widget.AudioImageIconView;
import net.fenrezo.android.media.audio.widget.AudioPlayIconView;
import net.fenrezo.android.media.audio.widget.RecordListener;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.stub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The audio widgets play their bound audio on a click and stop on the next one. */
public class AudioWidgetsTest extends MediaTestBase {

    private HostActivity host;

    @Before
    public void openHost() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        waitUntil("the audio player", () -> XLAudioController.getInstance() != null);
        host = host();
    }

    @Test
    public void aTapeShowsItsSecondsPlaysAndHandsThePlayerToTheNextTape() throws Exception {
        LinearLayout row = new LinearLayout(host);
        TapePlayView first = new TapePlayView(host);
        TapePlayView second = new TapePlayView(host);
        row.addView(first);
        row.addView(second);
        host.setContentView(row);
        // A length of 2500 is labelled 2", while 0 leaves the label empty.
        first.bindData(2500L, voice("first.mp3"));
        second.bindData(0L, voice("second.mp3"));
        assertEquals("2\"", ((TextView) first.findViewById(R.id.textView_tape_play)).getText().toString());
        assertEquals("", ((TextView) second.findViewById(R.id.textView_tape_play)).getText().toString());

        first.performClick();
        waitUntil("the first tape to play", first::isPlaying);
        // Starting the second tape takes the shared player, so the first tape stops.
        second.performClick();
        waitUntil("the second tape to play", second::isPlaying);
        assertFalse(first.isPlaying());
        // A click on the playing tape stops both the tape and the controller.
        second.performClick();
        assertFalse(second.isPlaying());
        assertFalse(XLAudioController.getInstance().isPlaying());

        // The width follows the share of the total length, never under 80dp.
        first.resizeWidth(0.5f, 1000);
        // 0.5 × 1000 = 500. Below, 0.01 × 1000 = 10 falls under the floor, so the width becomes 80
        // × density, rounded.
        assertEquals(500, first.getLayoutParams().width);
        first.resizeWidth(0.01f, 1000);
        assertEquals(Math.round(80 * host.getResources().getDisplayMetrics().density), first.getLayoutParams().width);
    }

    @Test
    public void aPlayIconHidesWithoutAudioAndShowsItsStateWhilePlaying() throws Exception {
        AudioPlayIconView icon = new AudioPlayIconView(host);
        host.setContentView(icon);
        ColorDrawable play = new ColorDrawable(Color.GREEN);
        ColorDrawable paused = new ColorDrawable(Color.GRAY);
        // An empty path hides the icon, while the two drawables are kept for the playing and
        // paused states.
        icon.bindData("", play, paused);
        assertEquals(View.GONE, icon.getVisibility());

        // The one-argument bindData keeps the drawables bound earlier, as the identity checks
        // below show.
        icon.bindData(voice("icon.mp3"));
        assertEquals(View.VISIBLE, icon.getVisibility());
        ImageView image = (ImageView) icon.findViewById(R.id.audioPlay_icon);
        icon.performClick();
        waitUntil("playback", XLAudioController.getInstance()::isPlaying);
        assertSame(play, image.getDrawable());
        icon.performClick();
        assertSame(paused, image.getDrawable());
        assertFalse(XLAudioController.getInstance().isPlaying());
    }

    @Test
    public void aPlayIconResumesAfterAPauseAndAClickStopsIt() throws Exception {
        AudioPlayIconView icon = new AudioPlayIconView(host);
        host.setContentView(icon);
        icon.bindData(voice("resume.mp3"));
        icon.performClick();
        waitUntil("playback", XLAudioController.getInstance()::isPlaying);

        // A pause followed by a resume leaves the controller playing.
        icon.pause();
        icon.resume();
        assertTrue(XLAudioController.getInstance().isPlaying());
        icon.performClick();
        // Lets the stop finish on the main looper before the check.
        idle();
        assertFalse(XLAudioController.getInstance().isPlaying());
    }

    @Test
    public void anImageIconFetchesItsVoiceAndPlaysItSlowedDownToItsEnd() {
        // Twenty silent MPEG-2 Layer III frames (22050 Hz mono, 64 kbit/s: 208 bytes each).
        byte[] mp3 = new byte[208 * 20];
        // The same four bytes start each 208-byte frame, and the rest of each frame stays zero.
        for (int at = 0; at < mp3.length; at += 208) {
            mp3[at] = (byte) 0xFF;
            mp3[at + 1] = (byte) 0xF3;
            mp3[at + 2] = (byte) 0x80;
            mp3[at + 3] = (byte) 0xC0;
        }
        server.store().putFile("/voice/slow.mp3", mp3, "audio/mpeg");
        AudioImageIconView icon = new AudioImageIconView(host);
        host.setContentView(icon);
        List<String> heard = new ArrayList<>();
        icon.setRecordListener(new RecordListener() {
            @Override
            public void onRecordEnd(View view) {
            }

            @Override
            public void onRecordStart(View view) {
            }

            @Override
            public void onStarted(View view) {
                heard.add("started at " + playingTrack().getSampleRate() + " Hz");
            }

            @Override
            public void onStopped(View view) {
                heard.add("stopped");
            }
        });
        // Playing with nothing bound only shows the invalid-audio toast.
        icon.play();
        assertEquals("无效音频文件", toast());

        // The voice comes from the server's file store and plays at 0.8 speed.
        icon.bindData(BackendServer.FILE_HOST + "/voice/slow.mp3", 0.8f);
        icon.performClick();
        icon.performClick();
        assertEquals("正在缓冲中...", toast());
        waitUntil("the voice to end", () -> heard.contains("stopped"));
        // The file's rate at 0.8 speed, halved for the stereo track.
        assertEquals("started at 8820 Hz", heard.get(0));
    }

    /**
     * Reads XLSlowVoicePlayer's private mAudioTrack by reflection. It is called from onStarted,
     * when the track is in use. A missing field fails the test with an AssertionError.
     */
    private static AudioTrack playingTrack() {
        try {
            Field track = XLSlowVoicePlayer.class.getDeclaredField("mAudioTrack");
            track.setAccessible(true);
            return (AudioTrack) track.get(XLSlowVoicePlayer.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Writes 1024 zero bytes and returns the path. The reported duration comes from the media info
     * provider, not from the bytes.
     */
    private String voice(String name) throws Exception {
        File file = new File(mediaDir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        return file.getPath();
    }
}
