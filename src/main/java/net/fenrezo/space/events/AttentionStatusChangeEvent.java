package net.fenrezo.space.events;

/**
 * EventBus: the follow state of a space changed.
 */
public class AttentionStatusChangeEvent {

    public final String spaceId;
    public final String attentionStatusChanged;

    public AttentionStatusChangeEvent(String spaceId, String attentionStatusChanged) {
        this.spaceId = spaceId;
        this.attentionStatusChanged = attentionStatusChanged;
    }
}
