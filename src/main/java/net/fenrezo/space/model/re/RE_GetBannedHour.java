package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * circle/banned/getBannedHour: the ban durations offered, in hours.
 */
public class RE_GetBannedHour extends RE_Result {

    public String[] wrapper;
}
