/*
 * Custom Rong IM message content carrying a video under the tag "XL:VideoMessage". It is built
 * from a local file for sending, from a cloud resource with remote and thumbnail URLs, from JSON
 * bytes, or from a Parcel. encode writes JSON with only the non-empty string fields plus fileSize,
 * and the byte constructor reads back whichever keys exist, so the two form a round trip.
 * writeToParcel and the Parcel constructor must list fields in the same order.
 */
package net.fenrezo.im.model.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ConvertUtil;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "XL:VideoMessage", flag = 3)
public class VideoMessage extends io.rong.imlib.model.MessageContent {

    public long fileSize; // 文件大小
    public String fileName; // 文件名称

    public String remoteUrl; // 文件远程地址
    public String smallUrl; // 文件远程地址（缩略图）

    public String localThumbPath; // 本地缩略图
    public String localVideoPath; // 文件的本地路径

    public String fileKey; // 文件唯一标识
    public String diskId;

    /**
     * 发送视频时，本地文件
     */
    public VideoMessage(String fileName, long fileSize, String localVideoPath, String fileKey) {
        this.fileSize = fileSize;
        this.fileName = fileName;
        this.localVideoPath = localVideoPath;
        this.fileKey = fileKey;
    }

    public VideoMessage(String remoteUrl, String smallUrl, String fileName, long fileSize, String fileKey) {
        this.remoteUrl = remoteUrl;
        this.smallUrl = smallUrl;
        this.fileSize = fileSize;
        this.fileName = fileName;
        this.fileKey = fileKey;
    }

    /**
     * Decodes UTF-8 JSON bytes. Java always supports UTF-8, so the first catch is not reached in
     * practice. Malformed JSON is logged and every field keeps its default.
     */
    public VideoMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            // Each has check keeps a missing key's field at null, where optString alone would set
            // "".
            if (jsonObject.has("remoteUrl")) remoteUrl = jsonObject.optString("remoteUrl");
            if (jsonObject.has("smallUrl")) smallUrl = jsonObject.optString("smallUrl");
            if (jsonObject.has("fileName")) fileName = jsonObject.optString("fileName");
            if (jsonObject.has("localThumbPath")) localThumbPath = jsonObject.optString("localThumbPath");
            if (jsonObject.has("localVideoPath")) localVideoPath = jsonObject.optString("localVideoPath");
            if (jsonObject.has("fileKey")) fileKey = jsonObject.optString("fileKey");
            if (jsonObject.has("diskId")) diskId = jsonObject.optString("diskId");
            // Without a fileSize key the size stays 0.
            if (jsonObject.has("fileSize")) fileSize = jsonObject.optLong("fileSize");

        } catch (JSONException e) {
            RLog.e("VideoMessage", "JSONException " + e.getMessage());
        }

    }

    public VideoMessage() {

    }

    /**
     * 从 Parcel 中读取数据，顺序与 writeToParcel 一致
     */
    public VideoMessage(Parcel source) {
        // Reads in the exact order writeToParcel writes; reordering either side would put values
        // into the wrong fields.
        remoteUrl = ParcelUtils.readFromParcel(source);
        smallUrl = ParcelUtils.readFromParcel(source);
        fileSize = ParcelUtils.readLongFromParcel(source);
        fileName = ParcelUtils.readFromParcel(source);
        localThumbPath = ParcelUtils.readFromParcel(source);
        localVideoPath = ParcelUtils.readFromParcel(source);
        fileKey = ParcelUtils.readFromParcel(source);
        diskId = ParcelUtils.readFromParcel(source);
    }

    /**
     * Returns null when the resource has no local path, so callers must handle null. The size
     * string goes through ConvertUtil.toLong.
     */
    public static VideoMessage obtain(M_Resource resource) {

        if (!TextUtils.isEmpty(resource.getPath())) {
            return new VideoMessage(resource.getFilename(), ConvertUtil.toLong(resource.getFilesize()), resource.getPath(), resource.getFilekey());
        }
        return null;
    }

    /**
     * Returns null when the resource has no remote URL; otherwise it builds a message that points
     * at the stored file and its thumbnail.
     */
    public static VideoMessage obtainCloud(M_Resource resource) {

        if (!TextUtils.isEmpty(resource.getUrl())) {
            return new VideoMessage(resource.getUrl(), resource.getSmallurl(), resource.getFilename(), ConvertUtil.toLong(resource.getFilesize()), resource.getFilekey());
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds the message from a Parcel through this creator, which hands off to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<VideoMessage> CREATOR = new Parcelable.Creator<VideoMessage>() {
        @Override
        public VideoMessage createFromParcel(Parcel source) {
            return new VideoMessage(source);
        }

        @Override
        public VideoMessage[] newArray(int size) {
            return new VideoMessage[size];
        }
    };

    /**
     * 将类的数据写入外部提供的 Parcel 中。
     *
     * @param dest  对象被写入的 Parcel。
     * @param flags 对象如何被写入的附加标志。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        ParcelUtils.writeToParcel(dest, remoteUrl);
        ParcelUtils.writeToParcel(dest, smallUrl);
        ParcelUtils.writeToParcel(dest, fileSize);
        ParcelUtils.writeToParcel(dest, fileName);
        ParcelUtils.writeToParcel(dest, localThumbPath);
        ParcelUtils.writeToParcel(dest, localVideoPath);
        ParcelUtils.writeToParcel(dest, fileKey);
        ParcelUtils.writeToParcel(dest, diskId);
    }

    /**
     * 描述数据编码
     *
     * @return 编码后的字节数组
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // Empty strings are left out, so the byte constructor leaves those fields null rather
            // than "".
            if (!TextUtils.isEmpty(remoteUrl)) jsonObj.put("remoteUrl", remoteUrl);
            if (!TextUtils.isEmpty(smallUrl)) jsonObj.put("smallUrl", smallUrl);
            if (!TextUtils.isEmpty(fileName)) jsonObj.put("fileName", fileName);
            if (!TextUtils.isEmpty(localThumbPath)) jsonObj.put("localThumbPath", localThumbPath);
            if (!TextUtils.isEmpty(localVideoPath)) jsonObj.put("localVideoPath", localVideoPath);
            if (!TextUtils.isEmpty(fileKey)) jsonObj.put("fileKey", fileKey);
            if (!TextUtils.isEmpty(diskId)) jsonObj.put("diskId", diskId);
            // fileSize is always written, even when 0.
            jsonObj.put("fileSize", fileSize);

        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
        // data stays null only if UTF-8 encoding fails, which does not happen on a standard Java
        // runtime.
        byte[] data = null;
        try {
            data = jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return data;
    }
}
