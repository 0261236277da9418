package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * circle/getPostUrl: the web address of posts (followed by the post id) and the share icon.
 */
public class RE_ShareUrl extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public String postUrl;
        public String iconUrl;
    }
}
