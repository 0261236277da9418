/*
 * Carries whether the entered pay password was accepted.
 */
package net.fenrezo.xuelets.app.user.wallet.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of payPassword/isRightUserPassword.
 */
public class RE_VerifyPayPassword extends RE_Result {
    public boolean isRight;
}
