package net.fenrezo.space.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.ui.widget.imageSwitch.M_LinkImage;

/**
 * circle/getAdvertUrl: the ad banners of a space.
 */
public class ReGetActivityUrl extends RE_Result {

    public List<M_LinkImage> activity;
}
