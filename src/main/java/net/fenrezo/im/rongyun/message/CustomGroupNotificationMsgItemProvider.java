/*
 * Shows GroupNotificationMessage items as centered text lines with no portrait, progress or
 * warning, using the message's text as is. Clicks and long presses do nothing. The text view uses
 * link movement so that clickable spans can react to taps. getContentSummary returns null when
 * there is no text, and bindView clears the view in the same case.
 */
package net.fenrezo.im.rongyun.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.message.GroupNotificationMessage;

/**
 * Implementation of the {@link IContainerItemProvider.MessageProvider} with {@link GroupNotificationMessage} data type.
 */
@ProviderTag(messageContent = GroupNotificationMessage.class, showPortrait = false, centerInHorizontal = true, showProgress = false, showSummaryWithName = false, showWarning = false)
public class CustomGroupNotificationMsgItemProvider extends IContainerItemProvider.MessageProvider<GroupNotificationMessage> {

    class ViewHolder {
        TextView contentTextView;
    }

    @Override
    public Spannable getContentSummary(GroupNotificationMessage data) {
        // Returns null rather than an empty span when the content or its text is missing.
        if (data == null || TextUtils.isEmpty(data.getMessage())) {
            return null;
        }
        return new SpannableString(data.getMessage());
    }

    @Override
    public void bindView(View v, int position, GroupNotificationMessage content, UIMessage message) {

        // The holder comes from newView's setTag.
        ViewHolder holder = (ViewHolder) v.getTag();

        // Without text, the text view is cleared.
        if (content == null || TextUtils.isEmpty(content.getMessage())) {
            holder.contentTextView.setText("");
            return;
        }
        holder.contentTextView.setText(content.getMessage());
    }

    /**
     * Left empty so tapping a notification line does nothing.
     */
    @Override
    public void onItemClick(View view, int position, GroupNotificationMessage content, UIMessage message) {

    }

    /**
     * Left empty, so no delete or recall dialog is offered for notification lines.
     */
    @Override
    public void onItemLongClick(View view, int position, GroupNotificationMessage content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated with a null parent, unlike the file providers, so the root's XML layout
        // parameters are not applied.
        View result = LayoutInflater.from(context).inflate(R.layout.rc_item_information_notification_message, null);

        ViewHolder holder = new ViewHolder();

        holder.contentTextView = (TextView) result.findViewById(R.id.rc_msg);

        // Lets any clickable spans in the text receive taps.
        holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());

        result.setTag(holder);

        return result;
    }
}
