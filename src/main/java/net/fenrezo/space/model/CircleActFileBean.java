/*
 * Holds one picture or video of an activity or space album, or a date title row that heads a day's
 * files in the same list. It implements Serializable so it can be put in an Intent or Bundle.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

import net.fenrezo.android.extension.adapter.M_EmptyHolderFeature;

/**
 * A picture or video of an activity or space album (circle/getFiles, circle/space/getFiles):
 * type 1 image, 2 video. A row with titleTime set is the date title above a day's files.
 */
public class CircleActFileBean extends M_EmptyHolderFeature implements Serializable {

    /**
     * key is the file's key, while url and smallUrl are the addresses the album shows it from.
     */
    private String key;
    private String url;
    private String smallUrl;
    /**
     * 1 means image and 2 video. A date title row is told apart by titleTime, not by this value.
     */
    private int type;
    private String fileName;
    /**
     * fileSize is a string, so any arithmetic on sizes needs it parsed first.
     */
    private String fileSize;
    private String suffix;
    private String shareUserId;
    /**
     * createTime is a long, so files can be ordered by time, while the title row carries its day
     * as the text in titleTime.
     */
    private long createTime;
    /**
     * A non-null titleTime marks the row as a date title above that day's files. File rows leave
     * it null.
     */
    private String titleTime;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getShareUserId() {
        return shareUserId;
    }

    public void setShareUserId(String shareUserId) {
        this.shareUserId = shareUserId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getTitleTime() {
        return titleTime;
    }

    public void setTitleTime(String titleTime) {
        this.titleTime = titleTime;
    }
}
