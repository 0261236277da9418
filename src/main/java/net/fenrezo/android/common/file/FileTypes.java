package net.fenrezo.android.common.file;

/**
 * Checks on the server's file-type codes (see XLFileExtension).
 */
public class FileTypes {

    public static boolean isFileImage(String typeCode) {
        return XLFileExtension.TYPE_IMAGE.equals(typeCode);
    }

    public static boolean isFileVideo(String typeCode) {
        return XLFileExtension.TYPE_VIDEO.equals(typeCode);
    }
}
