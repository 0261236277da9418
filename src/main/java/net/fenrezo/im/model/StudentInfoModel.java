/*
 * Student entry for class selection, copied from a contact user.
 */
package net.fenrezo.im.model;

import java.io.Serializable;

import net.fenrezo.im.model.contact.ContactUser;

public class StudentInfoModel implements Serializable {
    public String studentIcon;
    public String studentId;
    public String studentName;
    public boolean isSelect;
    public String studentIconFileKey;

    /**
     * Copies the icon, id, name and icon file key, and takes isSelect from the user's check state;
     * ClassModel counts isSelect to derive its selection state.
     */
    public StudentInfoModel(ContactUser serverContactUser) {
        studentIcon = serverContactUser.getUserIcon();
        studentId = serverContactUser.getUserId();
        studentName = serverContactUser.getUserName();
        isSelect = serverContactUser.isCheck();
        studentIconFileKey = serverContactUser.getIconFileKey();
    }

    public StudentInfoModel() {
    }
}
