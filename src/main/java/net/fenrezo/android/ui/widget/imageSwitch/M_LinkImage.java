/*
 * Holds an image URL, a title and a page URL. InfiniteIndicator loads the image and, on a tap,
 * opens the page under that title when the page URL is not empty.
 */
package net.fenrezo.android.ui.widget.imageSwitch;

import java.io.Serializable;

/**
 * A banner image and the page it links to, as the server sends it.
 */
public class M_LinkImage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String smallImgUrl;
    private String title;
    private String pageUrl;

    public String getSmallImgUrl() {
        return smallImgUrl;
    }

    public void setSmallImgUrl(String smallImgUrl) {
        this.smallImgUrl = smallImgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
