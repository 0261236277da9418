/*
 * Response listing an activity's managers: the RE_Result fields plus one list of M_Musers in
 * wrapper, exposed by a plain getter and setter.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_Musers;

/**
 * circle/activityManageteam: the managers of an activity.
 */
public class ReActivityManageTeam extends RE_Result {

    private List<M_Musers> wrapper;

    public List<M_Musers> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<M_Musers> wrapper) {
        this.wrapper = wrapper;
    }
}
