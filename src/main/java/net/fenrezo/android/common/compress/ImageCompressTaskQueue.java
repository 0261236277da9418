/*
 * For each image path, reuses an existing thumbnail or builds one on the default executor, then
 * records the thumbnail's MD5 with the upload helper. Every branch calls loadMore to give back the
 * slot getTask took, so the next queued path can start; an empty path just gives it back.
 */
package net.fenrezo.android.common.compress;

import android.text.TextUtils;

import java.io.File;

import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.upload.UploadDataHelper;
import net.fenrezo.android.core.concurrent.XLExecutor;

public class ImageCompressTaskQueue extends SimpleTaskQueue {
    public ImageCompressTaskQueue() {
        super(2);
    }

    @Override
    public void processTask(String url) {
        if (TextUtils.isEmpty(url)) {
            loadMore();
        } else {
            String thumbUrl = ImageCompressManager.getThumbUrl(url);
            final File thumbFile = new File(thumbUrl);
            if (thumbFile.exists()) {
                UploadDataHelper.getInstance().addThumbImageMd5(thumbFile);
                loadMore();
            } else {
                XLExecutor.DEFAULT.execute(new Runnable() {
                    @Override
                    public void run() {
                        File imageThumbFile = BitmapUtil.compressImageThumb(url, thumbUrl);
                        // The slot is freed before the MD5 is recorded, so the next compression
                        // can begin meanwhile.
                        loadMore();
                        UploadDataHelper.getInstance().addThumbImageMd5(imageThumbFile);
                    }
                });
            }
        }
    }
}
