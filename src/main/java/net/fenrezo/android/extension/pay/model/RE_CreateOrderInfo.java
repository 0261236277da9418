/*
 * Order-creation response adding string fields to RE_Result; its payCode is the value the other
 * PayApi calls take.
 */
package net.fenrezo.android.extension.pay.model;

import java.io.Serializable;

import net.fenrezo.android.core.http.RE_Result;

public class RE_CreateOrderInfo extends RE_Result implements Serializable {

    public String payCode;
    public String userName;
    public String productionName;
    public String money;
    public String productionIcon;
}
