/*
 * Response holding a list of server group chats, each just an id and a name.
 */
package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class ReGetGroupChat extends RE_Result {

    List<IMServerGroupChat> contacts;

    public List<IMServerGroupChat> getContacts() {
        return contacts;
    }

    public void setContacts(List<IMServerGroupChat> contacts) {
        this.contacts = contacts;
    }
}
