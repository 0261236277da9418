/*
 * Adds a file entry that opens the kit's FileManagerActivity once storage permission is granted.
 * Each returned file is sent as an image message, a video through XLRongYunHelper, or a generic
 * file message, decided from its path. If the files total at least 10 MB on a mobile connection
 * and the big-file alert setting is on, a confirm popup comes first. Confirming switches that
 * setting off and sends. onClick stores the conversation, context and root view that
 * onActivityResult and showPop read later.
 */
package net.fenrezo.im.rongyun.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.activity.FileManagerActivity;
import io.rong.imkit.model.FileInfo;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.NetworkUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.im.R;
import net.fenrezo.im.util.helper.XLRongYunHelper;

public class CustomFilePlugin implements IPluginModule {
    private Conversation.ConversationType conversationType;
    private String targetId;
    /**
     * Same value as CustomCloudPlugin's request code; only this class's onActivityResult checks
     * it.
     */
    private static final int REQUEST_CUSTOM_FILE = 100;
    /**
     * 10 * 1024 * 1024 = 10485760 bytes; a total equal to this already counts as big.
     */
    private static final int MAX_FILE_SIZE = 1024 * 1024 * 10;//10M
    private Context mContext;
    private View mRootView;


    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rong_plugin_files);
    }

    @Override
    public String obtainTitle(Context context) {
        return "文件";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and a non-null Intent are checked, not resultCode; the selection
        // is the HashSet stored under sendSelectedFiles.
        if (requestCode == REQUEST_CUSTOM_FILE && data != null) {
            HashSet<FileInfo> files = (HashSet<FileInfo>) data
                    .getSerializableExtra("sendSelectedFiles");
            //校验文件大小是否不小于10M
            if (getTotalSize(files) >= MAX_FILE_SIZE && NetworkUtil.isMobileConnected(mContext)
                    && SettingUtil.SETTING_ALERT_BIG_FILE_UPLOAD) {
                // Sending now waits for the user's answer in showPop.
                showPop(files);
            } else {
                goOnSendMsg(files);
            }
        }
    }

    @Override
    public void onClick(Fragment currentFragment, final RongExtension extension) {
        XLPermissionHelper.requestStoragePermission(extension.getRootView(), new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isAllow) {
                if (isAllow) {
                    conversationType = extension.getConversationType();
                    targetId = extension.getTargetId();
                    mContext = extension.getContext();
                    mRootView = extension.getRootView();

                    Intent intent = new Intent(extension.getContext(), FileManagerActivity.class);
                    extension.startActivityForPluginResult(intent, REQUEST_CUSTOM_FILE, CustomFilePlugin.this);

                }
            }
        });

    }

    private long getTotalSize(HashSet<FileInfo> files) {
        // Summed in a long, e.g. files of 6 MB and 5 MB give 11 MB, which reaches the limit.
        long totalSize = 0;
        for (FileInfo fileInfo : files) {
            totalSize = totalSize + fileInfo.getFileSize();
        }
        return totalSize;
    }

    private void goOnSendMsg(HashSet<FileInfo> files) {
        for (FileInfo fileInfo : files) {
            sendMessage(fileInfo);
        }
    }

    private void sendMessage(FileInfo fileInfo) {

        String filePath = fileInfo.getFilePath();
        // Images are tested first, then type "4" from getFileType, and anything else goes out as a
        // plain file.
        boolean isImage = XLFileExtension.isImage(filePath);
        boolean isVideo = XLFileExtension.getFileType(filePath).equals("4");
        ImageMessage imageMessage;
        FileMessage fileMessage;
        Message message;
        Uri uri = Uri.fromFile(new File(filePath));
        if (isImage) {
            // The same file Uri serves as both thumbnail and local image, so the kit works from
            // the original file.
            imageMessage = ImageMessage.obtain(uri, uri);
            if (imageMessage != null) {

                RongIM.getInstance().sendImageMessage(conversationType, targetId, imageMessage, null, null, null);
            }
        } else if (isVideo) {
            M_Resource resource = M_Resource.fromPath(filePath);
            ArrayList<M_Resource> list = new ArrayList<>(1);
            list.add(resource);

            // Only targetId is passed on this path, and the stored conversationType is not used.
            XLRongYunHelper.sendVideoMessage(list, targetId);
        } else {
            fileMessage = FileMessage.obtain(uri);

            if (fileMessage != null) {
                // The message type is set to the FileInfo suffix rather than anything read from
                // the path.
                fileMessage.setType(fileInfo.getSuffix());
                message = Message.obtain(targetId, conversationType, fileMessage);

                RongIM.getInstance().sendMediaMessage(message, null, null, (IRongCallback.ISendMediaMessageCallback) null);
            }
        }
    }

    private void showPop(final HashSet<FileInfo> files) {
        new XLAlertPopup.Builder(mContext, mRootView)
                .setTitle("您正在使用移动网络")
                .setContent(mContext.getString(R.string.alert_big_file_upload))
                .setNegativeText("取消")
                .setPositiveText("继续发送")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isPositiveClick) {
                        // Cancelling drops the whole selection and sends nothing.
                        if (isPositiveClick) {
                            // The static setting is cleared before sending, so later big
                            // selections skip the popup until something sets it back.
                            SettingUtil.SETTING_ALERT_BIG_FILE_UPLOAD = false;
                            goOnSendMsg(files);
                        }
                    }
                }).build().show();
    }
}
