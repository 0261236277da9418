/*
 * Covers the video recorder both on its own and as opened from the picker's first cell. Two clicks
 * on the record button start and stop a take. The confirm layout then replaces the record controls
 * and plays the take, and its confirm text finishes the recorder with the file path. The picker
 * receives that result through the shadow and, on mobile data, asks for confirmation before it
 * returns the video. backCamera registers one back-facing camera before each test so the recorder
 * has a camera to open.
 */
package net.fenrezo.android.media.video;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.media.MediaTestBase;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.resourceselect.adapter.ResourceSelectAdapter;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.media.video.player.IjkVideoView;
import net.fenrezo.android.media.video.recorder.VideoConfirmLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The picker's record cell records a video, and the confirmed video reaches the picker's caller. */
public class RecordVideoTest extends MediaTestBase {

    @Before
    public void backCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    @Test
    public void aConfirmedRecordingIsPicked() {
        // Resets the upload-or-load setting first, so the dialog check below does not depend on
        // anything an earlier test stored.
        SettingUtil.resetUploadOrLoad();
        Activity host = host();
        // The cap is one video, and the grid's position 0 is the record cell.
        ResourceSelectHelper.showVideoSelect(host, host.getWindow().getDecorView(), 6, 1);
        Activity picker = follow(host);
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.rv_list_resource_select);
        assertEquals("录像", texts(row(grid, 0).itemView));
        row(grid, 0).itemView.performClick();
        // The picker starts the recorder for a result. Starting that same intent here lets
        // receiveResult match it later.
        Intent recordIntent = nextStarted(picker);
        XLVideoRecordActivity record = (XLVideoRecordActivity) start(recordIntent);

        click(record, R.id.iv_video_recordBtn);
        assertEquals(View.VISIBLE, record.findViewById(R.id.tv_video_time).getVisibility());
        // The second click stops the take: the confirm layout shows and the record container is
        // gone.
        click(record, R.id.iv_video_recordBtn);
        assertEquals(View.VISIBLE, record.findViewById(R.id.fl_video_confirmLayout).getVisibility());
        assertEquals(View.GONE, record.findViewById(R.id.rl_video_recordContainer).getVisibility());

        click(record, R.id.tv_video_rightText);
        Intent recorded = finishedWith(record, Activity.RESULT_OK);
        String path = recorded.getStringExtra(XLVideoRecordActivity.ARG_VIDEO_PATH);
        assertTrue(path.endsWith(".mp4"));

        // Feeds the recorder's own result back to the picker under the intent the picker started,
        // as if the recorder had returned.
        shadowOf(picker).receiveResult(recordIntent, Activity.RESULT_OK, recorded);
        // On mobile data a video not yet uploaded is confirmed first.
        assertTrue(dialogTexts(), dialogTexts().contains("您正在使用移动网络"));
        // Only after the dialog is accepted does the picker finish with the recorded path.
        ShadowDialog.getLatestDialog().findViewById(R.id.android_alert_positive_btn).performClick();
        List<M_Resource> picked = ResourceSelectUtils.processResourceSelect(finishedWith(picker, Activity.RESULT_OK));
        assertEquals(1, picked.size());
        assertEquals(path, picked.get(0).getPath());
    }

    @Test
    public void theRecordedPreviewPlaysAgainAfterThePauseAndStopOfTheScreen() {
        // Each media source reports a 5000 ms duration and no preparation delay, so the shadow
        // player can prepare and play the take at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        Activity host = host();
        XLVideoRecordActivity.start(host, 8);
        Activity record = follow(host);
        click(record, R.id.iv_video_recordBtn);
        click(record, R.id.iv_video_recordBtn);
        VideoConfirmLayout confirm = (VideoConfirmLayout) record.findViewById(R.id.fl_video_confirmLayout);
        IjkVideoView video = (IjkVideoView) confirm.findViewById(R.id.vv_video_player);
        // Idling lets the player prepare and start before isPlaying is checked.
        idle();
        assertTrue(video.isPlaying());

        confirm.pause();
        confirm.resume();
        idle();
        assertTrue(video.isPlaying());
        confirm.pause();
        // A release between pause and resume stands for the screen being stopped; resume must then
        // set up playback from scratch and play again.
        confirm.release();
        confirm.resume();
        idle();
        assertTrue(video.isPlaying());
    }

    @Test
    public void aPickerFullOfImagesRecordsNoVideo() throws Exception {
        Activity host = host();
        holdMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Camera", "a.png", 1000);
        // One pick is allowed across images and videos together, so ticking the single held image
        // uses it up.
        ResourceSelectHelper.showImageAndVideoSelect(host, host.getWindow().getDecorView(), 6, 1, 1);
        AppCompatActivity picker = (AppCompatActivity) follow(host);
        List<Fragment> tabs = picker.getSupportFragmentManager().getFragments();
        // The first fragment is the image tab and the second the video tab. Row 1 of the image
        // grid is a.png, after the camera cell.
        RecyclerView images = (RecyclerView) tabs.get(0).getView().findViewById(R.id.rv_list_resource_select);
        ((ResourceSelectAdapter.ViewHolder) row(images, 1)).ivSelect.performClick();
        RecyclerView videos = (RecyclerView) tabs.get(1).getView().findViewById(R.id.rv_list_resource_select);
        // Row 0 of the video tab is its record cell, which must refuse to open while the cap is
        // reached.
        row(videos, 0).itemView.performClick();

        assertEquals("已达到资源选择数量上限", toast());
        // The refusal starts no recorder.
        assertNull(shadowOf(picker).getNextStartedActivity());
    }

    @Test
    public void cancellingTheRecorderReturnsNothing() {
        Activity host = host();
        XLVideoRecordActivity.start(host, 8);
        Activity record = follow(host);
        click(record, R.id.tv_video_cancel);
        // Cancel ends the recorder with RESULT_CANCELED, and no path is read.
        finishedWith(record, Activity.RESULT_CANCELED);
    }
}
