package net.fenrezo.android.common.event;

/**
 * Posted while a page scrolls: the x and y offsets and the state of the header
 * (1 expanded, 2 collapsed, 3 moving).
 */
public class ViewScrollChangeEvent {

    public final int x;
    public final int dy;
    public final int state;

    public ViewScrollChangeEvent(int x, int dy, int state) {
        this.x = x;
        this.dy = dy;
        this.state = state;
    }
}
