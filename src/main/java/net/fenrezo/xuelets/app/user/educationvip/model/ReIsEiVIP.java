/*
 * Holds the reply of the VIP check for a parent's child: a 0/1 VIP flag, an end time and a trial
 * notice text. VerificationPermissionHelper stores this reply as JSON.
 */
package net.fenrezo.xuelets.app.user.educationvip.model;

import net.fenrezo.android.core.http.RE_Result;

public class ReIsEiVIP extends RE_Result {
    //0:不是 1：是

    private int isVIP;
    //结束时间
    private long endTime;
    //通知内容展示区
    private String onTryContent;

    public long getEndTime() {
        return endTime;
    }

    public int getIsVIP() {
        return isVIP;
    }

    public String getOnTryContent() {
        return onTryContent;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setIsVIP(int isVIP) {
        this.isVIP = isVIP;
    }

    public void setOnTryContent(String onTryContent) {
        this.onTryContent = onTryContent;
    }


}
