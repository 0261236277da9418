package net.fenrezo.xuelets.app.user.wallet.model;

import java.util.List;

import net.fenrezo.android.common.redenvelope.M_RedEnvelope;
import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of redenvelope/getNotOpenList: the user's unopened red envelopes.
 */
public class RE_NoOpenRedList extends RE_Result {
    public List<M_RedEnvelope> redList;
}
