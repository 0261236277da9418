package net.fenrezo.space.events;

/**
 * EventBus: the resource library changed; type "REMOVE", "MOVE" or "TOP" with the resource id, or none after a rename.
 */
public class SpaceResourceUpdateEvent {

    private String type;
    private String id;

    public SpaceResourceUpdateEvent() {
    }

    public SpaceResourceUpdateEvent(String type, String id) {
        this.type = type;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
