/*
 * Adds a camera entry to the chat input's plugin panel. After camera permission is granted, it has
 * the system camera write a photo into a new cache file. When that request returns, it sends the
 * file as an image to the conversation captured at click time. onClick sets mUri, conversationType
 * and targetId, and onActivityResult reads them, so a result is only handled after a permitted
 * click on the same instance.
 */
package net.fenrezo.im.rongyun.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.IntentUtil;
import net.fenrezo.im.R;

public class CustomCameraPlugin implements IPluginModule {

    /**
     * Matched in onActivityResult to tell this plugin's camera result apart from others.
     */
    private static final int REQUEST_CAMERA_SELECT = 24;
    /**
     * Plain file Uri of the expected photo; null until the first permitted click.
     */
    private Uri mUri;
    private Conversation.ConversationType conversationType;
    private String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rong_plugin_camera);
    }

    @Override
    public String obtainTitle(Context context) {
        return "相机";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // resultCode is not checked. The only test is whether the camera actually wrote the file,
        // so a capture that produced no file sends nothing.
        if (requestCode == REQUEST_CAMERA_SELECT) {
            if (mUri == null) {
                return;
            }
            File file = new File(mUri.getPath());
            if (!file.exists()) return;
            List<Uri> uris = new ArrayList<>();

            uris.add(mUri);

            SendImageManager.getInstance().sendImages(conversationType, targetId, uris, false);
        }
    }

    @Override
    public void onClick(Fragment currentFragment, final RongExtension extension) {

        XLPermissionHelper.requestCameraPermission(extension.getRootView(), new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isAllow) {
                if (isAllow) {
                    conversationType = extension.getConversationType();
                    targetId = extension.getTargetId();

                    // A millisecond timestamp gives each capture its own file name in the image
                    // cache.
                    String imageName = System.currentTimeMillis() + ".jpg";
                    File imageFile = new File(CacheFileUtils.getCacheImagePath(imageName));

                    mUri = Uri.fromFile(imageFile);

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // The camera receives IntentUtil.getUri's form of the file, while mUri keeps
                    // the file Uri so getPath can find the file afterwards.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, IntentUtil.getUri(imageFile));

                    extension.startActivityForPluginResult(intent, REQUEST_CAMERA_SELECT, CustomCameraPlugin.this);
                }
            }
        });


    }
}
