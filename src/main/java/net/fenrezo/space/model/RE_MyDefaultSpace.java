/*
 * Wraps a response with a public wrapper holding two lists of ServerSpaceInfo and a spaceId. The
 * wrapper stays null until assigned, so callers check it before reading its fields.
 */
package net.fenrezo.space.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_MyDefaultSpace extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<ServerSpaceInfo> schoolSpace;
        public List<ServerSpaceInfo> defaultSpace;
        public String spaceId;
    }


}
