/*
 * Pins the behaviour of shared helpers: base64 route encoding, pinyin initials, a resource's file
 * type code, HTML attribute matching, file-size and score formatting, file names and types taken
 * from URLs, and day counting across a clock change.
 */
package net.fenrezo.android.common.tools;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.xueleed.AppTestBase;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The rules the shared tools give the jobs above them. */
public class ToolsTest extends AppTestBase {

    @Test
    public void theToolsKeepTheirRules() {
        // Route values travel as URL-safe base64.
        String sent = FormatUtils.base64Str("三年级(1)班/期中?");
        // URL-safe means no '/', '+' or '=' padding may appear, and the round trip must restore
        // the exact text.
        assertFalse(sent.contains("/") || sent.contains("+") || sent.contains("="));
        assertEquals("三年级(1)班/期中?", FormatUtils.deBase64Str(sent));

        // Contacts sort by the first letter of the name's reading.
        assertEquals("l", PinyinUtil.getFirstChar("李小明"));
        // Each Chinese character gives the first letter of its reading, Latin letters are kept as
        // they are and the '!' is dropped.
        assertEquals("wlabc", PinyinUtil.cn2FirstSpell("王丽abc!"));

        // The server's type codes of files.
        assertEquals("5", M_Resource.fromAudioPath("/sdcard/r.mp3", "12").getFiletype());

        // Double and single quotes, a self-closing tag and another attribute before src must all
        // be matched, in document order.
        assertEquals(Arrays.asList("a.png", "b.jpg"),
                HtmlUtil.matchAttr("<p><img src=\"a.png\"> x <img class='c' src='b.jpg'/></p>", "img", "src"));
        // 2048 bytes is 2 × 1024, shown in whole kilobytes.
        assertEquals("2kb", FileUtil.formatFileSize(2048));
    }

    @Test
    public void urlsWithQueriesAndPlainFilesDoNotCrash() throws Exception {
        // The query must be cut off first: otherwise the slash in p=x/y would give the name y, and
        // the dot in v=1.2 would give the type 2.
        assertEquals("a.png", FileUtil.getFileFullNameByUrl("http://h/a.png?p=x/y"));
        assertEquals("png", FileUtil.getFileTypeByUrl("http://h/a.png?v=1.2"));
        File file = File.createTempFile("tools", ".txt");
        // Once the file is deleted, cleanDir on its path is expected to answer false rather than
        // throw.
        FileUtil.delete(file.getPath());
        assertFalse(FileUtil.cleanDir(file));
    }

    @Test
    public void scoresKeepTheirTenths() {
        // One decimal is kept, the sign survives and a whole value loses its '.0'.
        assertEquals("-3.5", FormatUtils.formatFloat(-3.5F));
        assertEquals("3.1", FormatUtils.formatFloat(3.1F));
        assertEquals("3", FormatUtils.formatFloat(3F));
    }

    @Test
    public void theDayTheClocksGoForwardStillCountsAsOne() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is swapped so the two instants fall across a clock change, and finally
        // restores it so later tests do not run in that zone. The instants are 82,800,000 ms
        // apart, less than one 86,400,000 ms day, so the expected 1 means daysDiff counts calendar
        // days rather than dividing milliseconds.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // Noon on 9 and 10 March 2024, 23 hours apart.
            assertEquals(1, DateTimeUtil.daysDiff(1710003600000L, 1710086400000L));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
