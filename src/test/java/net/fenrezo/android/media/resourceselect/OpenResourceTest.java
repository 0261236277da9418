/*
 * Exercises FileIntentUtils.showFile and DownloadActivity. A remote document URL goes through the
 * download screen, which must start an ACTION_VIEW intent for the saved file and then finish,
 * while a failing URL shows a toast and finishes. Opening the same URL a second time must reuse
 * the file. A path already on disk with open set to false is handed back as result 1 without
 * starting anything. A list of resources is routed by the filetype at the chosen position, either
 * to the image gallery or to the video player.
 */
package net.fenrezo.android.media.resourceselect;

import android.app.Activity;
import android.content.Intent;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.media.MediaTestBase;
import net.fenrezo.android.media.resourceselect.activity.DownloadActivity;
import net.fenrezo.android.media.resourceselect.helper.FileIntentUtils;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.media.video.XLVideoActivity;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A resource opens by its type; a document not on the device is downloaded first. */
public class OpenResourceTest extends MediaTestBase {

    /**
     * The test expects this .docx URL to be viewed with the type application/msword.
     */
    private static final String DOC_URL = "http://download.example/yun/9001.docx";

    @Test
    public void aCloudDocumentIsDownloadedThenOpenedInTheSystemApp() throws Exception {
        Activity host = host();
        FileIntentUtils.showFile(host, DOC_URL, null, host.getWindow().getDecorView());
        Activity download = follow(host);
        assertTrue(download instanceof DownloadActivity);

        // A one-element array lets the lambda store the intent it polls for, because locals
        // captured by a lambda must be effectively final.
        Intent[] viewer = new Intent[1];
        // Polls until the download screen starts another activity; the assignment inside the
        // condition keeps that intent for the checks below.
        waitUntil("the document to open", () -> (viewer[0] = nextStarted(download)) != null);
        assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
        assertEquals("application/msword", viewer[0].getType());
        // Reads the viewed content through the app's ContentResolver, so the Uri must be one the
        // app itself can open, and compares the bytes as UTF-8.
        assertEquals("春眠不觉晓，处处闻啼鸟。", new String(app().getContentResolver().openInputStream(viewer[0].getData()).readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(download.isFinishing());

        // Opening the same URL again must start a viewer for the same Uri at once, with no
        // polling, so the earlier download is reused.
        FileIntentUtils.showFile(host, DOC_URL, null, host.getWindow().getDecorView());
        Activity again = follow(host);
        Intent reopened = nextStarted(again);
        assertEquals(viewer[0].getData(), reopened.getData());
    }

    @Test
    public void aFailedDownloadSaysSoAndCloses() {
        Activity host = host();
        FileIntentUtils.showFile(host, "http://download.example/yun/missing.pdf", null, host.getWindow().getDecorView());
        Activity download = follow(host);
        waitUntil("the failure", () -> "下载失败".equals(toast()));
        assertTrue(download.isFinishing());
    }

    @Test
    public void aFileAlreadyHereIsHandedBackWhenItIsNotToBeOpened() throws Exception {
        Activity host = host();
        File file = new File(mediaDir, "9001.docx");
        Files.write(file.toPath(), "春眠不觉晓".getBytes(StandardCharsets.UTF_8));
        // Starts DownloadActivity directly with its raw extras url, path and open, without going
        // through showFile.
        Activity download = start(new Intent(host, DownloadActivity.class).putExtra("url", DOC_URL)
                .putExtra("path", file.getPath()).putExtra("open", false));
        // The file already exists at path and open is false, so the screen finishes with result 1
        // and echoes the path.
        assertEquals(file.getPath(), finishedWith(download, 1).getStringExtra("path"));
        assertNull(nextStarted(download));
    }

    @Test
    public void imagesOpenAsAGalleryAndVideosInThePlayer() {
        Activity host = host();
        List<M_Resource> resources = new ArrayList<>();
        // Filetype "6" marks the two pictures and "4" the video; the list mixes them so that the
        // route depends on the chosen position.
        resources.add(resource("http://download.example/yun/a.png", "6"));
        resources.add(resource("http://download.example/yun/9003.mp4", "4"));
        resources.add(resource("http://download.example/yun/9002.png", "6"));
        // Index 2 is the second picture, and the gallery must show it as 2 of 2 because the video
        // is left out of the count.
        FileIntentUtils.showFile(host, resources, 2, host.getWindow().getDecorView());
        Activity gallery = follow(host);
        assertTrue(gallery instanceof XLImagePreviewActivity);
        assertEquals("XLImagePreviewActivity: 2/2", describe(gallery));

        FileIntentUtils.showFile(host, resources, 1, host.getWindow().getDecorView());
        // Index 1 is the video, which goes to XLVideoActivity with its URL under video_url instead
        // of opening the gallery.
        Intent player = nextStarted(host);
        assertEquals(XLVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://download.example/yun/9003.mp4", player.getStringExtra("video_url"));
    }

    /**
     * Builds a resource with only its url and filetype set; every other field keeps its default.
     */
    private static M_Resource resource(String url, String fileType) {
        M_Resource resource = new M_Resource();
        resource.setUrl(url);
        resource.setFiletype(fileType);
        return resource;
    }
}
