package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * circle/userRegisterCount: the number of registrations.
 */
public class RE_CircleActCount extends RE_Result {

    public String wrapper;
}
