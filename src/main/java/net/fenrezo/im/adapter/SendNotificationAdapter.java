/*
 * Lists sent notifications with a single row layout and a placeholder row when there is no data.
 * The EmptyRecyclerViewAdapter base chooses between them: getEmptyItem, getEmptyLayoutResId and
 * getEmptyViewHolderClass describe the placeholder, and the getMy methods describe real rows. Each
 * real row shows a circular avatar, attachment clip, title, time and content. The row separator is
 * hidden on the last row.
 */
package net.fenrezo.im.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

public class SendNotificationAdapter extends EmptyRecyclerViewAdapter<MessageList> {
    /**
     * Configured once in the constructor (circle crop, white border of dip2px(0), gray avatar
     * while loading) and shared by every row.
     */
    private ImageOption mCircleOption = new ImageOption();


    public SendNotificationAdapter(List<MessageList> data) {
        super(data);
        mCircleOption.setFilterEnum(ImageOption.FilterEnum.Circle);
        mCircleOption.setBorderColor(Color.WHITE);
        mCircleOption.setBorderPX(DisplayUtil.dip2px(0));
        mCircleOption.setLoadingDrawableId(R.mipmap.avatar_circle_gray);
    }

    @Override
    protected MessageList getEmptyItem() {
        // The placeholder is a new blank entry flagged as empty, not one of the real
        // notifications.
        MessageList data = new MessageList();
        data.setIsDataEmpty(true);
        return data;
    }

    @Override
    protected int getEmptyLayoutResId() {
        // Unlike IndexMsgAdapter, there is no share mode here, so the empty layout is fixed.
        return R.layout.item_notification_empty_msg;
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends MessageList>> getEmptyViewHolderClass() {
        return NotificationEmptyViewHolder.class;
    }

    @Override
    protected int getMyItemViewType(int position) {
        // Real rows all use type 0, so one layout and one holder class cover them.
        return 0;
    }

    @Override
    protected int getMyLayoutResId(int viewType) {
        return R.layout.item_notification_msg;
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends MessageList>> getMyViewHolderClass(int viewType) {
        return NotificationViewHolder.class;
    }

    public class NotificationViewHolder extends EfficientViewHolder<MessageList> {
        private ImageView mIvHead;
        private ImageView mIvClip;
        private TextView mTvTitle;
        private TextView mTvTime;
        private TextView mTvContent;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            mIvHead = (ImageView) findViewByIdEfficient(R.id.iv_notification_head);
            mIvClip = (ImageView) findViewByIdEfficient(R.id.iv_notification_clip);
            mTvTitle = (TextView) findViewByIdEfficient(R.id.tv_notification_name);
            mTvTime = (TextView) findViewByIdEfficient(R.id.tv_notification_time);
            mTvContent = (TextView) findViewByIdEfficient(R.id.tv_notification_msg);
        }

        @Override
        protected void updateView(Context context, MessageList data) {
            ImageManager.bindImage(mIvHead, data.getIcon(), mCircleOption);
            // The clip icon appears only when the attachment flag is one, and is hidden otherwise
            // because rows are recycled.
            mIvClip.setVisibility(CommonUtil.isOne(data.getIsHaveAttachment()) ? View.VISIBLE : View.GONE);

            mTvTime.setText(DateTimeUtil.messageTimeFormat(data.getMessageTime()));
            // Title and content segment lists are turned into HTML by HtmlFormatUtils and then
            // into styled text.
            mTvTitle.setText(Html.fromHtml(HtmlFormatUtils.getListToHtml(data.getTitle())));

            mTvContent.setText(Html.fromHtml(HtmlFormatUtils.getListToHtml(data.getContent())));

            // The separator is INVISIBLE, keeping its space, when the layout position equals
            // getItemCount(), and VISIBLE otherwise.
            setVisible(R.id.view_notification_line, getItemCount() == getLayoutPosition() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Placeholder row; its layout is static, so no views are looked up.
     */
    public class NotificationEmptyViewHolder extends EfficientViewHolder<MessageList> {

        public NotificationEmptyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, MessageList data) {
            // Binding sets message type "-1" on the entry being bound, changing that object in
            // place.
            data.setMessageType("-1");
        }
    }
}
