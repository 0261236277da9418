package net.fenrezo.android.extension.download;

/**
 * Keeps the folder list and the folder history of the folder browser in step.
 */
public interface IFolderBrowserListener {

    /**
     * The list went down into this folder.
     */
    void goChildFolder(String path);

    /**
     * The history went back to this folder: the list shows its subfolders.
     */
    void refreshList(String path);
}
