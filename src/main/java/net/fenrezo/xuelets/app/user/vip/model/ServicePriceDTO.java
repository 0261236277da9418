package net.fenrezo.xuelets.app.user.vip.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of memberService/servicePrice: the periods on sale and the service's description.
 */
public class ServicePriceDTO extends RE_Result {

    public ArrayList<PriceDTO> priceList;
    public String content;

    /**
     * One period: its length in months, the monthly price, the original price and, when not empty
     * or "0", an offer price. content and isSelected are kept by the client.
     */
    public static class PriceDTO implements Serializable {
        public String durationTime;
        public String monthPrice;
        public String activityPrice;
        public String OriginalPrice;
        public String priceId;
        public String content;
        public boolean isSelected;
    }
}
