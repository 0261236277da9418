/*
 * A contact row with id "-1" whose type marks it as a tool entry.
 */
package net.fenrezo.im.model.contact;

public class ContactTools extends ContactUser {

    public static final int TOOL_DELETE = 10801;
    public static final int TOOL_ADD = 10802;

    public ContactTools(int type) {
        super("-1");
        setType(type);
    }
}
