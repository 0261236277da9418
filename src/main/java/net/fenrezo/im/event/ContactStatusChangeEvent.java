/*
 * Reports a user-interface change on one contact. It pairs an int status, one of the four
 * constants below, with the affected ContactBaseUser, and setters can replace both.
 */
package net.fenrezo.im.event;

import net.fenrezo.im.model.contact.ContactBaseUser;

public class ContactStatusChangeEvent {
    /**
     * Statuses 1 to 4 cover an item click, a check change, a check change for deletion, and adding
     * a parent.
     */
    public static final int ON_ITEM_CLICK = 1;
    public static final int ON_CHECK_CHANGE = 2;
    public static final int ON_CHECK_CHANGE_DELETE = 3;
    public static final int ON_ADD_PARENT = 4;

    private ContactBaseUser mContactUser;
    private int status;

    public ContactStatusChangeEvent(int status, ContactBaseUser contactUser) {
        this.status = status;
        this.mContactUser = contactUser;
    }

    public ContactBaseUser getContactUser() {
        return mContactUser;
    }

    public int getStatus() {
        return status;
    }

    public void setContactUser(ContactBaseUser contactUser) {
        this.mContactUser = contactUser;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
