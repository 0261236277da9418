package net.fenrezo.space.events;

/**
 * RxBus: the registration counts of an activity changed.
 */
public class UpdateCountEvent {
}
