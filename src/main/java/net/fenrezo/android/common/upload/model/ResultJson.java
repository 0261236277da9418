/*
 * Plain holder for an upload reply in which every field, including status, error and block count,
 * is kept as text. The getters and setters only read and write these fields.
 */
package net.fenrezo.android.common.upload.model;

//返回数据
public class ResultJson {
    private String status;
    private String error;
    private String fileKey;

    private String saveToken;
    private String blocks;

    private String extParam;
    private String blockstatus;//这个用于判断是否所有分块上传完成
    private String host;
    //true/false
    public String getStatus() {
        return status;
    }

    //error码
    public String getError() {
        return error;
    }

    //上传完成的文件名
    public String getFileKey() {
        return fileKey;
    }

    //固定服务器
    public String getHost() {
        return host;
    }

    //上传密匙名
    public String getSaveToken() {
        return saveToken;
    }

    //已经存在的文件分块数
    public String getBlocks() {
        return blocks;
    }

    /**
     * Success means status is exactly the lowercase text "true". A null status, "TRUE" or "false"
     * all give false.
     */
    public boolean isSuccess() {
        return "true".equals(status);
    }

    public String getBlockstatus() {
        return blockstatus;
    }

    public String getExtParam() {
        return extParam;
    }

    public void setExtParam(String extParam) {
        this.extParam = extParam;
    }

    public void setBlockstatus(String blockstatus) {
        this.blockstatus = blockstatus;
    }
    public void setHost(String host) {
        this.host = host;
    }
    public void setStatus(String status) {
        this.status = status;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setBlocks(String blocks) {
        this.blocks = blocks;
    }

    public void setSaveToken(String saveToken) {
        this.saveToken = saveToken;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }
}
