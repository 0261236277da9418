/*
 * RE_Result subclass that carries one M_UpDetail; setUpDatail and setUpDetail both write the same
 * field, so whichever runs last wins.
 */
package net.fenrezo.xueleed.common.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xueleed.common.model.M_UpDetail;

public class RE_Update extends RE_Result {

    private M_UpDetail upDetail;

    public M_UpDetail getUpDetail() {
        return upDetail;
    }

    public void setUpDatail(M_UpDetail upDatail) {
        this.upDetail = upDatail;
    }

    public void setUpDetail(M_UpDetail upDetail) {
        this.upDetail = upDetail;
    }
}
