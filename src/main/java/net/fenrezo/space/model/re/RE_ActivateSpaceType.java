package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.ActivateSpaceType;

/**
 * circle/space/queryActivateSpaceType: the kinds of research/education space that can be activated.
 */
public class RE_ActivateSpaceType extends RE_Result {

    public List<ActivateSpaceType> wrapper;
}
