/*
 * The ranking entries sit in the public activityList field, which has no accessors.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_CircleStar;

/**
 * circle/heat: the star ranking.
 */
public class RE_CircleStar extends RE_Result {

    public List<M_CircleStar> activityList;
}
