// Stand-in for RongCloud's io.rong.imlib.model.MessageContent (IMLib, not served by any public
// registry): the body of a message. A content type names itself with @MessageTag, encodes itself to
// bytes and has a (byte[]) constructor that decodes them; it is Parcelable with a CREATOR.
package io.rong.imlib.model;

import android.os.Parcelable;

import io.rong.imlib.MessageTag;

public abstract class MessageContent implements Parcelable {

    private UserInfo userInfo;

    protected MessageContent() {
    }

    public abstract byte[] encode();

    /** The sender's info, attached when the message was sent (see RongIM.setMessageAttachedUserInfo). */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** The wire name of a content class, from its @MessageTag; null when it has none. */
    public static String objectNameOf(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        return tag == null ? null : tag.value();
    }
}
