/*
 * Stands in for the app's servers: the endpoints of the file server (upload/* on the upload host) and other shared endpoints of the android.common library.
 */
package net.fenrezo.stub.backend;

public class UploadHandlers implements BackendServer.HandlerGroup {

    @Override
    public void register(BackendServer server) {
    }
}
