package net.fenrezo.android.media;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import net.fenrezo.xueleed.AppTestBase;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device side of the media tests: the MediaStore rows the device holds, real files for them,
 * and a plain screen that starts the media screens for a result as the app's screens do.
 */
public abstract class MediaTestBase extends AppTestBase {

    /** A caller screen. */
    public static class HostActivity extends Activity {
    }

    /** The MediaStore's images and videos, as rows of the columns asked for. */
    public static class FakeMediaStore extends ContentProvider {
        static final Map<String, List<Map<String, Object>>> ROWS = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            List<Map<String, Object>> rows = ROWS.get(uri.toString());
            if (rows != null) {
                for (Map<String, Object> row : rows) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = row.get(projection[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    protected File mediaDir;

    protected HostActivity host() {
        FakeMediaStore.ROWS.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        mediaDir = new File(app().getExternalFilesDir(null), "DCIM");
        mediaDir.mkdirs();
        return launch(HostActivity.class);
    }

    /** Puts a file the device holds in the MediaStore (images or videos) and returns its path. */
    protected String holdMedia(Uri table, String bucket, String name, long modifiedSeconds) throws IOException {
        File file = new File(new File(mediaDir, bucket), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Map<String, Object> row = new HashMap<>();
        List<Map<String, Object>> rows = FakeMediaStore.ROWS.get(table.toString());
        if (rows == null) {
            rows = new ArrayList<>();
            FakeMediaStore.ROWS.put(table.toString(), rows);
        }
        row.put(MediaStore.MediaColumns._ID, rows.size() + 1);
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, modifiedSeconds);
        row.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, bucket);
        rows.add(row);
        return file.getPath();
    }

    /** The result an activity finished with, handed to its caller as onActivityResult would. */
    protected Intent finishedWith(Activity activity, int resultCode) {
        waitUntil(activity.getClass().getSimpleName() + " to finish", activity::isFinishing);
        assertTrue("result code " + shadowOf(activity).getResultCode(), shadowOf(activity).getResultCode() == resultCode);
        return shadowOf(activity).getResultIntent();
    }

    /** The holder at an adapter position of a list once it shows that many rows. */
    protected RecyclerView.ViewHolder row(RecyclerView list, int position) {
        waitUntil("row " + position, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > position
                && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }
}
