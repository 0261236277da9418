package net.fenrezo.android.common.upload.model;

/**
 * description: 分片上传
 */

public class Re_BlockUpload {


    /**
     * status : false
     * error : 0
     */

    public boolean status;
    /**
     * Field names mirror the response keys shown above; keep them matching.
     */
    public int error;
}
