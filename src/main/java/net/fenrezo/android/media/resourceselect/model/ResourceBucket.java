/*
 * Serializable model of one media folder, holding its display name, a count field and the list of
 * resource items inside it.
 */
package net.fenrezo.android.media.resourceselect.model;

import java.io.Serializable;
import java.util.List;

/**
 * 媒体类资源文件夹对象，包括图片,视频等
 *
 * @see ResourceBucket
 */
public class ResourceBucket implements Serializable {
    private static final long serialVersionUID = -6930574978158998742L;

    public int count = 0;
    public String bucketName;
    public List<ResourceItem> imageList;
}
