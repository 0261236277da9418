package net.fenrezo.space.events;

/**
 * EventBus: a space was followed (delta 1) or unfollowed (delta -1).
 */
public class AttentionChangeEvent {

    public final String spaceId;
    public final int delta;

    public AttentionChangeEvent(String spaceId, int delta) {
        this.spaceId = spaceId;
        this.delta = delta;
    }
}
