/*
 * Drives the resource picker, opened either through ResourceSelectHelper or directly with a select
 * type. Media placed with holdMedia at given times must list newest first behind a leading camera
 * cell. The folder popup must filter the grid, and the cloud tab must list the logged-in user's
 * disk files. The done button must return the ticked items through
 * ResourceSelectUtils.processResourceSelect. tick clicks a cell's selection mark and then idles,
 * so that the title and the adapter settle before the next assertion.
 */
package net.fenrezo.android.media.resourceselect;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.media.MediaTestBase;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectActivity;
import net.fenrezo.android.media.resourceselect.adapter.ResourceSelectAdapter;
import net.fenrezo.android.media.resourceselect.constants.SelectType;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;

import org.junit.Test;


import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The picker lists the device's media and the cloud disk, keeps its limits and returns the picks. */
public class ResourcePickerTest extends MediaTestBase {

    @Test
    public void picksImagesNewestFirstAndReturnsThemToTheCaller() throws Exception {
        Activity host = host();
        // The last argument orders the items. 3000 is the newest, so positions 1, 2 and 3 hold
        // new, mid and old after the camera cell at 0.
        holdMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Camera", "old.png", 1000);
        String newest = holdMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Screenshots", "new.png", 3000);
        String middle = holdMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Camera", "mid.png", 2000);

        // The last argument caps the picks at 2, which appears as the denominator of the done
        // title checked below.
        ResourceSelectHelper.showImageSelect(host, host.getWindow().getDecorView(), 5, 2);
        Activity picker = follow(host);
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.rv_list_resource_select);
        row(grid, 3);
        assertEquals("所有图片", ((TextView) picker.findViewById(R.id.tv_bucket_choose)).getText().toString());
        assertEquals("拍照", texts(row(grid, 0).itemView));

        tick(grid, 1);
        tick(grid, 2);
        assertEquals("完成 (2/2)", ((TextView) picker.findViewById(R.id.title_right_text)).getText().toString());
        // A third tick would go past the cap of 2, so the picker refuses it with a toast and
        // leaves position 3 unselected.
        tick(grid, 3);
        assertEquals("已达到图片选择数量上限", toast());
        assertFalse(((ResourceSelectAdapter.ViewHolder) row(grid, 3)).ivSelect.isSelected());

        click(picker, R.id.title_right_text);
        Intent data = finishedWith(picker, Activity.RESULT_OK);
        // The returned list matches positions 1 and 2 in that order: the newest image first, then
        // the middle one.
        List<M_Resource> picked = ResourceSelectUtils.processResourceSelect(data);
        assertEquals(2, picked.size());
        assertEquals(newest, picked.get(0).getPath());
        assertEquals(middle, picked.get(1).getPath());
        // Device images come back with filetype "6", the same code OpenResourceTest uses for
        // pictures.
        assertEquals("6", picked.get(0).getFiletype());
    }

    @Test
    public void theFolderListShowsOneFolder() throws Exception {
        Activity host = host();
        holdMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Camera", "a.png", 1000);
        String shot = holdMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Screenshots", "b.png", 2000);
        holdMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Camera", "c.png", 3000);

        ResourceSelectHelper.showImageSelect(host, host.getWindow().getDecorView(), 5, 9);
        Activity picker = follow(host);
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.rv_list_resource_select);
        row(grid, 3);
        click(picker, R.id.tv_bucket_choose);
        PopupWindow folders = shadowOf(app()).getLatestPopupWindow();
        ListView list = (ListView) folders.getContentView();
        // The all-images entry comes first with the total of 3, then each folder with its own
        // count; Camera holds a.png and c.png.
        assertEquals("所有图片（3张图片） | Camera（2张图片） | Screenshots（1张图片）", texts(list));

        // Position 2 is Screenshots. Its grid holds the camera cell plus b.png, which gives the
        // count of 2, and position 1 is the screenshot.
        list.performItemClick(list.getChildAt(2), 2, 2);
        idle();
        assertFalse(folders.isShowing());
        assertEquals("Screenshots", ((TextView) picker.findViewById(R.id.tv_bucket_choose)).getText().toString());
        assertEquals(2, grid.getAdapter().getItemCount());
        tick(grid, 1);
        click(picker, R.id.title_right_text);
        List<M_Resource> picked = ResourceSelectUtils.processResourceSelect(finishedWith(picker, Activity.RESULT_OK));
        assertEquals(shot, picked.get(0).getPath());
    }

    @Test
    public void theCloudTabListsTheUsersFilesAndReturnsThem() {
        // Logs in as EDUCATION_STAFF so that the cloud tab has a user whose disk it can list.
        logIn(EDUCATION_STAFF);
        Activity host = host();
        Intent intent = new Intent(host, XLResourceSelectActivity.class);
        // No cap is passed here, and the done title below shows 9 as the cap.
        intent.putExtra("PARAM_SELECT_TYPE", SelectType.THIRD_PARTY);
        host.startActivityForResult(intent, 5);
        Activity picker = follow(host);
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.rv_list_resource_select);
        row(grid, 3);
        // The cloud grid has four items and no camera cell, so position 0 is already a file, the
        // one with disk id 9001.
        assertEquals(4, grid.getAdapter().getItemCount());

        tick(grid, 0);
        tick(grid, 1);
        assertEquals("完成 (2/9)", ((TextView) picker.findViewById(R.id.title_right_text)).getText().toString());
        click(picker, R.id.title_right_text);
        ArrayList<M_Resource> picked = ResourceSelectUtils.processResourceSelect(finishedWith(picker, Activity.RESULT_OK));
        assertEquals(2, picked.size());
        // Cloud picks carry a diskId, a filename and a url from the listing instead of a local
        // path.
        assertEquals("9001", picked.get(0).getDiskId());
        assertEquals("春晓教案.docx", picked.get(0).getFilename());
        assertEquals("9002", picked.get(1).getDiskId());
        assertTrue(picked.get(1).getUrl().endsWith("/yun/9002.png"));
    }

    @Test
    public void anEmptyDeviceShowsOnlyTheCameraCell() {
        Activity host = host();
        // No holdMedia call is made, so the device holds no images.
        ResourceSelectHelper.showImageSelect(host, host.getWindow().getDecorView(), 5, 9);
        Activity picker = follow(host);
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.rv_list_resource_select);
        row(grid, 0);
        waitUntil("the empty folder", () -> "所有图片".equals(((TextView) picker.findViewById(R.id.tv_bucket_choose)).getText().toString()));
        // Once the empty all-images folder has loaded, only the camera cell remains.
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    /**
     * Clicks the selection mark, not the cell itself, which would act differently, as the camera
     * and record cells show.
     */
    private void tick(RecyclerView grid, int position) {
        ((ResourceSelectAdapter.ViewHolder) row(grid, position)).ivSelect.performClick();
        idle();
    }
}
