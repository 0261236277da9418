/*
 * Response whose only addition to RE_Result is a public parentList, read and written directly
 * without accessors.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_CircleClassMemberParent;

/**
 * circle/parentMember: the parents of a student.
 */
public class RE_CircleClassMemberParent extends RE_Result {

    public List<M_CircleClassMemberParent> parentList;
}
