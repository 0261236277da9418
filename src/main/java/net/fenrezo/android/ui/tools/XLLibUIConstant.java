/*
 * Holds one string key constant; the private constructor prevents instantiation.
 */
package net.fenrezo.android.ui.tools;

public class XLLibUIConstant {

    public static final String SP_KEY_FAB_POPTIP_IN_MESSAGE_PAGE = "fab_poptip_in_messagepage";

    private XLLibUIConstant() {
    }
}
