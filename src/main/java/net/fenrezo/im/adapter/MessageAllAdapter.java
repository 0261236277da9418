/*
 * Renders a mixed message feed in which each item's pattern type picks one of three layouts and
 * holders. Type 0 is a received notification, 1 a system or homework alert and 2 an
 * interactive-circle post. getLayoutResId and getViewHolderClass must stay in step, and any other
 * type falls back to the notification layout and holder. The circle-avatar option is configured
 * once in the constructor and shared by the notification and circle holders. formatSubjectName
 * reshapes one field of the alert rows.
 */
package net.fenrezo.im.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.model.message.MessageContent;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.im.model.message.MessageSummary;
import net.fenrezo.im.util.HtmlFormatUtils;

public class MessageAllAdapter extends EfficientRecyclerAdapter<MessageList> {

    /**
     * Circle crop, white border of dip2px(0) and a gray avatar while loading; shared by every row
     * that draws an avatar.
     */
    ImageOption mCircleOption = new ImageOption();

    public MessageAllAdapter(List<MessageList> data) {
        super(data);
        mCircleOption.setFilterEnum(ImageOption.FilterEnum.Circle);
        mCircleOption.setBorderColor(Color.WHITE);
        mCircleOption.setBorderPX(DisplayUtil.dip2px(0));
        mCircleOption.setLoadingDrawableId(R.mipmap.avatar_circle_gray);

    }

    @Override
    public int getItemViewType(int position) {
        MessageList indexMsg = get(position);
        // A null item maps to type 0; otherwise the pattern type string goes through
        // ConvertUtil.toInt, so "2" becomes 2 and selects the circle layout.
        return indexMsg != null ? ConvertUtil.toInt(indexMsg.getPatternType()) : 0;
    }

    @Override
    public int getLayoutResId(int viewType) {
        // The default repeats case 0, so unknown pattern types render as notifications.
        switch (viewType) {
            case 0:
                return R.layout.item_get_notification_msg;
            case 1:
                return R.layout.item_homework_alert;
            case 2:
                return R.layout.item_interactive_circle;
            default:
                return R.layout.item_get_notification_msg;
        }
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends MessageList>> getViewHolderClass(int viewType) {

        // Mirrors the switch above: 1 and 2 get their own holders, and any other value gets
        // ReceiveNotifityViewHolder.
        return viewType == 0 ? ReceiveNotifityViewHolder.class :
                viewType == 1 ? SystemMessageViewHolder.class :
                        viewType == 2 ? CircleViewHolder.class : ReceiveNotifityViewHolder.class;
    }

    public class ReceiveNotifityViewHolder extends EfficientViewHolder<MessageList> {

        private ImageView mIvHead;
        private View mViewHint;
        private ImageView mIvClip;

        private TextView mTvTime;
        private TextView mTvContent;
        private TextView mTvName;

        public ReceiveNotifityViewHolder(View itemView) {
            super(itemView);
            mViewHint = findViewByIdEfficient(R.id.view_get_notification_hint);
            mIvClip = (ImageView) findViewByIdEfficient(R.id.iv_get_notification_clip);
            mIvHead = (ImageView) findViewByIdEfficient(R.id.iv_get_notification_head);
            mTvName = (TextView) findViewByIdEfficient(R.id.tv_get_notification_name);
            mTvTime = (TextView) findViewByIdEfficient(R.id.tv_get_notification_time);
            mTvContent = (TextView) findViewByIdEfficient(R.id.tv_get_notification_msg);
        }


        @Override
        protected void updateView(Context context, MessageList data) {

            ImageManager.bindImage(mIvHead, data.getIcon(), mCircleOption);

            // Unread hint when isRead is zero; paper clip only when the attachment flag is one.
            mViewHint.setVisibility(CommonUtil.isZero(data.getIsRead()) ? View.VISIBLE : View.GONE);
            mIvClip.setVisibility(CommonUtil.isOne(data.getIsHaveAttachment()) ? View.VISIBLE : View.GONE);

            mTvName.setText(Html.fromHtml(HtmlFormatUtils.getListToHtml(data.getTitle())));
            mTvTime.setText(DateTimeUtil.messageTimeFormat(data.getMessageTime()));
            // Both branches set a limit because holders are recycled: message type zero clips the
            // preview to one line, anything else allows unlimited lines.
            if (CommonUtil.isZero(data.getMessageType())) {
                mTvContent.setMaxLines(1);
            } else {
                mTvContent.setMaxLines(Integer.MAX_VALUE);
            }

            mTvContent.setText(Html.fromHtml(HtmlFormatUtils.getListToHtml(data.getContent())));

            // The separator becomes INVISIBLE, keeping its space, when the layout position equals
            // getItemCount(); otherwise it is VISIBLE.
            setVisible(R.id.view_notification_line, getItemCount() == getLayoutPosition() ? View.INVISIBLE : View.VISIBLE);

        }
    }

    /**
     * Alert row: title, content and time like the others, plus three plain values shown in their
     * own fields.
     */
    public class SystemMessageViewHolder extends EfficientViewHolder<MessageList> {
        private TextView mTvMessageType;
        private TextView mTvHintTime;
        private TextView mTvHint;
        private TextView mTvObject;
        private TextView mTvContent;
        private TextView mTvUnit;

        public SystemMessageViewHolder(View itemView) {
            super(itemView);
            mTvMessageType = (TextView) findViewByIdEfficient(R.id.tv_system_notifity_type);
            mTvHintTime = (TextView) findViewByIdEfficient(R.id.tv_homework_hint_time);
            mTvHint = (TextView) findViewByIdEfficient(R.id.tv_homework_hint_msg);
            mTvObject = (TextView) findViewByIdEfficient(R.id.tv_homework_object);
            mTvUnit = (TextView) findViewByIdEfficient(R.id.tv_homework_object_content);
            mTvContent = (TextView) findViewByIdEfficient(R.id.tv_homework_content);
        }

        @Override
        protected void updateView(Context context, MessageList data) {
            mTvMessageType.setText(Html.fromHtml(HtmlFormatUtils.getListToHtml(data.getTitle())));
            mTvHint.setText(Html.fromHtml(HtmlFormatUtils.getListToHtml(data.getContent())));
            mTvHintTime.setText(DateTimeUtil.messageTimeFormat(data.getMessageTime()));
            // Only value1 is reshaped by formatSubjectName; value2 and value3 are shown as given.
            mTvObject.setText(formatSubjectName(data.getValue1()));
            mTvUnit.setText(data.getValue2());
            mTvContent.setText(data.getValue3());
            setVisible(R.id.view_homework_line, getItemCount() == getLayoutPosition() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public class CircleViewHolder extends EfficientViewHolder<MessageList> {

        private TextView mTvMsg;
        private TextView mTvContent;
        private TextView mTvTitle;
        private TextView mTvTime;
        private ImageView mIvIcon;
        private ImageView mIvThumb;
        private ImageView mIvPic;
        private ImageView mIvVideo;

        public CircleViewHolder(View itemView) {
            super(itemView);
            mTvMsg = (TextView) findViewByIdEfficient(R.id.iv_interactive_circle_msg);
            mTvContent = (TextView) findViewByIdEfficient(R.id.tv_interactive_circle_content);
            mTvTitle = (TextView) findViewByIdEfficient(R.id.tv_interactive_circle_title);
            mTvTime = (TextView) findViewByIdEfficient(R.id.tv_interactive_circle_time);
            mIvIcon = (ImageView) findViewByIdEfficient(R.id.iv_interactive_circle_icon);
            mIvThumb = (ImageView) findViewByIdEfficient(R.id.iv_interactive_circle_thumb);
            mIvPic = (ImageView) findViewByIdEfficient(R.id.iv_interactive_circle_pic);
            mIvVideo = (ImageView) findViewByIdEfficient(R.id.iv_interactive_circle_video);
        }

        @Override
        protected void updateView(Context context, MessageList data) {

            ImageManager.bindImage(mIvIcon, data.getIcon(), mCircleOption);
            mTvTime.setText(DateTimeUtil.messageTimeFormat(data.getMessageTime()));

            mTvTitle.setText(Html.fromHtml(HtmlFormatUtils.getListToHtml(data.getTitle())));
            // The title background comes from the first title segment's color, falling back to
            // white when the list or color is empty; Color.parseColor throws
            // IllegalArgumentException on a string it cannot parse.
            if (!CommonUtil.isEmpty(data.getTitle())) {
                String color = data.getTitle().get(0).getBackgroundColor();
                mTvTitle.setBackgroundColor(Color.parseColor(TextUtils.isEmpty(color) ? "#ffffff" : color));
            } else {
                mTvTitle.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            ArrayList<MessageContent> content = data.getContent();


            // The content background is set only when there is content; an empty list leaves the
            // view's previous background as it was.
            if (!CommonUtil.isEmpty(content)) {
                String color = content.get(0).getBackgroundColor();
                mTvContent.setBackgroundColor(Color.parseColor(TextUtils.isEmpty(color) ? "#ffffff" : color));
            }

            // Exactly one content segment whose text is "点赞图标" shows the thumb image instead of
            // text; any other content is rendered as HTML text and the thumb is hidden.
            if (!CommonUtil.isEmpty(content) && content.size() == 1 && "点赞图标".equals(content.get(0).getContext())) {
                mTvContent.setVisibility(View.GONE);
                mIvThumb.setVisibility(View.VISIBLE);
            } else {
                mTvContent.setVisibility(View.VISIBLE);
                mIvThumb.setVisibility(View.GONE);
                mTvContent.setText(Html.fromHtml(HtmlFormatUtils.getListToHtml(content)));
            }


            //根据消息类型，显示消息
            ArrayList<MessageSummary> summary = data.getSummary();
            // With no summary, or no file type on the first one, all three media views are hidden;
            // the separator is set before the early return because the last line of the method is
            // skipped.
            if (CommonUtil.isEmpty(summary) || TextUtils.isEmpty(summary.get(0).getFileType())) {
                mIvVideo.setVisibility(View.GONE);
                mTvMsg.setVisibility(View.GONE);
                mIvPic.setVisibility(View.GONE);
                setVisible(R.id.view_interactive_line, getItemCount() == getLayoutPosition() ? View.INVISIBLE : View.VISIBLE);
                return;
            }
            MessageSummary messageSummary = summary.get(0);

            String fileType = messageSummary.getFileType();
            // File types "1" and "4" are text summaries; isTop equal to one drops centering, and
            // the text is wrapped in a font tag, e.g. color "#ff0000" with text "hi" gives <font
            // color='#ff0000'>hi</font>.
            if ("1".equals(fileType) || "4".equals(fileType)) {
                mTvMsg.setGravity(CommonUtil.isOne(messageSummary.getIsTop()) ? Gravity.NO_GRAVITY : Gravity.CENTER);
                mTvMsg.setText(Html.fromHtml(String.format("<font color='%s'>%s</font>", messageSummary.getColor(),
                        messageSummary.getContext())));
                // Float.parseFloat throws on a font size that is not numeric or is null.
                mTvMsg.setTextSize(Float.parseFloat(messageSummary.getFontSize()));
                mIvVideo.setVisibility(View.GONE);
                mTvMsg.setVisibility(View.VISIBLE);
                mIvPic.setVisibility(View.GONE);
            } else {
                // Every other type shows the summary's context as a picture; the video overlay is
                // hidden only for "2", so "3" shows it.
                mIvVideo.setVisibility("2".equals(fileType) ? View.GONE : View.VISIBLE);
                mTvMsg.setVisibility(View.GONE);
                mIvPic.setVisibility(View.VISIBLE);
                ImageManager.bindImage(mIvPic, messageSummary.getContext());
            }
            setVisible(R.id.view_interactive_line, getItemCount() == getLayoutPosition() ? View.INVISIBLE : View.VISIBLE);

        }
    }

    /**
     * Returns null for empty input; a 4- or 5-character value gets a line break after its second
     * character, e.g. "ABCD" becomes "AB\nCD" and "ABCDE" becomes "AB\nCDE", and other lengths
     * come back unchanged.
     */
    private String formatSubjectName(String value1) {

        if (TextUtils.isEmpty(value1)) {
            return null;
        }

        int length = value1.length();

        if (length == 4 || length == 5) {
            value1 = String.format("%s%s%s", value1.substring(0, 2), "\n", value1.substring(2));
        }
        return value1;
    }
}
