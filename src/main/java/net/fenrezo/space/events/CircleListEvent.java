/*
 * Tells circle list views that a post changed, was deleted or needs refreshing. The full
 * constructor carries the post id, its detail bean and a circle type; the short one carries only
 * an action type. Every field has a setter, so a sender can fill the event in before posting it.
 */
package net.fenrezo.space.events;

import java.io.Serializable;

import net.fenrezo.space.model.re.RE_PostDetail;

/**
 * 圈组列表发送改变的状态变化.
 */
public class CircleListEvent implements Serializable {
    /**
     * The tags are public static and not final. TYPE_UPDATE is 0, the default int, so an event
     * whose type was never set reads as an update.
     */
    public static int TYPE_UPDATE = 0;//内容改变了的更新
    public static int TYPE_DELETE = 1;
    public static int TYPE_REFRESH = 2;
    public static int ACT_REFRESH = 3;
    private String postId;
    private RE_PostDetail.PostDetailBean mPostDetailBean;
    private int type;
    private int circleType;

    public CircleListEvent(String postId, RE_PostDetail.PostDetailBean postDetailBean, int type, int circleType) {
        this.postId = postId;
        mPostDetailBean = postDetailBean;
        this.type = type;
        this.circleType = circleType;
    }

    /**
     * Leaves postId and the bean null and circleType 0; a receiver must not assume post data for
     * refresh-only events.
     */
    public CircleListEvent(int type) {
        this.type = type;
    }

    public int getCircleType() {
        return circleType;
    }

    public RE_PostDetail.PostDetailBean getPostDetailBean() {
        return mPostDetailBean;
    }

    public String getPostId() {
        return postId;
    }

    public int getType() {
        return type;
    }

    public void setCircleType(int circleType) {
        this.circleType = circleType;
    }

    public void setPostDetailBean(RE_PostDetail.PostDetailBean postDetailBean) {
        mPostDetailBean = postDetailBean;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
