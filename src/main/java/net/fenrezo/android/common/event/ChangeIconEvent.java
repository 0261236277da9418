package net.fenrezo.android.common.event;

/**
 * Posted when the signed-in user's avatar changed, so screens showing it reload it.
 */
public class ChangeIconEvent {
}
