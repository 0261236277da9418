package net.fenrezo.xuelets.app.user.wallet.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of sendMessageAndCheck/checkCode: isCheck "1" when the code is right, "0" otherwise.
 */
public class RE_CheckCode extends RE_Result {

    private String isCheck;

    public String getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }
}
