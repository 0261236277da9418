/*
 * Holds a folder's name, full path and last-modified time through plain setters and getters that
 * store and return values without any checks.
 */
package net.fenrezo.android.extension.download;

public class LocalFolderModel {
    private int mChildFolderCount;

    // 文件夹名字
    private String mName;

    // 文件夹完整路径
    private String mPath;

    // 文件夹上回修改时间
    private long mLastModifyTime;

    // 更改文件夹名字
    public void setName(String name) {
        mName = name;
    }

    // 更改文件夹完整路径
    public void setPath(String path) {
        mPath = path;
    }

    // 设置上回修改时间
    public void setLastModifyTime(long lastModifyTime) {
        mLastModifyTime = lastModifyTime;
    }

    public long getLastModifyTime() {
        return mLastModifyTime;
    }

    public String getName() {
        return mName;
    }

    public String getPath() {
        return mPath;
    }
}
