/*
 * Holds an order's payment details from the server on top of the base result fields, and is
 * serializable.
 */
package net.fenrezo.xuelets.app.user.vip.model;

import java.io.Serializable;

import net.fenrezo.android.core.http.RE_Result;

public class OrderDTO extends RE_Result implements Serializable{
    public int money;
    public String payCode;
    public String productionIcon;
    public String productionName;
    public String userName;
}
