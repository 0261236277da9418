/*
 * Adds a photo-album entry. After storage permission, it opens XLResourceSelectActivity in image
 * mode with at most 9 picks. On an OK result it turns each selected resource's local path into a
 * file Uri and passes the whole list to SendImageManager in one call. The conversation is captured
 * in onClick and read in onActivityResult, so a click must come first.
 */
package net.fenrezo.im.rongyun.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectActivity;
import net.fenrezo.android.media.resourceselect.constants.SelectType;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.im.R;

public class CustomImagePlugin implements IPluginModule {

    /**
     * 23, distinct from the camera plugin's 24, so results from the two plugins are not confused.
     */
    private static final int REQUEST_PHOTO_SELECT = 23;
    private Conversation.ConversationType conversationType;
    private String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rong_plugin_picture);
    }

    @Override
    public String obtainTitle(Context context) {
        return "相册";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled pick or a missing Intent sends nothing.
        if (requestCode == REQUEST_PHOTO_SELECT && data != null
                && resultCode == Activity.RESULT_OK) {

            ArrayList<M_Resource> resources = ResourceSelectUtils.processResourceSelect(data);
            if (resources != null) {
                List<Uri> uris = new ArrayList<>();
                for (M_Resource resource : resources) {
                    // Uses getPath, the local file path, where the cloud plugin reads getUrl; the
                    // list keeps the order the picker returned.
                    uris.add(Uri.fromFile(new File(resource.getPath())));
                }
                SendImageManager.getInstance().sendImages(conversationType, targetId, uris, false);
            }
        }

    }

    @Override
    public void onClick(Fragment currentFragment, final RongExtension extension) {

        XLPermissionHelper.requestStoragePermission(extension.getRootView(), new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isAllow) {
                if (isAllow) {
                    conversationType = extension.getConversationType();
                    targetId = extension.getTargetId();

                    Intent intent = new Intent(extension.getContext(), XLResourceSelectActivity.class);
                    intent.putExtra("PARAM_SELECT_TYPE", SelectType.IMAGE);
                    // Caps the picker at 9 images per send.
                    intent.putExtra("PARAM_MAX_COUNT", 9);

                    extension.startActivityForPluginResult(intent,
                            REQUEST_PHOTO_SELECT,
                            CustomImagePlugin.this);
                }
            }
        });

    }
}
