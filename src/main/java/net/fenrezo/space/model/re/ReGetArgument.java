/*
 * Response carrying the report reasons as a string array in wrapper, alongside the fields
 * RE_Result supplies.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * circle/report/getArgument: the report reasons offered.
 */
public class ReGetArgument extends RE_Result {

    private String[] wrapper;

    public String[] getWrapper() {
        return wrapper;
    }

    public void setWrapper(String[] wrapper) {
        this.wrapper = wrapper;
    }
}
