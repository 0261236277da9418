package net.fenrezo.xuelets.app.user.achieve.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of achievement/getCurrentAchieve; no caller reads more than the result fields.
 */
public class ReGetCurrentAchieve extends RE_Result {
}
