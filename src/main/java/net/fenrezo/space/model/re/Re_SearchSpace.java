/*
 * Response listing the institution's research and education spaces: the RE_Result fields plus one
 * list of ServerEducationSpace entries, returned by the getter as stored.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.ServerEducationSpace;

/**
 * circle/space/researchSpace: the research and education spaces of the institution.
 */
public class Re_SearchSpace extends RE_Result {

    private List<ServerEducationSpace> wrapper;

    public List<ServerEducationSpace> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<ServerEducationSpace> wrapper) {
        this.wrapper = wrapper;
    }
}
