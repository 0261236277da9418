package net.fenrezo.android.extension.download;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the folders that are not hidden.
 */
public class DirFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isDirectory() && !file.isHidden();
    }
}
