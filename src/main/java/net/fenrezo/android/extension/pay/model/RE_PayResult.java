package net.fenrezo.android.extension.pay.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Response of pay/ispaied: payStatus "1" when the order is paid, and the end time of what was
 * bought.
 */
public class RE_PayResult extends RE_Result {

    public String payStatus;
    public long endTime;
}
