/*
 * Stands in for the app's servers: the endpoints of messages, notifications, contacts and chat (message2/, notify2/, notify2017/, chat/).
 */
package net.fenrezo.stub.backend;

public class ImHandlers implements BackendServer.HandlerGroup {

    @Override
    public void register(BackendServer server) {
    }
}
