package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * circle/space/createResearchSpace, createFamousSpace: the space created.
 */
public class ReTeacherSpace extends RE_Result {
}
