package net.fenrezo.space.events;

/**
 * RxBus: the user registered for an activity; type 1 joined, 2 waiting for approval.
 */
public class ActAddOrWaiteEvent {

    public final String postId;
    public final int type;

    public ActAddOrWaiteEvent(String postId, int type) {
        this.postId = postId;
        this.type = type;
    }
}
