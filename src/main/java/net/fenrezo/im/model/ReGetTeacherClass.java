/*
 * Response listing classes as ServerClassGroup items; that type resolves from this same package,
 * since it is not imported.
 */
package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class ReGetTeacherClass extends RE_Result {


    /**
     * classList : []
     */

    private List<ServerClassGroup> classList;

    public List<ServerClassGroup> getClassList() {
        return classList;
    }

    public void setClassList(List<ServerClassGroup> classList) {
        this.classList = classList;
    }
}
