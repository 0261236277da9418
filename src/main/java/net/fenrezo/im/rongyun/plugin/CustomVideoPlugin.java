/*
 * A chat extension plugin adds a video button to the input panel. On click it asks for storage
 * permission and, once granted, records the current conversation's target and opens the resource
 * picker in video mode. The picker's result comes back through onActivityResult, which sends the
 * chosen videos to the stored target. A click must come first, because targetId is set only in the
 * permission callback.
 */
package net.fenrezo.im.rongyun.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectActivity;
import net.fenrezo.android.media.resourceselect.constants.SelectType;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.util.helper.XLRongYunHelper;

public class CustomVideoPlugin implements IPluginModule {
    /**
     * Request code that ties the picker's result back to this plugin; onActivityResult ignores any
     * other code.
     */
    private static final int REQUEST_VIDEO_SELECT = 0x57;

    private Conversation.ConversationType conversationType;
    private String targetId;

    public CustomVideoPlugin() {
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        // Icon comes from the app's drawable resources.
        return context.getResources().getDrawable(R.drawable.rong_plugin_video);
    }

    @Override
    public String obtainTitle(Context context) {
        // Button label is a fixed literal rather than a localized string resource.
        return "视频";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_VIDEO_SELECT) {
            // A cancelled pick or a missing Intent sends nothing.
            if (data != null && resultCode == Activity.RESULT_OK) {
                // targetId is the conversation saved on the last granted click, so the videos go
                // to the chat that opened the picker.
                XLRongYunHelper.sendVideoMessage(ResourceSelectUtils.processResourceSelect(data), targetId);
            }
        }
    }

    @Override
    public void onClick(Fragment currentFragment, final RongExtension extension) {

        // If permission is denied the callback gets false, and no picker opens and no state
        // changes.
        XLPermissionHelper.requestStoragePermission(extension.getRootView(), new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    conversationType = extension.getConversationType();
                    // The target is captured before launching, so the result handler can still
                    // reach it after the picker returns.
                    targetId = extension.getTargetId();
                    //去选择
                    Intent intent = new Intent(extension.getContext(), XLResourceSelectActivity.class);
                    intent.putExtra("PARAM_SELECT_TYPE", SelectType.VIDEO);
                    // The picker allows up to 9 videos in one selection.
                    intent.putExtra("PARAM_MAX_COUNT", 9);
                    extension.startActivityForPluginResult(intent, REQUEST_VIDEO_SELECT, CustomVideoPlugin.this);
                }
            }
        });
    }

}
