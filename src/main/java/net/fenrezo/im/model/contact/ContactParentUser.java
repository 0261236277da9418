/*
 * Builds a contact row for a parent from a server parent record, copying id, icon, role name, name
 * and type.
 */
package net.fenrezo.im.model.contact;

import net.fenrezo.greendao.entity.ServerContactParent;

public class ContactParentUser extends ContactUser {
    public ContactParentUser(ServerContactParent parent) {
        super(parent.getUserId());
        setUserIcon(parent.getUserIcon());
        setRoleName(parent.getRoleName());
        setUserName(parent.getUserName());
        setType(parent.getType());
    }
}
