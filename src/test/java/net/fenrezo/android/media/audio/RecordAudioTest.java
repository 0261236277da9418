/*
 * Drives the audio record screen through its one button and checks what it gives back. A full take
 * reaches the caller as an MP3 path and a length in milliseconds, and a take under a second is
 * dropped with a toast while the screen returns to its idle label. A warning toast appears as the
 * recorded time nears the limit. Each test opens the screen with show on the host, follows the
 * host to it and then clicks or calls into it.
 */
package net.fenrezo.android.media.audio;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.media.MediaTestBase;
import net.fenrezo.android.media.R;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The record screen records an MP3 and hands the caller its path and length. */
public class RecordAudioTest extends MediaTestBase {

    @Test
    public void aRecordingReachesTheCaller() {
        Activity host = host();
        RecordAudioActivity.show(host, 23, false, 120L);
        Activity record = follow(host);
        assertEquals("点击录音", text(record, R.id.text));

        // Taken before the first click, so the span measured below bounds any length the screen
        // can report, since recording cannot begin earlier than this.
        long before = System.currentTimeMillis();
        click(record, R.id.btn);
        // The time label becoming visible is the sign that recording has begun, and the two-second
        // wait is counted from here rather than from the click.
        waitUntil("the recording", () -> record.findViewById(R.id.time).getVisibility() == View.VISIBLE);
        // 2200 ms rather than 2000 leaves a margin, so the reported length clears the 2000 ms
        // floor asserted below.
        long end = System.currentTimeMillis() + 2200;
        waitUntil("two seconds of recording", () -> System.currentTimeMillis() >= end);
        click(record, R.id.btn);
        // A slow machine may run the clicks further apart than the two seconds waited for.
        long took = System.currentTimeMillis() - before;
        // action_view showing means the take was kept; its time label is read before uploading so
        // it can be checked against the returned length.
        waitUntil("the take", () -> record.findViewById(R.id.action_view).getVisibility() == View.VISIBLE);
        String shown = text(record, R.id.time);

        click(record, R.id.upload);
        // The upload result code is 1, which is not Activity.RESULT_OK (-1).
        Intent data = finishedWith(record, 1);
        File mp3 = new File(data.getStringExtra(RecordAudioActivity.ARG_PATH));
        assertTrue(mp3.getName().endsWith(".mp3"));
        assertTrue(mp3.length() > 0);
        long millis = data.getLongExtra(RecordAudioActivity.ARG_TIME, 0);
        // The length must cover the two seconds waited and cannot exceed the wall-clock span since
        // before; the message prints both values when this fails.
        assertTrue("length " + millis + " of " + took, millis >= 2000 && millis <= took);
        // The label shows whole seconds, truncated: a 2350 ms take gives 2350 / 1000 = 2 and must
        // read 00:00:02.
        assertEquals(String.format("00:00:%02d", millis / 1000), shown);
    }

    @Test
    public void aTakeUnderOneSecondIsDropped() {
        Activity host = host();
        RecordAudioActivity.show(host, 23, false);
        Activity record = follow(host);
        click(record, R.id.btn);
        waitUntil("the recording", () -> record.findViewById(R.id.time).getVisibility() == View.VISIBLE);
        // Stopping straight after the start makes a take far shorter than one second.
        click(record, R.id.btn);
        waitUntil("the refusal", () -> "录音时间过短".equals(toast()));
        // No take is kept, and the prompt is back to the same idle label the first test checks on
        // opening.
        assertEquals(View.GONE, record.findViewById(R.id.action_view).getVisibility());
        assertEquals("点击录音", text(record, R.id.text));
    }

    @Test
    public void tenSecondsBeforeTheLimitTheUserIsWarned() {
        Activity host = host();
        RecordAudioActivity.show(host, 23, false, 120L);
        RecordAudioActivity record = (RecordAudioActivity) follow(host);
        // Calls recordKeepTime directly with elapsed milliseconds instead of recording. With 120
        // passed to show, 100000 leaves 20 s and raises no toast, while 110000 leaves 10 s and
        // raises the warning.
        record.recordKeepTime(100000);
        assertEquals(null, toast());
        record.recordKeepTime(110000);
        assertEquals("还可以再说10秒", toast());
    }

    /**
     * Reads a TextView's text as a String; an id that belongs to another kind of view fails with
     * ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
