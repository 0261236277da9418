/*
 * Replaces the kit's file-message rendering with the custom file layout and opens files through
 * FileIntentUtils. newView caches the child views in a ViewHolder tag. bindView sets the bubble
 * side, name, formatted size, type icon and progress. A click passes both the remote URL and a
 * plain filesystem path. Long press is inherited from FileMessageItemProvider.
 */
package net.fenrezo.im.rongyun.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utils.FileTypeUtils;
import io.rong.imkit.widget.provider.FileMessageItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import java.net.URI;
import java.net.URISyntaxException;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileHelper;
import net.fenrezo.android.media.resourceselect.helper.FileIntentUtils;
import net.fenrezo.im.R;

/**
 * Registers this provider for FileMessage content and turns off the kit's own progress display.
 */
@ProviderTag(messageContent = FileMessage.class, showProgress = false)
public class CustomFileMessageItemProvider extends FileMessageItemProvider {
    class ViewHolder {
        ImageView ivFileType;
        TextView tvFileName;
        TextView tvFileSize;
        ProgressBar pBFileProgress;
    }

    @Override
    public void bindView(View v, int position, FileMessage content, UIMessage message) {

        ViewHolder holder = (ViewHolder) v.getTag();

        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            v.setBackgroundResource(R.drawable.rc_ic_bubble_right_file_custom);
        } else {
            v.setBackgroundResource(R.drawable.rc_ic_bubble_left_file_custom);
        }

        holder.tvFileName.setText(content.getName());        //显示文件名
        long size = content.getSize();
        // Unlike the cloud provider, a size of 0 is formatted like any other value.
        holder.tvFileSize.setText(FileTypeUtils.formatFileSize(size));
        // The icon type comes from the file URL string. When the URL is null, it falls back to the
        // file name, for example "report.pdf".
        String fileType = "";
        if (content.getFileUrl()!=null)
        {
            fileType  = content.getFileUrl().toString();
        }
        holder.ivFileType.setImageResource(XLFileHelper.getRYIcons(XLFileExtension.getFileType(TextUtils.isEmpty(fileType) ? content.getName() : fileType)));
        // Same rule as elsewhere: the bar is visible only while SENDING below 100, otherwise
        // INVISIBLE.
        if (message.getSentStatus().equals(Message.SentStatus.SENDING) && message.getProgress() < 100 ) {
            holder.pBFileProgress.setVisibility(View.VISIBLE);
            holder.pBFileProgress.setProgress(message.getProgress());
        }
        else{
            holder.pBFileProgress.setVisibility(View.INVISIBLE);
        }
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
    public void onItemClick(View view, int position, FileMessage content, UIMessage message) {
        String fileUrl = null, localPath = null;
        if (content.getFileUrl() != null) {
            fileUrl = content.getFileUrl().toString();
        }
        if (content.getLocalPath() != null) {
            localPath = content.getLocalPath().toString();
        }
        if (!TextUtils.isEmpty(localPath) && localPath.startsWith("file://")) {
            try {
                URI uri = new URI(localPath);
                localPath = uri.getPath();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        // Either argument may be null when the message lacks that location.
        FileIntentUtils.showFile(view.getContext(),fileUrl,localPath,view);
    }
}
