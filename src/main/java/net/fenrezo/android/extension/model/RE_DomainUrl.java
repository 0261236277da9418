package net.fenrezo.android.extension.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of system/getDomainUrl. Nothing reads more than the common result fields.
 */
public class RE_DomainUrl extends RE_Result {
}
