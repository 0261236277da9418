package net.fenrezo.space.events;

/**
 * RxBus: the space on the cover was followed (true) or unfollowed.
 */
public class FocusChangeEvent {

    public final boolean focus;

    public FocusChangeEvent(boolean focus) {
        this.focus = focus;
    }
}
