// Stand-in for RongCloud's io.rong.imkit.model.FileInfo (IMKit, not served by any public registry): a
// file picked in FileManagerActivity.
package io.rong.imkit.model;

import java.io.File;
import java.io.Serializable;

public class FileInfo implements Serializable {

    private final String filePath;
    private final long fileSize;
    private final String suffix;

    public FileInfo(File file) {
        filePath = file.getAbsolutePath();
        fileSize = file.length();
        int dot = file.getName().lastIndexOf('.');
        suffix = dot < 0 ? "" : file.getName().substring(dot + 1);
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    /** The part of the name after its last dot, e.g. "pdf"; "" when there is none. */
    public String getSuffix() {
        return suffix;
    }
}
