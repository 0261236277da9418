package net.fenrezo.android.common.event;

/**
 * Posted with the new avatar url after the user's head image was changed.
 */
public class HeadEvent {

    public String head;

    public HeadEvent(String head) {
        this.head = head;
    }
}
