/*
 * Defines a message content type that carries a file or image reference: a remote URL, a
 * small-image URL, file name, extension and size. It travels two ways. encode and the byte[]
 * constructor turn it to and from UTF-8 JSON, while writeToParcel and the Parcel constructor,
 * reached through CREATOR, pass it between Android components. Each path must keep its writer and
 * reader in step.
 */
package net.fenrezo.im.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "XL:CloudMessage", flag = 3)
public class CloudMessage extends MessageContent {

    public String remoteUrl;
    public String smallUrl;

    public String fileName;

    public String extension;

    public long fileSize;

    public CloudMessage() {
    }

    public CloudMessage(String url, String smallUrl) {
        this.remoteUrl = url;
        this.smallUrl = smallUrl;
    }

    public CloudMessage(String url, String smallUrl, String extension, String name, long size) {
        this.remoteUrl = url;
        this.smallUrl = smallUrl;
        this.extension = extension;
        this.fileName = name;
        this.fileSize = size;
    }

    /**
     * Returns null instead of a message when remoteUrl is null or empty, so callers must check the
     * result; smallUrl may be empty.
     */
    public static CloudMessage obtain(String remoteUrl, String smallUrl) {
        return !TextUtils.isEmpty(remoteUrl) ? new CloudMessage(remoteUrl, smallUrl) : null;
    }

    /**
     * Applies the same null-on-empty-remoteUrl rule as the two-argument form, with the file
     * metadata filled in as well.
     */
    public static CloudMessage obtain(String remoteUrl, String smallUrl, String extension, String name, long size) {
        return !TextUtils.isEmpty(remoteUrl) ? new CloudMessage(remoteUrl, smallUrl, extension, name, size) : null;
    }

    /**
     * Writes only non-empty string fields, so a decoded copy leaves the missing ones null;
     * fileSize is always written, 0 included. Returns null only if the UTF-8 encoding is reported
     * unsupported.
     */
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(remoteUrl)) {
                json.put("remoteUrl", remoteUrl);
            }
            if (!TextUtils.isEmpty(smallUrl)) {
                json.put("smallUrl", smallUrl);
            }
            if (!TextUtils.isEmpty(extension)) {
                json.put("extension", extension);
            }
            if (!TextUtils.isEmpty(fileName)) {
                json.put("fileName", fileName);
            }
            json.put("fileSize", fileSize);
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            return json.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * 写入到 Parcel 容器
     */
    public void writeToParcel(Parcel dest, int flags) {

        // Writes in the order remoteUrl, smallUrl, extension, fileName, fileSize. The Parcel
        // constructor reads in this same order, so any change must be made in both places.
        ParcelUtils.writeToParcel(dest, remoteUrl);
        ParcelUtils.writeToParcel(dest, smallUrl);
        ParcelUtils.writeToParcel(dest, extension);
        ParcelUtils.writeToParcel(dest, fileName);
        ParcelUtils.writeToParcel(dest, fileSize);

    }

    /**
     * CloudMessage 构造函数,将 byte[] 数组,解析成 CloudMessage
     *
     * @param data byte[]
     */
    public CloudMessage(byte[] data) {

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // has() guards each key, so an absent key leaves its field null, or 0 for fileSize,
            // instead of taking the empty string that optString returns for a missing key.
            if (jsonObj.has("remoteUrl")) {
                remoteUrl = jsonObj.optString("remoteUrl");
            }
            if (jsonObj.has("smallUrl")) {
                smallUrl = jsonObj.optString("smallUrl");
            }
            if (jsonObj.has("extension")) {
                extension = jsonObj.optString("extension");
            }
            if (jsonObj.has("fileName")) {
                fileName = jsonObj.optString("fileName");
            }
            if (jsonObj.has("fileSize")) {
                fileSize = jsonObj.optLong("fileSize");
            }

        } catch (JSONException e) {
            // Of the calls above, only the JSONObject constructor throws this, so on malformed
            // data every field keeps its default.
            RLog.e("CloudMessage", "JSONException " + e.getMessage());
        }

    }

    /**
     * Android uses this to rebuild instances from a Parcel through the Parcel constructor and to
     * size arrays of them.
     */
    public static final Creator<CloudMessage> CREATOR = new Creator() {

        public CloudMessage createFromParcel(Parcel source) {
            return new CloudMessage(source);
        }

        public CloudMessage[] newArray(int size) {
            return new CloudMessage[size];
        }
    };

    /**
     * 从 Parcel 中读取属性,构造 CloudMessage
     *
     * @param source
     */
    public CloudMessage(Parcel source) {
        //建议先将属性变量读取顺序与writeToParcel处写入的顺序一致。
        remoteUrl = ParcelUtils.readFromParcel(source);//该功能为读取String类型的属性
        smallUrl = ParcelUtils.readFromParcel(source);//该功能为读取String类型的属性
        extension = ParcelUtils.readFromParcel(source);//该功能为读取String类型的属性
        fileName = ParcelUtils.readFromParcel(source);//该功能为读取String类型的属性
        fileSize = ParcelUtils.readLongFromParcel(source);//该功能为读取long类型的属性
    }
}
