/*
 * Stands in for the app's servers: the endpoints of spaces, their members, management, learning groups and scores (space/, circle/space/, studygroup/, studentManagement/ ...).
 */
package net.fenrezo.stub.backend;

public class SpaceHandlers implements BackendServer.HandlerGroup {

    @Override
    public void register(BackendServer server) {
    }
}
