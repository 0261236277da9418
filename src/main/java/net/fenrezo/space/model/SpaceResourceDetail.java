/*
 * Holds the details of one shared resource as a Serializable value: sharer fields, URLs, file
 * name, type strings, size, timestamp-like number and a status integer. It has no behaviour beyond
 * plain accessors.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class structure. Adding,
 * removing or retyping fields changes it, and previously serialized instances then fail to
 * deserialize. Every field is a String or a primitive, so the whole object serializes without
 * further work.
 */
public class SpaceResourceDetail implements Serializable {

    private String shareUserId;
    private String shareUserIcon;
    private String id;
    private String url;
    private String shareUserName;
    private String smallUrl;
    /**
     * extType, extIconType, fileTypeName and fileSuffix are independent strings. Nothing here
     * derives one from another or from fileName.
     */
    private String extType;
    private String extIconType;
    /**
     * Stored as a long with no unit or conversion applied here, so producer and consumer must
     * agree on what the number counts.
     */
    private long updateTime;
    private String fileTypeName;
    /**
     * A long, so sizes past the int range are kept exactly. 0 is both the unset default and a
     * possible real size.
     */
    private long fileSize;
    private String fileName;
    private String sourceName;
    /**
     * An integer passed through unchanged, which reads 0 when it was never set.
     */
    private int stickyStatus;
    private String fileKey;
    private String gradeId;
    private String subjectId;
    private String fileSuffix;

    public String getExtIconType() {
        return extIconType;
    }

    public String getExtType() {
        return extType;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public String getFileTypeName() {
        return fileTypeName;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getId() {
        return id;
    }

    public String getShareUserIcon() {
        return shareUserIcon;
    }

    public String getShareUserId() {
        return shareUserId;
    }

    public String getShareUserName() {
        return shareUserName;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public String getSourceName() {
        return sourceName;
    }

    public int getStickyStatus() {
        return stickyStatus;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUrl() {
        return url;
    }

    public void setExtIconType(String extIconType) {
        this.extIconType = extIconType;
    }

    public void setExtType(String extType) {
        this.extType = extType;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public void setFileTypeName(String fileTypeName) {
        this.fileTypeName = fileTypeName;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setShareUserIcon(String shareUserIcon) {
        this.shareUserIcon = shareUserIcon;
    }

    public void setShareUserId(String shareUserId) {
        this.shareUserId = shareUserId;
    }

    public void setShareUserName(String shareUserName) {
        this.shareUserName = shareUserName;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setStickyStatus(int stickyStatus) {
        this.stickyStatus = stickyStatus;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Setters store values as given without checks, so a null or empty URL is kept and returned by
     * getUrl.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
