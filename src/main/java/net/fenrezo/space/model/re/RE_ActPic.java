package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_ActPic;

/**
 * circle/actPic: the banner pictures an activity can take.
 */
public class RE_ActPic extends RE_Result {

    public List<M_ActPic> pictures;
}
