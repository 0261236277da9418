/*
 * Plays audio through the app's shared players, on Robolectric's MediaPlayer, which reports every
 * source as five seconds long. The first test opens an mp3 through FileIntentUtils.showFile, which
 * leads to AudioPreviewActivity. It follows the shared XLAudioController through playing, a pause
 * toggle, a resume toggle and the end after five seconds of main-looper time. The second test
 * reads a duration through XLMediaPlayerHelper's callback and checks that release ends its player.
 */
package net.fenrezo.android.media.audio;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.TextView;

import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.media.XLMediaPlayerHelper;
import net.fenrezo.android.media.MediaTestBase;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.resourceselect.helper.FileIntentUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An audio file opens in the preview screen and plays, pauses and ends on the platform's MediaPlayer. */
public class AudioPlaybackTest extends MediaTestBase {

    @Test
    public void anAudioFilePlaysPausesAndEnds() throws Exception {
        // The device's media player knows the file as five seconds long, ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // The controller singleton must exist before the preview screen uses it.
        waitUntil("the audio player", () -> XLAudioController.getInstance() != null);
        Activity host = host();
        File voice = new File(mediaDir, "voice.mp3");
        // The bytes themselves do not matter, since the media info provider gives every source the
        // same duration.
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write(new byte[1024]);
        }

        FileIntentUtils.showFile(host, null, voice.getPath(), host.getWindow().getDecorView());
        Activity preview = follow(host);
        assertTrue(preview instanceof AudioPreviewActivity);
        XLAudioController player = XLAudioController.getInstance();
        waitUntil("playback", player::isPlaying);

        // A label between 00:00:01 and 00:00:04 shows that playback is running but has not reached
        // its five-second end.
        waitUntil("the time", () -> ((TextView) preview.findViewById(R.id.time)).getText().toString().matches("00:00:0[1-4]"));

        click(preview, R.id.btn);
        assertEquals(XLAudioController.PlayerStatus.pause, player.getPlayerStatus());
        click(preview, R.id.btn);
        assertTrue(player.isPlaying());

        // Idling the main looper for the full five seconds lets the player run to completion.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitUntil("the end", () -> player.getPlayerStatus() == XLAudioController.PlayerStatus.done);
    }

    @Test
    public void theSharedPlayerGivesTheDurationOfAFileAndIsReleased() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        host();
        File voice = new File(mediaDir, "take.mp3");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write(new byte[1024]);
        }
        XLMediaPlayerHelper helper = XLMediaPlayerHelper.getInstance();
        helper.setMediaPath(voice.getPath());
        // A one-element array lets the lambda store the result, because a lambda can only capture
        // effectively final locals.
        int[] duration = new int[1];
        helper.getAudioDuration(voice.getPath(), millis -> duration[0] = millis);
        // Runs the queued callback that delivers the 5000 ms.
        idle();
        assertEquals(5000, duration[0]);

        MediaPlayer player = helper.getPlayer();
        helper.release();
        // release() takes the helper's player to the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
