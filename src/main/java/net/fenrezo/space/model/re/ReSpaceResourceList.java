/*
 * Response of one resource-library page: the RE_Result fields plus a nested bean whose rows list
 * holds that page's resource entries.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.SpaceResourceDetail;

/**
 * circle/resource/list: a page of the resource library.
 */
public class ReSpaceResourceList extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<SpaceResourceDetail> rows;
    }
}
