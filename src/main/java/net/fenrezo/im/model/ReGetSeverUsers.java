package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Server reply of chat/selectHeadPhoto: the users asked for by id, under contacts.
 */
public class ReGetSeverUsers extends RE_Result {

    private List<ServerUser> contacts;

    public List<ServerUser> getContacts() {
        return contacts;
    }

    public void setContacts(List<ServerUser> contacts) {
        this.contacts = contacts;
    }
}
