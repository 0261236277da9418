/*
 * Response of the VIP service-detail request: besides the base result fields it carries asId, the
 * isVIP flag as a string, an end time and the VipFunctionDTO entries, each holding the two texts
 * and the icon that a VipFunctionAdapter row displays.
 */
package net.fenrezo.xuelets.app.user.vip.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class ServiceDetailListDTO extends RE_Result {
    public String asId;
    public String isVIP;
    public long endTime;
    public List<VipFunctionDTO> memberServiceList;


    public static class VipFunctionDTO {
        public String content;
        public String picIcon;
        public String topContent;

        public VipFunctionDTO() {

        }

        public VipFunctionDTO(String content, String picIcon, String topContent) {
            this.content = content;
            this.picIcon = picIcon;
            this.topContent = topContent;
        }
    }
}
