package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * space/updateIcon: the new icon's address.
 */
public class RE_UpdateSpaceIcon extends RE_Result {

    public String iconUrl;
}
