package net.fenrezo.android.common.upload.model;

/**
 * description: 文件上传
 */

public class Re_FileUpload {

    /**
     * status : false
     * error : 100
     * fileKey : LF_506_b638e9dccd794c458b235ddc5a60ed89.jpg
     * extParam : xibiao
     */

    public boolean status;
    /**
     * Same fields as Re_BlockComplete; names must stay equal to the response keys.
     */
    public int error;
    public String fileKey;
    public String extParam;
}
