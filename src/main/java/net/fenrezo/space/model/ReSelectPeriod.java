/*
 * Response for the period list; its only payload is the list of M_Period entries in wrapper, which
 * is null until set.
 */
package net.fenrezo.space.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * circle/space/selectPeriod.
 */
public class ReSelectPeriod extends RE_Result {

    private List<M_Period> wrapper;

    public List<M_Period> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<M_Period> wrapper) {
        this.wrapper = wrapper;
    }
}
