package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * circle/attention/saveAttention: the follow state after following ("1" following, "2" following each other).
 */
public class RE_Attention extends RE_Result {

    private String attentionStatus;

    public String getAttentionStatus() {
        return attentionStatus;
    }

    public void setAttentionStatus(String attentionStatus) {
        this.attentionStatus = attentionStatus;
    }
}
