// Stand-in for RongCloud's io.rong.imkit.fragment.ConversationFragment (IMKit, not served by any
// public registry): the conversation screen: the connected user's messages with the target of the uri
// (rong://<package>/conversation/<private|group>?targetId=...), oldest first, each drawn by the
// template registered for its content (plain text for the rest), and the input bar under them.
// Opening it marks the conversation read; it follows sends, deletes and recalls as they happen.
package io.rong.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConversationFragment extends Fragment implements RongIM.OnMessagesChangedListener,
        RongUserInfoManager.OnInfoChangedListener {

    private Conversation.ConversationType conversationType;
    private String targetId;
    private RongExtension extension;
    private final List<Message> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();

    public void setUri(Uri uri) {
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fragment_conversation, container, false);
        ((ListView) view.findViewById(R.id.rc_list)).setAdapter(adapter);
        extension = (RongExtension) view.findViewById(R.id.rc_extension);
        extension.setConversation(this, conversationType, targetId);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIM.getInstance().addOnMessagesChangedListener(this);
        RongUserInfoManager.getInstance().addOnInfoChangedListener(this);
        RongIM.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
        reload();
    }

    @Override
    public void onPause() {
        RongIM.getInstance().removeOnMessagesChangedListener(this);
        RongUserInfoManager.getInstance().removeOnInfoChangedListener(this);
        super.onPause();
    }

    @Override
    public void onMessagesChanged(Conversation.ConversationType type, String changedTargetId) {
        if (type == conversationType && changedTargetId.equals(targetId)) {
            RongIM.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
            reload();
        }
    }

    @Override
    public void onInfoChanged() {
        adapter.notifyDataSetChanged();
    }

    private void reload() {
        RongIM.getInstance().getHistoryMessages(conversationType, targetId, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> result) {
                messages.clear();
                messages.addAll(result);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        extension.onActivityPluginResult(requestCode, resultCode, data);
    }

    private String senderName(Message message) {
        UserInfo info = null;
        if (message.getConversationType() == Conversation.ConversationType.GROUP) {
            info = RongUserInfoManager.getInstance().getGroupUserInfo(message.getTargetId(), message.getSenderUserId());
        }
        if (info == null) {
            info = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        }
        return info == null || info.getName() == null ? message.getSenderUserId() : info.getName();
    }

    /** Contents that have no registered template are shown as a line of text. */
    private static String plainText(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof InformationNotificationMessage) {
            return ((InformationNotificationMessage) content).getMessage();
        } else if (content instanceof GroupNotificationMessage) {
            return ((GroupNotificationMessage) content).getMessage();
        } else if (content instanceof VoiceMessage) {
            return "[语音]";
        }
        return "[" + MessageContent.objectNameOf(content.getClass()) + "]";
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Message getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getMessageId();
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Message message = messages.get(position);
            final MessageContent content = message.getContent();
            final UIMessage uiMessage = new UIMessage(message);
            LinearLayout row = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.rc_item_message, parent, false);
            TextView sender = (TextView) row.findViewById(R.id.rc_sender);
            FrameLayout holder = (FrameLayout) row.findViewById(R.id.rc_content);
            final IContainerItemProvider.MessageProvider provider = RongIM.getInstance().getMessageTemplate(content.getClass());
            ProviderTag tag = provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
            boolean notice = content instanceof InformationNotificationMessage || (tag != null && tag.centerInHorizontal());
            boolean showSender = !notice && (tag == null || tag.showPortrait());
            row.setGravity(notice ? Gravity.CENTER_HORIZONTAL
                    : message.getMessageDirection() == Message.MessageDirection.SEND ? Gravity.END : Gravity.START);
            sender.setVisibility(showSender ? View.VISIBLE : View.GONE);
            sender.setText(senderName(message));
            final View contentView;
            if (provider != null) {
                contentView = provider.newView(getActivity(), holder);
                provider.bindView(contentView, position, content, uiMessage);
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        provider.onItemClick(v, position, content, uiMessage);
                    }
                });
                contentView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        provider.onItemLongClick(v, position, content, uiMessage);
                        return true;
                    }
                });
            } else if (content instanceof ImageMessage) {
                AsyncImageView image = (AsyncImageView) LayoutInflater.from(getActivity()).inflate(R.layout.rc_item_image, holder, false);
                Uri local = ((ImageMessage) content).getLocalUri();
                image.setResource(local == null ? null : local.toString(), R.drawable.rc_image_placeholder);
                contentView = image;
            } else {
                TextView text = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.rc_item_text, holder, false);
                text.setText(plainText(content));
                contentView = text;
            }
            holder.addView(contentView);
            return row;
        }
    }
}
