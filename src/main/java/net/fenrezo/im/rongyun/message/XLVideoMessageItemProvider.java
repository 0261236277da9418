/*
 * Renders video chat messages as thumbnail bubbles, plays them on tap and offers delete or recall
 * on long press. newView inflates the layout, stores the two child views in a ViewHolder tag and
 * keeps the hosting activity, which later calls use for loading dialogs and toasts. Before
 * playback the provider asks the server, through Api.ready.existconvertfile, whether a converted
 * copy of the file exists. Each answer is cached per fileKey in mConvertedMap, so later binds and
 * taps can skip the request. bindView rebuilds the thumbnail and playback URLs from fileKey each
 * time, and play reads the remoteUrl set there.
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
import android.widget.TextView;

import io.rong.common.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.ArraysDialogFragment;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.media.resourceselect.helper.FileIntentUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.model.message.RE_isConverted;
import net.fenrezo.im.model.message.VideoMessage;
import net.fenrezo.im.util.Api;

/**
 * Binds this provider to VideoMessage content and turns off the kit's own progress display, since
 * bindView draws a percentage label itself.
 */
@ProviderTag(
        messageContent = VideoMessage.class,
        showProgress = false)
public class XLVideoMessageItemProvider extends IContainerItemProvider.MessageProvider<VideoMessage> {

    /**
     * Base for both derived URLs: getSmallUrlByFileKey and getUrlByFileKey append paths straight
     * after it, so it must end with a slash.
     */
    private static final String DOWNLOAD_HOST = "http://download.example/";

    /**
     * Set in newView by casting the inflating Context, so the list must be hosted in an
     * XLBaseActivity; one field serves every item this provider binds.
     */
    private XLBaseActivity mXLBaseActivity;

    /**
     * Conversion answers keyed by fileKey, written only on a successful checkIsConvert; nothing
     * shown removes entries, so a failed or pending answer also stays cached.
     */
    private Map<String, RE_isConverted> mConvertedMap = new HashMap<>();

    @Override
    public void bindView(View v, final int position, final VideoMessage content, final UIMessage message) {

        // Background check with isPlay false: the result is only cached and no dialog or toast
        // appears. It is skipped when the message has a diskId, a cached answer, or a local video
        // that still exists.
        if (isNeedCheck(content)) {
            checkIsConvert(content, v, false);
        }

        ViewHolder holder = (ViewHolder) v.getTag();

        // Overwritten on every bind from fileKey, e.g. key abc gives DOWNLOAD_HOST +
        // mediaimages/1/200x200_abc.jpg and DOWNLOAD_HOST + files/mp4_abc.mp4.
        content.smallUrl = getSmallUrlByFileKey(content.fileKey);
        content.remoteUrl = getUrlByFileKey(content.fileKey);

        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            v.setBackgroundResource(R.drawable.rc_ic_bubble_right_file_custom);
        } else {
            v.setBackgroundResource(R.drawable.rc_ic_bubble_left_file_custom);
        }
        // A local thumbnail wins while its file is still on disk; otherwise the server thumbnail
        // is used; if both are empty, no image is set.
        if (!TextUtils.isEmpty(content.localThumbPath) && new File(content.localThumbPath).exists()) {
            holder.img.setResource("file://" + content.localThumbPath, R.mipmap.ic_default_video);
        } else if (!TextUtils.isEmpty(content.smallUrl)) {
            holder.img.setResource(content.smallUrl, R.mipmap.ic_default_video);
        }

        int progress = message.getProgress();

        // The label shows only while sending below 100, e.g. progress 42 shows "42%". At 100, or
        // in any other sent status, it is hidden.
        if (message.getSentStatus().equals(Message.SentStatus.SENDING) && progress < 100) {
            holder.message.setText(progress + "%");
            holder.message.setVisibility(View.VISIBLE);
        } else {
            holder.message.setVisibility(View.GONE);
        }

    }

    @Override
    public Spannable getContentSummary(VideoMessage data) {

        // The summary is a fixed label, a space and the file name; a null fileName is appended by
        // StringBuilder as the text null.
        StringBuilder builder = new StringBuilder();

        builder.append("视频")
                .append(" ")
                .append(data.fileName);

        return new SpannableString(builder);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_message, group, false);

        ViewHolder holder = new ViewHolder();
        holder.img = (AsyncImageView) view.findViewById(R.id.iv_thumbnail);
        holder.message = (TextView) view.findViewById(R.id.tv_msgDes);
        view.setTag(holder);

        mXLBaseActivity = (XLBaseActivity) context;

        return view;
    }

    @Override
    public void onItemClick(final View view, final int position,
                            VideoMessage content, final UIMessage message) {

        // Plays at once only when no check is needed and the cache holds CONVERT_SUCCESS. Any
        // other case, including a local video with no cached answer, shows the loading dialog and
        // checks with isPlay true, and the callback then plays or shows a toast.
        if (!isNeedCheck(content) && isHasConvert(content.fileKey)) {
            play(content, view);
        } else {
            mXLBaseActivity.displayLoadingDlg();
            checkIsConvert(content, view, true);
        }

    }

    @Override
    public void onItemLongClick(View view, int position, VideoMessage content,
                                final UIMessage uiMessage) {
        // The dialog title is the sender's name from the message, then from the user cache, else
        // null.
        String userName = null;
        if (uiMessage.getSenderUserId() != null) {
            UserInfo userInfo = uiMessage.getUserInfo();
            if (userInfo == null) {
                userInfo = RongUserInfoManager.getInstance()
                        .getUserInfo(uiMessage.getSenderUserId());
            }
            if (userInfo != null) {
                userName = userInfo.getName();
            }
        }
        // Aligns the local clock to server time with the kit's delta, so time is the message age
        // in milliseconds.
        final long deltaTime = RongIM.getInstance().getDeltaTime();
        long normalTime = System.currentTimeMillis() - deltaTime;
        long time = normalTime - uiMessage.getSentTime();
        String[] items;
        int recallTime = -1;
        boolean enableRecall = false;
        // True when the status is neither SENDING nor FAILED, which is the condition recall needs
        // despite the name.
        boolean whyCantRecall = !(uiMessage.getSentStatus()
                .equals(Message.SentStatus.SENDING) || uiMessage
                .getSentStatus().equals(Message.SentStatus.FAILED));
        // If either resource is missing, the defaults stay: recall is off and the interval is -1.
        // Then time > -1000 holds for any non-negative age, so only delete is offered.
        try {
            enableRecall = RongContext.getInstance().getResources()
                    .getBoolean(io.rong.imkit.R.bool.rc_enable_message_recall);
            recallTime = RongContext.getInstance().getResources()
                    .getInteger(io.rong.imkit.R.integer.rc_message_recall_interval);
        } catch (Resources.NotFoundException e) {
            RLog.e("FileMessageItemProvider",
                    "rc_message_recall_interval not configure in rc_config.xml");
            e.printStackTrace();
        }
        // A message still uploading below 100 percent gets no menu at all.
        if (!uiMessage.getSentStatus().equals(Message.SentStatus.SENDING) || uiMessage.getProgress() >= 100) {
            // Recall is added only when the message is sent, recall is enabled, the age is within
            // the interval and the current user is the sender; e.g. an interval of 120 allows ages
            // up to 120000 ms.
            if (!whyCantRecall || !enableRecall || time > recallTime * 1000 || !uiMessage.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId())) {
                items = new String[]{view.getContext().getResources().getString(io.rong.imkit.R.string.rc_dialog_item_message_delete)};
            } else {
                items = new String[]{view.getContext().getResources().getString(io.rong.imkit.R.string.rc_dialog_item_message_delete), view.getContext().getResources().getString(io.rong.imkit.R.string.rc_dialog_item_message_recall)};
            }

            ArraysDialogFragment.newInstance(userName, items).setArraysDialogItemListener(new ArraysDialogFragment.OnArraysDialogItemListener() {
                @Override
                public void OnArraysDialogItemClick(DialogInterface dialog, int which) {
                    // Index 0 is always delete and 1 is recall, matching the order of items. Any
                    // pending send through SendImageManager is cancelled before the local copy is
                    // deleted.
                    if (which == 0) {
                        SendImageManager.getInstance().cancelSendingImage(uiMessage.getConversationType(), uiMessage.getTargetId(), uiMessage.getMessageId());
                        RongIM.getInstance().deleteMessages(new int[]{uiMessage.getMessageId()}, null);
                    } else if (which == 1) {
                        RongIM.getInstance().recallMessage(uiMessage.getMessage());
                    }

                }
            }).show(((FragmentActivity) view.getContext()).getSupportFragmentManager());
        }
    }

    private void checkIsConvert(final VideoMessage videoMessage, final View view, final boolean isPlay) {
        // On success the answer is cached whatever isPlay is, and only a play request goes on to
        // handleConvert and closes the dialog. On failure nothing is cached, so the next bind or
        // tap asks again.
        Api.ready.existconvertfile(videoMessage.fileKey).request(new ReqCallBack<RE_isConverted>() {
            @Override
            public void onReqSuccess(RE_isConverted result) {
                mConvertedMap.put(videoMessage.fileKey, result);
                if (isPlay) {
                    handleConvert(result, view, videoMessage);
                    mXLBaseActivity.dismissLoadingDlg();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (isPlay) {
                    ToastUtil.toastBottom(view.getContext(), "网络错误");
                    mXLBaseActivity.dismissLoadingDlg();
                }
            }
        });
    }

    private String getSmallUrlByFileKey(String key) {
        return String.format("%smediaimages/1/200x200_%s.jpg", DOWNLOAD_HOST, key);
    }

    private String getUrlByFileKey(String key) {
        return String.format("%sfiles/mp4_%s.mp4", DOWNLOAD_HOST, key);
    }

    /**
     * A zero status, as judged by CommonUtil.isZero, means the video has expired, and that toast
     * ends the call before convertstatus is read. Only CONVERT_SUCCESS plays. UN_CONVERT,
     * CONVERTING and unknown values share the still-converting toast, and CONVERT_FAIL asks for a
     * re-upload.
     */
    private void handleConvert(RE_isConverted result, View view, VideoMessage content) {
        if (CommonUtil.isZero(result.status)) {
            ToastUtil.toastBottom(view.getContext(), "视频已过期");
            return;
        }
        switch (result.convertstatus) {
            case RE_isConverted.UN_CONVERT: {
                ToastUtil.toastBottom(mXLBaseActivity, "视频转码中，请稍后再试");
                break;
            }
            case RE_isConverted.CONVERTING: {
                ToastUtil.toastBottom(mXLBaseActivity, "视频转码中，请稍后再试");
                break;
            }
            case RE_isConverted.CONVERT_FAIL: {
                ToastUtil.toastBottom(mXLBaseActivity, "视频转码失败，请重新上传");
                break;
            }
            case RE_isConverted.CONVERT_SUCCESS: {
                play(content, view);
                break;
            }
            default: {
                ToastUtil.toastBottom(mXLBaseActivity, "视频转码中，请稍后再试");
                break;
            }
        }
    }

    private boolean isHasConvert(String fileKey) {
        return mConvertedMap.get(fileKey) != null && mConvertedMap.get(fileKey).convertstatus == RE_isConverted.CONVERT_SUCCESS;
    }

    /**
     * map不包含时才去检查 本地有，也就不用去检查
     */
    private boolean isNeedCheck(VideoMessage content) {
        // A check is needed only when none of these hold: a diskId is set, a cached answer exists,
        // or the local video file exists.
        return !(!TextUtils.isEmpty(content.diskId)
                || mConvertedMap.get(content.fileKey) != null
                || (!TextUtils.isEmpty(content.localVideoPath) && new File(content.localVideoPath).exists()));
    }

    private void play(VideoMessage videoMessage, View view) {
        String remoteUrl = videoMessage.remoteUrl;
        String localVideoPath = videoMessage.localVideoPath;
        // A recorded local path whose file is gone is treated as empty, so showFile receives
        // either an existing path or an empty string.
        if (TextUtils.isEmpty(localVideoPath) || !new File(localVideoPath).exists()) {
            localVideoPath = "";
        }
        if (TextUtils.isEmpty(remoteUrl) && TextUtils.isEmpty(localVideoPath)) {
            ToastUtil.toastBottom(mXLBaseActivity, "视频转码失败，请重新上传");
            return;
        }

        // Opening depends only on remoteUrl, which bindView always sets from fileKey. The local
        // path is passed along for FileIntentUtils to use.
        if (!TextUtils.isEmpty(remoteUrl)) {
            FileIntentUtils.showFile(mXLBaseActivity, remoteUrl, localVideoPath, view);
        }
    }

    /**
     * Filled once in newView and fetched with getTag in bindView, so no lookup by id runs on
     * rebinds.
     */
    class ViewHolder {
        AsyncImageView img;
        TextView message;
    }

}
