/*
 * Response holding a list of ServerContactUser entities, read and replaced through a single getter
 * and setter.
 */
package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.greendao.entity.ServerContactUser;

public class ReGetSpaceFriend extends RE_Result {

    /**
     * contacts : []
     */
    private List<ServerContactUser> contacts;

    public List<ServerContactUser> getContacts() {
        return contacts;
    }

    public void setContacts(List<ServerContactUser> contacts) {
        this.contacts = contacts;
    }
}
