package net.fenrezo.space.events;

/**
 * EventBus: an action on an activity manager; type 1 remove.
 */
public class MemberManageEvent {

    private final int type;
    private final String memberId;

    public MemberManageEvent(int type, String memberId) {
        this.type = type;
        this.memberId = memberId;
    }

    public int getType() {
        return type;
    }

    public String getMemberId() {
        return memberId;
    }
}
