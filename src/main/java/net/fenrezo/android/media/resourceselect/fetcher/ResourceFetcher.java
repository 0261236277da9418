/*
 * Queries one MediaStore table, images unless fileType is 2, and groups its rows into buckets in a
 * single pass. Each row with a non-empty file path becomes a ResourceItem that goes into the
 * leading all-items bucket and into the bucket for its folder name. A LinkedHashMap keeps the
 * folder buckets in the order each folder first appears in the newest-first query. Every bucket is
 * then sorted and counted before the list is returned.
 */
package net.fenrezo.android.media.resourceselect.fetcher;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.media.resourceselect.model.ResourceBucket;
import net.fenrezo.android.media.resourceselect.model.ResourceItem;

/**
 * Reads the device's images (fileType 1) or videos (fileType 2) from the MediaStore, grouped by
 * folder. The first bucket always holds every item, newest first, so the list is never empty.
 */
public class ResourceFetcher {

    /**
     * Column order matters: getBucketList reads the cursor by position, 0 to 5, in exactly this
     * order.
     */
    private static final String[] PROJECTION = {
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};

    public static List<ResourceBucket> getBucketList(Context context, int fileType) {
        boolean video = fileType == 2;
        ResourceBucket all = newBucket(video ? "所有视频" : "所有图片");
        Map<String, ResourceBucket> buckets = new LinkedHashMap<>();
        Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // A null cursor skips the loop, and the result then holds only the empty all-items bucket
        // with count 0.
        Cursor cursor = context.getContentResolver().query(uri, PROJECTION, null, null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ResourceItem item = new ResourceItem();
                    item.sourcePath = cursor.getString(1);
                    // Rows without a file path are left out of every bucket, so the counts cover
                    // only rows that have one.
                    if (TextUtils.isEmpty(item.sourcePath)) {
                        continue;
                    }
                    item.imageId = cursor.getString(0);
                    item.fileName = cursor.getString(2);
                    item.filesize = cursor.getString(3);
                    // MediaStore gives the date in seconds and multiplying by 1000 turns it into
                    // milliseconds, so 5 becomes 5000.
                    item.modifyDate = cursor.getLong(4) * 1000;
                    item.fileType = fileType;
                    String bucketName = cursor.getString(5);
                    // A null folder name is a valid LinkedHashMap key, so all such rows share one
                    // bucket whose name is null.
                    ResourceBucket bucket = buckets.get(bucketName);
                    if (bucket == null) {
                        bucket = newBucket(bucketName);
                        buckets.put(bucketName, bucket);
                    }
                    bucket.imageList.add(item);
                    all.imageList.add(item);
                }
            } finally {
                cursor.close();
            }
        }
        List<ResourceBucket> result = new ArrayList<>();
        result.add(all);
        result.addAll(buckets.values());
        for (ResourceBucket bucket : result) {
            // Collections.sort uses ResourceItem's own ordering; because the sort is stable, items
            // that compare equal keep the query's newest-first order.
            Collections.sort(bucket.imageList);
            bucket.count = bucket.imageList.size();
        }
        return result;
    }

    private static ResourceBucket newBucket(String name) {
        ResourceBucket bucket = new ResourceBucket();
        bucket.bucketName = name;
        bucket.imageList = new ArrayList<>();
        return bucket;
    }
}
