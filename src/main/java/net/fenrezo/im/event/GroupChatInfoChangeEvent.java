/*
 * Carries an untyped object with a change type. ADD is the only type defined.
 */
package net.fenrezo.im.event;

public class GroupChatInfoChangeEvent {
    public static final int ADD = 1;//数量增加

    private Object mObject;
    private int type;

    /**
     * Takes the payload first and the type second, the reverse of ContactDataEvent's order.
     */
    public GroupChatInfoChangeEvent(Object object, int type) {
        this.mObject = object;
        this.type = type;
    }

    public Object getObject() {
        return mObject;
    }

    public int getType() {
        return type;
    }

    public void setObject(Object object) {
        this.mObject = object;
    }

    public void setType(int type) {
        this.type = type;
    }
}
