/*
 * Empty marker event: receivers react to its type alone.
 */
package net.fenrezo.im.event;

public class ConnectSuccessEvent {
}
