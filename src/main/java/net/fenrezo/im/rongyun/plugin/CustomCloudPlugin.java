/*
 * Adds a cloud-disk entry that opens XLResourceSelectActivity in third-party mode. It then sends
 * one chat message per selected resource to the conversation stored at click time. Resources of
 * file type "4" go through VideoMessage.obtainCloud. All others become a CloudMessage carrying the
 * URL, small URL, extension, file name and size. onClick must run first, because onActivityResult
 * reads the conversationType and targetId it stores.
 */
package net.fenrezo.im.rongyun.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.FileUtil;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectActivity;
import net.fenrezo.android.media.resourceselect.constants.SelectType;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.model.CloudMessage;
import net.fenrezo.im.model.message.VideoMessage;

public class CustomCloudPlugin implements IPluginModule {
    /**
     * Same value as CustomFilePlugin's request code; within this class it only gates
     * onActivityResult.
     */
    private static final int REQUEST_FILE = 100;
    private Conversation.ConversationType conversationType;
    private String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rong_plugin_cloud);
    }

    @Override
    public String obtainTitle(Context context) {
        return "云盘";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled selection or a missing result Intent sends nothing.
        if (requestCode == REQUEST_FILE && data != null && resultCode == Activity.RESULT_OK) {

            ArrayList<M_Resource> resources = ResourceSelectUtils.processResourceSelect(data);
            if (resources != null) {
                for (M_Resource resource : resources) {
                    // The file name is taken from the resource URL and is used both inside
                    // CloudMessage and as sendMessage's second argument.
                    String filename = FileUtil.getFileFullNameByUrl(resource.getUrl());
                    MessageContent messageContent;
                    // The file type is compared as a string, so only the exact text "4" picks the
                    // video path.
                    if (TextUtils.equals(resource.getFiletype(), "4")) {
                        messageContent = VideoMessage.obtainCloud(resource);
                    } else {
                        // The size arrives as a string and is turned into a long by
                        // ConvertUtil.toLong.
                        messageContent = CloudMessage.obtain(resource.getUrl(), resource.getSmallurl(), resource.getFileextension(), filename, ConvertUtil.toLong(resource.getFilesize()));
                    }

                    // Content that could not be built is skipped, and the remaining resources are
                    // still sent.
                    if (messageContent != null) {
                        Message message = Message.obtain(targetId, conversationType, messageContent);
                        RongIM.getInstance().sendMessage(message, filename, null, (IRongCallback.ISendMessageCallback) null);
                    }
                }
            }

        }

    }

    @Override
    public void onClick(Fragment currentFragment, final RongExtension extension) {

        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();

        Intent intent = new Intent(extension.getContext(), XLResourceSelectActivity.class);
        // THIRD_PARTY mode tells the picker which kind of source to show; the picked items come
        // back through ResourceSelectUtils.processResourceSelect.
        intent.putExtra("PARAM_SELECT_TYPE", SelectType.THIRD_PARTY);

        extension.startActivityForPluginResult(intent,
                REQUEST_FILE,
                CustomCloudPlugin.this);
    }
}
