/*
 * Wraps a ContactGroupChat as a ContactUser row, taking the chat's id and name, and adds a section
 * title and parent-chat details. A ContactParentGroupChat also copies its icon, class id, join
 * flag and status, and gets the "家长群" title. Any other chat gets "其他群聊". The boolean constructor
 * makes a placeholder "家长群" row with id "-1" and no chat behind it, and setJoin passes the join
 * flag through to the wrapped parent chat.
 */
package net.fenrezo.im.model.contact;

public class ContactGroupChatUser extends ContactUser {

    private String icon;
    private String classId;
    /**
     * Null on placeholder rows built with the boolean constructor.
     */
    private ContactGroupChat contactGroupChat;
    private String title;
    private boolean isEmptyParent;
    private boolean isParent;
    private boolean isJoin;
    private int status;
    private boolean isShowTitle;


    public ContactGroupChatUser(ContactGroupChat contactGroupChat) {
        super(contactGroupChat.getGroupId(), contactGroupChat.getName());
        this.isEmptyParent = false;
        this.contactGroupChat = contactGroupChat;
        // Parent-chat fields are copied once here, so later changes to the chat do not reach this
        // row, apart from setJoin writing back.
        if (contactGroupChat instanceof ContactParentGroupChat) {
            this.icon = ((ContactParentGroupChat) contactGroupChat).getIcon();
            this.classId = ((ContactParentGroupChat) contactGroupChat).getClassId();
            this.isJoin = ((ContactParentGroupChat) contactGroupChat).isJoin();
            this.status = ((ContactParentGroupChat) contactGroupChat).getStatus();
            this.title = "家长群";
            this.isParent = true;
        } else {
            this.title = "其他群聊";
        }

    }

    /**
     * Placeholder row whose header is always shown; it has no wrapped chat, so getContactGroupChat
     * returns null.
     */
    public ContactGroupChatUser(boolean isEmptyParent) {
        super("-1", "");
        this.isEmptyParent = isEmptyParent;
        this.title = "家长群";
        this.isShowTitle = true;
    }

    public String getClassId() {
        return this.classId;
    }

    public ContactGroupChat getContactGroupChat() {
        return this.contactGroupChat;
    }

    public String getIcon() {
        return this.icon;
    }

    public int getStatus() {
        return this.status;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isEmptyParent() {
        return this.isEmptyParent;
    }

    public boolean isJoin() {
        return this.isJoin;
    }

    public boolean isParent() {
        return this.isParent;
    }

    public boolean isShowTitle() {
        return this.isShowTitle;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setContactGroupChat(ContactGroupChat contactGroupChat) {
        this.contactGroupChat = contactGroupChat;
    }

    public void setEmptyParent(boolean emptyParent) {
        this.isEmptyParent = emptyParent;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Keeps the wrapped parent chat's join flag equal to this row's. For any other chat, only the
     * row changes.
     */
    public void setJoin(boolean join) {
        this.isJoin = join;
        if (this.contactGroupChat instanceof ContactParentGroupChat) {
            ((ContactParentGroupChat) this.contactGroupChat).setJoin(this.isJoin);
        }

    }

    public void setParent(boolean parent) {
        this.isParent = parent;
    }

    public void setShowTitle(boolean showTitle) {
        this.isShowTitle = showTitle;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
