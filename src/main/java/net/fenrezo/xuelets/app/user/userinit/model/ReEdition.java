/*
 * Holds the answer's Edition list; the getter returns the list the setter stored, or null.
 */
package net.fenrezo.xuelets.app.user.userinit.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of member/getEditionBySubjectGrade.
 */
public class ReEdition extends RE_Result {

    private List<Edition> editions;

    public List<Edition> getEditions() {
        return editions;
    }

    public void setEditions(List<Edition> editions) {
        this.editions = editions;
    }
}
