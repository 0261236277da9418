package net.fenrezo.android.common.upload.model;

/**
 * description: 分片上传完成
 */

public class Re_BlockComplete {

    /**
     * status : false
     * error : 100
     * fileKey : LF_506_b638e9dccd794c458b235ddc5a60ed89.jpg
     * extParam : xibiao
     */

    public boolean status;
    /**
     * Field names mirror the response keys shown above; keep them matching.
     */
    public int error;
    public String fileKey;
    public String extParam;
}
