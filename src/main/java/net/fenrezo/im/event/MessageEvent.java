package net.fenrezo.im.event;

/**
 * Posted on the RxBus when a chat message arrives or a conversation's state changes, so the lists
 * reload. objectName is the arrived message's type name (e.g. "RC:GrpNtf" for a group notice); null
 * for a change that is no message.
 */
public class MessageEvent {

    private String objectName;

    public MessageEvent() {
    }

    public MessageEvent(String objectName) {
        this.objectName = objectName;
    }

    public String getObjectName() {
        return objectName;
    }
}
