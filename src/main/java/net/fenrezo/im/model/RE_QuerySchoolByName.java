/*
 * Response to a school search by name, with the matches grouped by area.
 */
package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_QuerySchoolByName extends RE_Result{
    public List<Area> areaList;
}
