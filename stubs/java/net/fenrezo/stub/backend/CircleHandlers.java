/*
 * Stands in for the app's servers: the endpoints of circles, posts and circle activities (circle/ paths other than circle/space).
 */
package net.fenrezo.stub.backend;

public class CircleHandlers implements BackendServer.HandlerGroup {

    @Override
    public void register(BackendServer server) {
    }
}
