/*
 * Pairs an int type code with an untyped payload, so a single event class can report the outcome
 * of many different contact and conversation loads.
 */
package net.fenrezo.im.event;

public class ContactDataEvent {
    /**
     * Success codes are in the 1000s and failure codes in the 2000s, but they do not line up in
     * order: the work-mate failure is 2006, while its success is 1004.
     */
    public static final int GET_CONVERSATION_LIST = 1008;
    public static final int GET_CONVERSATION_LIST_FAIL = 2007;

    public static final int GET_CHAT_GROUP_DETAIL = 1000;
    public static final int GET_CONTACT_LIST = 1001;
    public static final int GET_GROUP_CHAT_USER = 1002;
    public static final int GET_CONTACT_USER = 1003;
    public static final int GET_WORK_MATE_LIST = 1004;
    public static final int GET_GROUP_CHAT_LIST_BY_IDS = 1005;
    public static final int GET_CONTACT_USER_LIST = 1006;
    public static final int GET_NOTIFY_CONTACT_DATA = 1007;

    public static final int GET_CHAT_GROUP_DETAIL_FAIL = 2000;
    public static final int GET_CONTACT_LIST_FAIL = 2001;
    public static final int GET_GROUP_CHAT_USER_FAIL = 2002;
    public static final int GET_CONTACT_USER_FAIL = 2003;
    public static final int GET_WORK_MATE_LIST_FAIL = 2006;
    public static final int GET_GROUP_CHAT_LIST_BY_IDS_FAIL = 2004;
    public static final int GET_CONTACT_USER_LIST_FAIL = 2005;

    private int type;
    /**
     * Declared as Object, so receivers must cast it according to type.
     */
    private Object data;

    public ContactDataEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setType(int type) {
        this.type = type;
    }
}
