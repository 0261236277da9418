/*
 * Carries a post id to list screens together with either a participant-count change or a full
 * activity bean. Which of the two is present depends on the constructor used.
 */
package net.fenrezo.space.events;

import java.io.Serializable;

import net.fenrezo.space.model.M_ActivityBean;

/**
 * 活动相关列表事件
 */
public class CircleActListEvent implements Serializable {

    private String mPostId;
    private int mAddUserCount;
    private String mAddDescription;
    private M_ActivityBean mActivityBean;

    /**
     * Fills only the count and description, leaving mActivityBean null.
     */
    public CircleActListEvent(String postId, int addUserCount, String addDescription) {
        mPostId = postId;
        mAddUserCount = addUserCount;
        mAddDescription = addDescription;
    }

    /**
     * Fills only the bean, so getAddUserCount returns 0 and getAddDescription returns null.
     */
    public CircleActListEvent(String postId, M_ActivityBean activityBean) {
        mPostId = postId;
        mActivityBean = activityBean;
    }

    public M_ActivityBean getActivityBean() {
        return mActivityBean;
    }

    public String getAddDescription() {
        return mAddDescription;
    }

    public int getAddUserCount() {
        return mAddUserCount;
    }

    public String getPostId() {
        return mPostId;
    }

    /**
     * Only the post id can be changed after construction; the other fields stay as the constructor
     * set them.
     */
    public void setPostId(String postId) {
        mPostId = postId;
    }
}
