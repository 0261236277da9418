package net.fenrezo.android.common.redenvelope;

import java.io.Serializable;

/**
 * A red envelope as handed to the open screen (the bonusDTO of RE_OpenRedEnvelope, as json).
 */
public class M_RedEnvelope implements Serializable {

    public String redEnvelopeId;
    public String createTime;
    public String redType;
}
