// Stand-in for RongCloud's io.rong.imkit.widget.provider.FileMessageItemProvider (IMKit, not served by
// any public registry): the SDK's own template for file messages (registered by RongIM.init): the
// file's name and size; a long press offers to delete the message.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utils.FileTypeUtils;
import io.rong.imkit.widget.ArraysDialogFragment;
import io.rong.message.FileMessage;

@ProviderTag(messageContent = FileMessage.class)
public class FileMessageItemProvider extends IContainerItemProvider.MessageProvider<FileMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return new TextView(context);
    }

    @Override
    public void bindView(View v, int position, FileMessage content, UIMessage message) {
        ((TextView) v).setText(content.getName() + "  " + FileTypeUtils.formatFileSize(content.getSize()));
    }

    @Override
    public Spannable getContentSummary(FileMessage data) {
        return new SpannableString("[文件] " + data.getName());
    }

    /**
     * A tap does nothing in this stub, while the SDK's provider opens the file for preview or
     * download.
     */
    @Override
    public void onItemClick(View view, int position, FileMessage content, UIMessage message) {
    }

    @Override
    public void onItemLongClick(View view, int position, FileMessage content, final UIMessage message) {
        String[] items = {view.getContext().getString(R.string.rc_dialog_item_message_delete)};
        ArraysDialogFragment.newInstance(null, items).setArraysDialogItemListener(new ArraysDialogFragment.OnArraysDialogItemListener() {
            @Override
            public void OnArraysDialogItemClick(DialogInterface dialog, int which) {
                RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
            }
        }).show(((FragmentActivity) view.getContext()).getSupportFragmentManager());
    }
}
