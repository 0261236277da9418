/*
 * Holds the send result as a String behind a getter and setter; callers compare it with "1" or
 * "2".
 */
package net.fenrezo.xuelets.app.user.wallet.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of sendMessageAndCheck/sendMessage: isSend "1" sent, "2" failed.
 */
public class RE_SendMessage extends RE_Result {

    private String isSend;

    public String getIsSend() {
        return isSend;
    }

    public void setIsSend(String isSend) {
        this.isSend = isSend;
    }
}
