/*
 * Renders CloudMessage items as file bubbles. newView inflates the shared file layout and stores
 * its child views in a ViewHolder tag. bindView fills in the bubble side, name, size, type icon
 * and send progress. A click opens the remote URL through FileIntentUtils. A long press offers
 * delete, plus recall when the message has been sent, is the current user's own, recall is enabled
 * in the kit config and the recall interval has not passed. getContentSummary gives the file label
 * followed by the file name for conversation previews.
 */
package net.fenrezo.im.rongyun.message;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.rong.common.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utils.FileTypeUtils;
import io.rong.imkit.widget.ArraysDialogFragment;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileHelper;
import net.fenrezo.android.media.resourceselect.helper.FileIntentUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.model.CloudMessage;

/**
 * Binds this provider to CloudMessage content. showProgress false leaves the layout's own progress
 * bar as the only one.
 */
@ProviderTag(messageContent = CloudMessage.class, showProgress = false)
public class CustomCloudMessageItemProvider extends IContainerItemProvider.MessageProvider<CloudMessage> {
    class ViewHolder {
        ImageView ivFileType;
        TextView tvFileName;
        TextView tvFileSize;
        ProgressBar pBFileProgress;
    }

    @Override
    public void bindView(View v, int position, CloudMessage content, UIMessage message) {
        // The holder is the one newView attached, so this view must come from newView.
        ViewHolder holder = (ViewHolder) v.getTag();

        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            v.setBackgroundResource(R.drawable.rc_ic_bubble_right_file_custom);
        } else {
            v.setBackgroundResource(R.drawable.rc_ic_bubble_left_file_custom);
        }

        holder.tvFileName.setText(content.fileName);        //显示文件名
        long size = content.fileSize;
        // A size of 0 shows fixed unknown-size text instead of a formatted zero.
        holder.tvFileSize.setText(size == 0 ? "未知大小" : FileTypeUtils.formatFileSize(size));
        // The stored extension is preferred. When it is empty, the remote URL is passed so the
        // type is taken from it.
        String fileType = TextUtils.isEmpty(content.extension) ? content.remoteUrl : content.extension;
        holder.ivFileType.setImageResource(XLFileHelper.getRYIcons(XLFileExtension.getFileType(fileType)));
        // The bar shows only while SENDING below 100. Otherwise it is INVISIBLE rather than GONE,
        // so the layout keeps its space.
        if (message.getSentStatus().equals(Message.SentStatus.SENDING) && message.getProgress() < 100) {
            holder.pBFileProgress.setVisibility(View.VISIBLE);
            holder.pBFileProgress.setProgress(message.getProgress());
        } else {
            holder.pBFileProgress.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public Spannable getContentSummary(CloudMessage cloudMessage) {
        StringBuilder sb = new StringBuilder();
        sb.append(RongContext.getInstance().getString(R.string.rc_message_content_file)).append(" ")
                .append(cloudMessage.fileName);
        return new SpannableString(sb);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_file_message, group, false);
        ViewHolder holder = new ViewHolder();
        holder.ivFileType = (ImageView) view.findViewById(R.id.iv_fileType_ryFileMessage);
        holder.tvFileName = (TextView) view.findViewById(R.id.tv_fileName_ryFileMessage);
        holder.tvFileSize = (TextView) view.findViewById(R.id.tv_fileSize_ryFileMessage);
        holder.pBFileProgress = (ProgressBar) view.findViewById(R.id.pb_fileProgress_ryFileMessage);

        view.setTag(holder);
        return view;

    }

    @Override
    public void onItemClick(View view, int position, CloudMessage cloudMessage, UIMessage uiMessage) {
        // Only the remote URL is given. No local path is passed for cloud items.
        FileIntentUtils.showFile(view.getContext(),cloudMessage.remoteUrl,null,view);
    }

    @Override
    public void onItemLongClick(View view, int position, final CloudMessage content, final UIMessage message) {
        String[] items;
        String name = null;
        // Title for the dialog: the message's own user info, else the cached info for the sender.
        // It stays null if neither is found.
        if (message.getSenderUserId() != null) {
            UserInfo userInfo = message.getUserInfo();
            if (userInfo == null) {
                userInfo = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
            }
            if (userInfo != null) {
                name = userInfo.getName();
            }
        }
        long deltaTime = RongIM.getInstance().getDeltaTime();
        // Local time corrected by the kit's delta so it can be compared with the message's sent
        // time. For example, local 1,000,000 ms with delta 2,000 gives 998,000.
        long normalTime = System.currentTimeMillis() - deltaTime;
        boolean isShowRecall = false;
        long currentTime = normalTime;
        long messageSendTime = message.getSentTime();
        // Recall is never offered while sending or after a failed send.
        if (message.getSentStatus().equals(Message.SentStatus.SENDING) || message.getSentStatus().equals(Message.SentStatus.FAILED)) {
            isShowRecall = false;
        } else {
            isShowRecall = true;
        }

        boolean isCanRecallMsg = false;
        int recallMsgIntervalTime = -1;
        // If the resource lookup throws, any value not yet read keeps its default of false or -1.
        try {
            isCanRecallMsg = RongContext.getInstance().getResources().getBoolean(io.rong.imkit.R.bool.rc_enable_message_recall);
            recallMsgIntervalTime = RongContext.getInstance().getResources().getInteger(io.rong.imkit.R.integer.rc_message_recall_interval);

        } catch (Resources.NotFoundException e) {
            RLog.e("FileMessageItemProvider", "rc_message_recall_interval not configure in rc_config.xml");
            e.printStackTrace();
        }

        // While the upload is below 100 percent, a long press shows no dialog.
        if (!message.getSentStatus().equals(Message.SentStatus.SENDING) || message.getProgress() >= 100) {
            // The interval is in seconds and is scaled to milliseconds. With 120, recall appears
            // only if at most 120,000 ms have passed since the sent time.
            if (isShowRecall && isCanRecallMsg && currentTime - messageSendTime <= recallMsgIntervalTime * 1000 && message.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId())) {
                items = new String[]{view.getContext().getResources().getString(io.rong.imkit.R.string.rc_dialog_item_message_delete), view.getContext().getResources().getString(io.rong.imkit.R.string.rc_dialog_item_message_recall)};
            } else {
                items = new String[]{view.getContext().getResources().getString(io.rong.imkit.R.string.rc_dialog_item_message_delete)};
            }

            // The view's context is cast to FragmentActivity to show the dialog, so the item must
            // live in one.
            ArraysDialogFragment.newInstance(name, items).setArraysDialogItemListener(new ArraysDialogFragment.OnArraysDialogItemListener() {
                @Override
                public void OnArraysDialogItemClick(DialogInterface dialog, int which) {
                    // Item 0 is always delete. It cancels any pending send for the message id
                    // before deleting it. Item 1 exists only in the two-item list and recalls the
                    // message.
                    if (which == 0) {
                        SendImageManager.getInstance().cancelSendingImage(message.getConversationType(), message.getTargetId(), message.getMessageId());
                        RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                    } else {
                        if (which == 1) {
                            RongIM.getInstance().recallMessage(message.getMessage());
                        }

                    }

                }

            }).show(((FragmentActivity) view.getContext()).getSupportFragmentManager());
        }
    }
}
