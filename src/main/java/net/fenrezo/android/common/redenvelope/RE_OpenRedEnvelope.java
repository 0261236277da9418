package net.fenrezo.android.common.redenvelope;

import net.fenrezo.android.core.http.RE_Result;

/**
 * A red envelope answer: the envelope in bonusDTO and the page to share it from.
 */
public class RE_OpenRedEnvelope extends RE_Result {

    public BonusDTO bonusDTO;
    public String shareUrl;

    public static class BonusDTO {
        public String redEnvelopeId;
        public String actionType;
        public String createTime;
        public String redType;
        public String userName;
        public String userHeader;
        public String money;
    }
}
