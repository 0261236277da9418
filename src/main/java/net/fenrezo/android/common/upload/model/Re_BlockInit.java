package net.fenrezo.android.common.upload.model;

/**
 * description: 分片上传初始化
 */

public class Re_BlockInit {


    /**
     * status : true
     * error : 0
     * savetoken : MockSavetoken
     */

    public boolean status;
    public int error;
    /**
     * Not in the sample response above; stays null unless the server sends it.
     */
    public String host;
    public String savetoken;
}
