package net.fenrezo.space.events;

/**
 * RxBus: the space's settings changed; its page reloads.
 */
public class UpdateSpaceEvent {
}
