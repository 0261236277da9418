package net.fenrezo.xuelets.app.user.wallet.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of redenvelope/getSchoolSituation: the school's opened envelopes, largest first, and the
 * page to share.
 */
public class RE_BriberySchoolSituation extends RE_Result {
    public List<M_BriberySchoolSituation> redList;
    public String shareUrl;
}
