// Stand-in for RongCloud's io.rong.message.FileMessage (IMLib, not served by any public registry): a
// file message: name, size, type, local file and (once sent) remote address.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;

@MessageTag(value = "RC:FileMsg", flag = MessageTag.ISCOUNTED)
public class FileMessage extends MessageContent {

    private String name;
    private long size;
    private String type;
    private Uri localPath;
    private Uri fileUrl;

    /** Null when the uri names no existing file. */
    public static FileMessage obtain(Uri localUrl) {
        File file = localUrl == null || localUrl.getPath() == null ? null : new File(localUrl.getPath());
        if (file == null || !file.isFile()) {
            return null;
        }
        FileMessage message = new FileMessage();
        message.name = file.getName();
        message.size = file.length();
        message.localPath = localUrl;
        return message;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Uri getLocalPath() {
        return localPath;
    }

    public Uri getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(Uri fileUrl) {
        this.fileUrl = fileUrl;
    }

    @Override
    public byte[] encode() {
        try {
            // This stub encodes no sender user info or extra, while the SDK adds them to the JSON
            // whenever they are set.
            return new JSONObject().put("name", name).put("size", size).put("type", type)
                    .put("fileUrl", fileUrl == null ? null : fileUrl.toString())
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, name);
        ParcelUtils.writeToParcel(dest, size);
        ParcelUtils.writeToParcel(dest, type);
        ParcelUtils.writeToParcel(dest, localPath == null ? null : localPath.toString());
        ParcelUtils.writeToParcel(dest, fileUrl == null ? null : fileUrl.toString());
    }
}
