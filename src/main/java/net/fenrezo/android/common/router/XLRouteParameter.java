/*
 * Shared key for the invitation bean sent with notification clicks.
 */
package net.fenrezo.android.common.router;

public class XLRouteParameter {
    public static final String PARAM_NOTIFY_INVITATION_BEAN = "invitationBean";//点击通知参数
}
