package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * circle/class.
 */
public class ReClasses extends RE_Result {
}
