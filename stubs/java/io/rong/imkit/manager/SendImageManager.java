// Stand-in for RongCloud's io.rong.imkit.manager.SendImageManager (IMKit, not served by any public
// registry): sends picked images one by one as image messages. Each is sent at once (RongIM keeps the
// local file as its address), so none is ever left waiting to be cancelled.
package io.rong.imkit.manager;

import android.net.Uri;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

import java.util.List;

public class SendImageManager {

    private static final SendImageManager INSTANCE = new SendImageManager();

    public static SendImageManager getInstance() {
        return INSTANCE;
    }

    /** isFull: send the original file rather than a compressed copy; here the file is sent as it is either way. */
    public void sendImages(Conversation.ConversationType type, String targetId, List<Uri> imageList, boolean isFull) {
        for (Uri uri : imageList) {
            ImageMessage message = ImageMessage.obtain(uri, uri);
            if (message != null) {
                RongIM.getInstance().sendImageMessage(type, targetId, message, null, null, null);
            }
        }
    }

    /** Nothing waits to be sent in this stand-in, so there is nothing to take back. */
    public void cancelSendingImage(Conversation.ConversationType type, String targetId, int messageId) {
    }
}
