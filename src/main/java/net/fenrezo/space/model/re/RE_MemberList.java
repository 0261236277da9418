package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * circle/space/manageteam, space/queryMemberList: members of a space.
 */
public class RE_MemberList extends RE_Result {
}
