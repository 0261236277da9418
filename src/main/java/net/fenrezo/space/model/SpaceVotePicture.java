/*
 * Copies an M_Resource's four file fields into public fields, for sending an option image.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

import net.fenrezo.android.common.model.M_Resource;

/**
 * The uploaded image of a vote option, as sent with circle/publishPost.
 */
public class SpaceVotePicture implements Serializable {

    public String filekey;
    public String filetype;
    public String url;
    public String smallurl;

    public SpaceVotePicture() {
    }

    /**
     * Copies each field once, at construction, so later changes to the resource do not show here;
     * a null resource throws NullPointerException.
     */
    public SpaceVotePicture(M_Resource resource) {
        filekey = resource.getFilekey();
        filetype = resource.getFiletype();
        url = resource.getUrl();
        smallurl = resource.getSmallurl();
    }
}
