/*
 * Serializable model of one selectable media file, holding its local or cloud path, identifiers,
 * type code, size and modification time; ordering is by modification time and identity is by
 * sourcePath alone.
 */
package net.fenrezo.android.media.resourceselect.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * 媒体类资源对象，包括图片,视频等
 *
 * @see ResourceItem
 */
public class ResourceItem implements Serializable, Comparable {

    private static final long serialVersionUID = -1488567541115305971L;
    public String imageId;
    public String sourcePath;
    public boolean isSelected;

    public int fileType; //FILE_TYPE_PHOTO = 1; FILE_TYPE_VIDEO = 2; FILE_TYPE_AUDIO = 3;
    public String fileName;
    public String diskId;
    public String filekey;
    public String filesize;
    public String smallUrl; //图片缩略图地址
    public long modifyDate; //文件最后修改时间


    /**
     * Orders newest first: if this item has modifyDate 5 and o has 9, the result is 1, so this
     * item sorts after o; a non-ResourceItem argument always compares as -1.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        int compareResult = -1;
        if (o instanceof ResourceItem) {
            ResourceItem objItem = (ResourceItem) o;
            if (objItem.modifyDate == this.modifyDate) {
                compareResult = 0;
            } else if (objItem.modifyDate > this.modifyDate) {
                compareResult = 1;
            }
        }
        return compareResult;
    }

    /**
     * Two items are equal only when their sourcePath strings match, so the same file reached
     * through different ids still counts as one item.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        ResourceItem that = (ResourceItem) obj;
        return this.sourcePath.equals(that.sourcePath);
    }

    /**
     * Hashes sourcePath alone to stay consistent with equals, so sets and maps treat items with
     * the same path as duplicates.
     */
    @Override
    public int hashCode() {
        return sourcePath.hashCode();
    }
}
