package net.fenrezo.space.events;

/**
 * RxBus: the participants text of an activity post changed.
 */
public class CirCleUserDescEvent {

    private final String postId;
    private final String userDesc;

    public CirCleUserDescEvent(String postId, String userDesc) {
        this.postId = postId;
        this.userDesc = userDesc;
    }

    public String getPostId() {
        return postId;
    }

    public String getUserDesc() {
        return userDesc;
    }
}
