/*
 * Describes one file attachment that may live locally in path, in cloud storage in url, or in
 * both, with metadata such as type, size, duration and checksums. The factory methods fill the
 * name, extension and type from a path or URL through FileUtil and XLFileExtension. setPath(File)
 * and setCloudUrl do the same for a single location. Equality is loose: the id, key and path
 * fields only block a match when both sides hold different values, while url must match, so
 * hashCode hashes url alone. Helpers pick the first non-empty location, name, thumbnail or
 * checksum, and toJson builds a server map.
 */
package net.fenrezo.android.common.model;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.HashMap;

import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.FileUtil;

public class M_Resource implements Serializable {

    private String fileId;
    private String diskId;
    private String filekey;
    private String resourceType;
    private String fileextension;
    private String filetype;
    private String filesize;
    private String filename;
    private String totaltime;

    private String resolution;
    private String smallurl;
    private String url; // 云盘地址
    private String path; //本地文件地址
    private String fileFlag;

    /**
     * Public selection flag, kept out of equals, hashCode and toJson.
     */
    public boolean isSelected;
    private String fileClass;
    private String studentName;
    private String sort;

    private String sourceMd5;
    private String fileMd5;
    private String mediaData;

    private int mediaId;

    /**
     * Path and byte size of a locally made thumbnail. getLocalThumbOrSource reads the path, and
     * toJson sends neither field.
     */
    private String mLocalThumbPath;
    private long mLocalThumbFileSize;

    public M_Resource() {
    }

    /**
     * Builds a local resource with no size set. filetype comes from XLFileExtension.getFileType,
     * passed through ConvertUtil.toIntForServer and stored as its decimal text.
     */
    public static M_Resource fromPath(String path) {
        M_Resource resource = new M_Resource();
        resource.setPath(path);
        resource.setFilename(FileUtil.getFileFullNameByUrl(path));
        resource.setFileextension(XLFileExtension.getFileExtension(path));
        resource.setFiletype(ConvertUtil.toIntForServer(XLFileExtension.getFileType(path)) + "");
        return resource;
    }

    public static M_Resource fromAudioPath(String path, String totalTime) {
        M_Resource resource = new M_Resource();
        resource.setPath(path);
        resource.setFilename(FileUtil.getFileFullNameByPath(path));
        resource.setFileextension(XLFileExtension.getFileExtension(path));
        resource.setFiletype(XLFileExtension.TYPE_AUDIO);
        // File.length() returns 0 when the file does not exist, so a missing recording gets size
        // "0" rather than an error.
        resource.setFilesize(new File(path).length() + "");
        resource.setTotaltime(totalTime);
        return resource;
    }

    /**
     * The URL is stored in path, not url, so url stays null. getAvailablePathOrUrl still returns
     * it, but equals will not match this object to any other instance.
     */
    public static M_Resource fromAudioUrl(String url, String totalTime) {
        M_Resource resource = new M_Resource();
        resource.setPath(url);
        resource.setFilename(FileUtil.getFileFullNameByUrl(url));
        resource.setFileextension(XLFileExtension.getFileExtension(url));
        resource.setFiletype(XLFileExtension.TYPE_AUDIO);
        resource.setTotaltime(totalTime);
        return resource;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        M_Resource resource = (M_Resource) o;

        // Example: with both urls "u", a path of "/a" on one side and null on the other still
        // passes this chain. "/a" against "/b" fails at the path check.
        if (!(diskId == null || resource.diskId == null || diskId.equals(resource.diskId)))
            return false;
        if (!(fileId == null || resource.fileId == null || fileId.equals(resource.fileId)))
            return false;
        if (!(path == null || resource.path == null || path.equals(resource.path))) return false;
        if (!(filekey == null || resource.filekey == null || filekey.equals(resource.filekey)))
            return false;
        // url must be present on both sides and equal
        if (url == null || resource.url == null || !url.equals(resource.url)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Only url must match in equals; the other keys may be null on one side.
        return url != null ? url.hashCode() : 0;
    }

    /**
     * 是否录音
     *
     * @return
     */
    public boolean isTape() {
        // Delegates to CommonUtil.isOne on fileClass, the field that marks a recording.
        return CommonUtil.isOne(fileClass);
    }

    public boolean isImage() {
        return XLFileExtension.TYPE_IMAGE.equals(getFiletype());
    }

    public boolean isVideo() {
        return XLFileExtension.TYPE_VIDEO.equals(getFiletype());
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getDiskId() {
        return diskId;
    }

    public void setDiskId(String diskId) {
        this.diskId = diskId;
    }

    public String getFilekey() {
        return filekey;
    }

    public void setFilekey(String filekey) {
        this.filekey = filekey;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getFileextension() {
        return fileextension;
    }

    public void setFileextension(String fileextension) {
        this.fileextension = fileextension;
    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getTotaltime() {
        return totaltime;
    }

    public void setTotaltime(String totaltime) {
        this.totaltime = totaltime;
    }

    public long getAudioTime() {
        // totaltime is kept as text. This reads it through ConvertUtil.toLong, and setAudioTime
        // writes it back, e.g. 5000 becomes "5000".
        return ConvertUtil.toLong(totaltime);
    }

    public void setAudioTime(long totalTime) {
        this.totaltime = totalTime + "";
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getSmallurl() {
        return smallurl;
    }

    public void setSmallurl(String smallurl) {
        this.smallurl = smallurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCloudUrl(String url) {
        this.url = url;
        // Unlike setUrl, this also overwrites fileextension and filename with values that FileUtil
        // derives from the URL.
        this.fileextension = FileUtil.getFileTypeByPath(url);
        this.filename = FileUtil.getFileFullNameByPath(url);
    }

    public String getPath() {
        return path;
    }

    public void setPath(File file) {
        // Unlike setPath(String), this fills the extension, name and size from the file. The size
        // is File.length(), which is 0 for a missing file.
        this.path = file.getPath();
        this.fileextension = CacheFileUtils.getFileType(file);
        this.filename = file.getName();
        this.filesize = file.length() + "";
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileClass() {
        return fileClass;
    }

    public void setFileClass(String fileClass) {
        this.fileClass = fileClass;
    }

    public HashMap toJson() {
        // Raw map with camelCase keys. path, the checksums, fileClass, fileFlag, studentName,
        // sort, mediaData, mediaId and the thumbnail fields are left out, and null values are put
        // as they are.
        HashMap map = new HashMap();
        map.put("fileId", fileId);
        map.put("diskId", diskId);
        map.put("fileKey", filekey);
        map.put("resourceType", resourceType);
        map.put("fileExtension", fileextension);
        map.put("fileType", filetype);
        map.put("fileSize", filesize);
        map.put("fileName", filename);
        map.put("totalTime", totaltime);
        map.put("resolution", resolution);
        map.put("smallUrl", smallurl);
        map.put("url", url);
        return map;
    }

    public String getFileFlag() {
        return fileFlag;
    }

    public void setFileFlag(String fileFlag) {
        this.fileFlag = fileFlag;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getSourceMd5() {
        return sourceMd5;
    }

    public void setSourceMd5(String sourceMd5) {
        this.sourceMd5 = sourceMd5;
    }

    public String getMediaData() {
        return mediaData;
    }

    public void setMediaData(String mediaData) {
        this.mediaData = mediaData;
    }

    public int getMediaId() {
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * 获取相关的云WenZiJian的名字
     *
     * @return
     */
    public String getDecodedFileName() {
        // Falls back from the stored name to one derived from path, then to one derived from url.
        // It ends with an empty string rather than null.
        String name = getFilename();

        if (TextUtils.isEmpty(name)) {
            if (!TextUtils.isEmpty(this.path)) {
                name = FileUtil.getFileFullNameByPath(this.path);
            } else {
                name = FileUtil.getFileFullNameByUrl(this.url);
            }
        }

        if (TextUtils.isEmpty(name)) {
            name = "";
        } else {
            try {
                // Single-argument URLDecoder.decode uses the platform default charset and turns
                // "%20" and "+" into spaces. If decoding throws, as for a malformed escape like
                // "%zz", the undecoded name is returned.
                name = URLDecoder.decode(name);
            } catch (Exception e) {
            }
        }

        return name;
    }

    /**
     * 有path返回path
     * 无path返回url
     *
     * @return
     */
    public String getAvailablePathOrUrl() {
        // Starts empty so the result is never null. path wins over url when both are set.
        String pathOrUrl = "";
        if (!TextUtils.isEmpty(this.path)) {
            pathOrUrl = this.path;
        } else if (!TextUtils.isEmpty(this.url)) {
            pathOrUrl = this.url;
        }
        return pathOrUrl;
    }

    public String getLocalThumbOrSource() {
        // Falls back to path, which may itself be null.
        return TextUtils.isEmpty(mLocalThumbPath) ? path : mLocalThumbPath;
    }

    /**
     * 原图或者压缩图
     *
     * @return
     */
    public String getSourceOrCompressedMd5() {
        // Prefers the source checksum and uses fileMd5 only when sourceMd5 is null or empty.
        return !TextUtils.isEmpty(sourceMd5) ? sourceMd5 : fileMd5;
    }

    public boolean isResource() {
        // True when either location is non-empty.
        return !TextUtils.isEmpty(this.url) || !TextUtils.isEmpty(this.path);
    }

    public String getLocalThumbPath() {
        return mLocalThumbPath;
    }

    public void setLocalThumbPath(String thumbPath) {
        mLocalThumbPath = thumbPath;
    }

    public long getLocalThumbFileSize() {
        return mLocalThumbFileSize;
    }

    public void setLocalThumbFileSize(long size) {
        mLocalThumbFileSize = size;
    }
}
