package net.fenrezo.space.events;

/**
 * RxBus: the fans/follows count changed by changeCount.
 */
public class FansCountChangeEvent {

    private final int changeCount;

    public FansCountChangeEvent(int changeCount) {
        this.changeCount = changeCount;
    }

    public int getChangeCount() {
        return changeCount;
    }
}
