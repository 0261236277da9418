/*
 * Announces a change to a post's collected state, keyed by a fixed post id.
 */
package net.fenrezo.space.events;

public class CollectChangeEvent {

    public final String postId;
    /**
     * Defaults to false, so an event stands for a collect unless setCancelCollect(true) is called.
     */
    private boolean isCancelCollect;

    public CollectChangeEvent(String postId) {
        this.postId = postId;
    }

    public boolean isCancelCollect() {
        return isCancelCollect;
    }

    public void setCancelCollect(boolean cancelCollect) {
        isCancelCollect = cancelCollect;
    }
}
