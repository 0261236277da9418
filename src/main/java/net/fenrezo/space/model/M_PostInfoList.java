package net.fenrezo.space.model;

import java.io.Serializable;

/**
 * The post just published, as circle/publishPost answers it; handed back to the caller in an
 * Intent extra.
 */
public class M_PostInfoList implements Serializable {

    private String postId;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }
}
