/*
 * Binds conversation entries (MessageList) to rows of a single layout. When there is no data,
 * EmptyRecyclerViewAdapter shows a placeholder row built from getEmptyItem instead. The
 * placeholder layout depends on the share flag set through setShare. Every real row uses
 * MessageViewHolder, which sets the avatar, unread dot, title, preview, time, do-not-disturb icon
 * and the last-row divider from one entry.
 */
package net.fenrezo.im.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.rong.imlib.model.Conversation;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.EmptyRecyclerViewAdapter;
import net.fenrezo.im.R;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.im.util.HtmlFormatUtils;

public class IndexMsgAdapter extends EmptyRecyclerViewAdapter<MessageList> {
    /**
     * One option shared by every row; the constructor sets a circle filter, a white border of
     * dip2px(0) and a gray avatar shown while loading.
     */
    private ImageOption circleOption = new ImageOption();
    private boolean mIsShare;


    public IndexMsgAdapter(List<MessageList> data) {
        super(data);
        circleOption.setFilterEnum(ImageOption.FilterEnum.Circle);
        circleOption.setBorderColor(Color.WHITE);
        circleOption.setBorderPX(DisplayUtil.dip2px(0));
        circleOption.setLoadingDrawableId(R.mipmap.avatar_circle_gray);
    }

    @Override
    protected MessageList getEmptyItem() {
        MessageList data = new MessageList();
        // The placeholder is a blank entry flagged as empty, never one of the real messages.
        data.setIsDataEmpty(true);
        return data;
    }

    @Override
    protected int getEmptyLayoutResId() {
        // Share mode swaps only the empty-state layout; real rows look the same either way.
        return mIsShare ? R.layout.item_contact_empty : R.layout.item_message_empty;
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends MessageList>> getEmptyViewHolderClass() {
        return MessageEmptyViewHolder.class;
    }

    @Override
    protected int getMyItemViewType(int position) {
        // Every real row uses type 0, so the layout and holder below never vary.
        return 0;
    }

    @Override
    protected int getMyLayoutResId(int viewType) {
        return R.layout.item_message;
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends MessageList>> getMyViewHolderClass(int viewType) {
        return MessageViewHolder.class;
    }

    public void setShare(boolean share) {
        mIsShare = share;
    }

    public class MessageViewHolder extends EfficientViewHolder<MessageList> {

        private View mView;
        private TextView mTextViewName;
        private TextView mTextViewMsg;
        private TextView mTextViewTime;
        private ImageView mImageViewHead;
        private ImageView mImageViewAlarm;

        public MessageViewHolder(View itemView) {
            super(itemView);
            mView = findViewByIdEfficient(R.id.view_message_hint);
            mImageViewHead = (ImageView) findViewByIdEfficient(R.id.iv_message_icon);
            mTextViewName = (TextView) findViewByIdEfficient(R.id.tv_message_name);
            mTextViewMsg = (TextView) findViewByIdEfficient(R.id.tv_message_msg);
            mTextViewTime = (TextView) findViewByIdEfficient(R.id.tv_message_time);
            mImageViewAlarm = (ImageView) findViewByIdEfficient(R.id.iv_message_alarm);
        }

        @Override
        protected void updateView(Context context, MessageList data) {
            // Types "6" and "7" get fixed bundled icons instead of loading data.getIcon(); the
            // comparison is on the constant, so a null type falls through to the image load.
            if ("6".equals(data.getMessageType())) {
                mImageViewHead.setImageResource(R.mipmap.icon_other_group_chat);
            } else if ("7".equals(data.getMessageType())) {
                mImageViewHead.setImageResource(R.mipmap.icon_parent_group_chat_default);
            } else {
                ImageManager.bindImage(mImageViewHead, data.getIcon(), circleOption);
            }
            // The unread dot is shown only when isRead is zero.
            mView.setVisibility(CommonUtil.isZero(data.getIsRead()) ? View.VISIBLE : View.GONE);
            // Title and preview are segment lists turned into HTML by HtmlFormatUtils, then into
            // styled text.
            mTextViewName.setText(Html.fromHtml(HtmlFormatUtils.getListToHtml(data.getTitle())));
            mTextViewMsg.setText(Html.fromHtml(HtmlFormatUtils.getListToHtml(data.getContent())));
            mTextViewTime.setText(DateTimeUtil.messageTimeFormat(data.getMessageTime()));
            // The alarm icon appears only for DO_NOT_DISTURB conversations.
            mImageViewAlarm.setVisibility(data.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB ? View.VISIBLE : View.GONE);
            // A row counts as last when its layout position equals getItemCount(); then the
            // divider is hidden and the shadow shown, otherwise the reverse.
            boolean isLast = getLayoutPosition() == getItemCount();
            setVisible(R.id.divider_message, isLast ? false : true);
            setVisible(R.id.shadow_message, isLast);
        }
    }

    /**
     * The placeholder's layout is static, so binding sets nothing.
     */
    public class MessageEmptyViewHolder extends EfficientViewHolder<MessageList> {

        public MessageEmptyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, MessageList data) {

        }
    }
}
