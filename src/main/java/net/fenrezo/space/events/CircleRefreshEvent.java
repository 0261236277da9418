package net.fenrezo.space.events;

/**
 * RxBus: the activity screens reload.
 */
public class CircleRefreshEvent {
}
