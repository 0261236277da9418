package net.fenrezo.space.events;

/**
 * RxBus: an activity's content changed (1002 new media post, 1004 edited, 1005 joined, 1006 registrant removed, 1007 deleted).
 */
public class ActRefreshEvent {

    private final int type;

    public ActRefreshEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
