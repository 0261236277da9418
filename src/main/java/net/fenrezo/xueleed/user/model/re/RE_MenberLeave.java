/*
 * Response type adding no fields to those of RE_Result.
 */
package net.fenrezo.xueleed.user.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_MenberLeave extends RE_Result {
}
