/*
 * Downloads an APK in the background over Wi-Fi and records where it was saved under a
 * name_version.apk key in settings. muteDownload is the entry point. It returns early if the
 * stored path still points to an existing file. Otherwise it cancels running downloads, empties
 * the download directory and starts one new download, keeping its call in mDownloadingMap under
 * the same key. On success the path is stored, and if the file name carries a 32-character
 * checksum, the file is hashed in the background and discarded on mismatch. isApkDownloaded and
 * install later read the same key.
 */
package net.fenrezo.android.common.mutedownload;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.FileUtil;
import net.fenrezo.android.common.tools.NetworkUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLResponse;
import net.fenrezo.android.core.http.callback.XLApiCallback;

public class MuteDownloadHelper {

    /**
     * Running download calls keyed by the generated file name. Entries leave the map on success or
     * through clean, while cancelAll only cancels them.
     */
    private HashMap<String, XLCall> mDownloadingMap = new HashMap<>(2);

    private String mDownloadDir = CacheFileUtils.getDownLoadsRootPath() + "/muteupdate";

    private static class SingletonHolder {

        public static MuteDownloadHelper instance = new MuteDownloadHelper();

    }

    public static MuteDownloadHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Only the success path acts. The settings key receives the saved file's path before any
     * checksum check runs, so isApkDownloaded reports true until doMd5 finishes.
     */
    private XLCall download(String url, String localFilePath, String fileName) {
        return XLApiManager.ready().downloadFile(url, localFilePath, true, new XLApiCallback<File>() {

            @Override
            public void onFailure(XLCall<File> call, Throwable t) {

            }

            @Override
            public void onSuccess(XLCall<File> call, XLResponse<File> response) {
                File file = response.body();
                mDownloadingMap.remove(fileName);
                SettingUtil.setSpAsString(fileName, file.getPath());
                String extraMd5 = getMd5Str(file.getName());
                if (!TextUtils.isEmpty(extraMd5)) {
                    doMd5(file, extraMd5, fileName);
                }
            }
        });
    }

    /**
     * Hashes the file off the main thread. On a mismatch or a hashing error, the settings key and
     * map entry are cleared and the file is deleted, so the next muteDownload fetches it again.
     */
    private void doMd5(final File result, final String serverMD5, final String fileName) {
        new XLTask<String>(true) {

            @Override
            protected String doInBackground() throws Throwable {
                return MD5Util.md5(result);
            }

            @Override
            protected void onSuccess(String clientMD5) {
                if (!TextUtils.equals(clientMD5, serverMD5)) {
                    clean(fileName);
                    if (result != null && result.exists()) {
                        result.delete();
                    }
                }
            }

            @Override
            protected void onError(Throwable err) {
                clean(fileName);
                if (result != null && result.exists()) {
                    result.delete();
                }
            }
        }.execute();
    }

    private String getFileName(String name, String version) {
        return String.format("%s_%s.apk", name, version);
    }

    /**
     * Takes the text between the last '_' and the last '.' and accepts it only at exactly 32
     * characters. For a name built by getFileName this is the version part, so "demo_1.2.apk"
     * yields "1.2", length 3, and null is returned, which skips verification.
     */
    private String getMd5Str(String fileName) {
        String md5 = null;
        if (!TextUtils.isEmpty(fileName)) {
            int last_ = fileName.lastIndexOf('_');
            if (last_ >= 0) {
                int index = fileName.lastIndexOf('.');
                if (index >= 0) {
                    String md5Str = fileName.substring(last_ + 1, index);
                    if (md5Str.length() == 32) {
                        md5 = md5Str;
                    }
                }
            }
        }
        return md5;
    }

    public void cancelAll() {
        if (!CommonUtil.isEmpty(mDownloadingMap)) {
            Set<Map.Entry<String, XLCall>> entries = mDownloadingMap.entrySet();
            for (Map.Entry<String, XLCall> entry : entries) {
                XLCall call = entry.getValue();
                if (call != null && !call.isCanceled()) {
                    call.cancel();
                }
            }
        }
    }

    void clean(String fileName) {
        SettingUtil.removeByKey(fileName);
        mDownloadingMap.remove(fileName);
    }

    /**
     * Hands the stored file to the system opener. Nothing happens if no path was stored, and the
     * file's existence is not checked here.
     */
    public void install(Context context, String name, String version) {
        String fileName = getFileName(name, version);
        String filePath = SettingUtil.getSpAsString(fileName, "");
        if (!TextUtils.isEmpty(filePath)) {
            DoAction.openFileBySys(context, new File(filePath));
        }
    }

    public boolean isApkDownloaded(String name, String version) {
        String fileName = getFileName(name, version);
        String filePath = SettingUtil.getSpAsString(fileName, "");
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }

    public void muteDownload(String url, String name, String version) {

        if (isApkDownloaded(name, version)) {
            return;
        }

        if (!NetworkUtil.isWifiConnected(XLApp.get())) {
            return;
        }

        String fileName = getFileName(name, version);
        String localFilePath = String.format("%s/%s", mDownloadDir, fileName);
        // Cancelling and clearing the directory first leaves at most this one download's file in
        // it. clean then drops a stored path that could refer to a file just deleted.
        cancelAll();
        FileUtil.cleanDir(new File(mDownloadDir));
        clean(fileName);
        XLCall downloadCall = download(url, localFilePath, fileName);
        mDownloadingMap.put(fileName, downloadCall);
    }
}
