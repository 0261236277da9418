/*
 * Stands in for the app's servers: the endpoints of the app's own screens: statistics, member management, update (educationStaff/, ...).
 */
package net.fenrezo.stub.backend;

public class AppHandlers implements BackendServer.HandlerGroup {

    @Override
    public void register(BackendServer server) {
    }
}
