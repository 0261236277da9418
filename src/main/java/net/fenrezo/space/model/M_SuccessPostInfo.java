/*
 * Response type for the two endpoints; beyond RE_Result it adds only the published post, reached
 * through getPostDetail.
 */
package net.fenrezo.space.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * circle/publishPost, circle/updateActivityInfo: the post published.
 */
public class M_SuccessPostInfo extends RE_Result {

    /**
     * Stays null when not set.
     */
    private M_PostInfoList postDetail;

    public M_PostInfoList getPostDetail() {
        return postDetail;
    }

    public void setPostDetail(M_PostInfoList postDetail) {
        this.postDetail = postDetail;
    }
}
