/*
 * Response whose single payload is the wrapper list of ServerJoinClassRecord rows; wrapper stays
 * null until set.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.ServerJoinClassRecord;

/**
 * studentManagement/getJoinClassRecord: the applications to join a class.
 */
public class REGetJoinClassRecord extends RE_Result {

    private List<ServerJoinClassRecord> wrapper;

    public List<ServerJoinClassRecord> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<ServerJoinClassRecord> wrapper) {
        this.wrapper = wrapper;
    }
}
