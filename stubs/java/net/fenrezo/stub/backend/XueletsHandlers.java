/*
 * Stands in for the app's servers: the endpoints of person info, wallet, user init, VIP and achievements (member/, achievement/, wallet/, redenvelope/, payPassword/, drawMoney/, mobileCharge/, memberService/, pay/).
 */
package net.fenrezo.stub.backend;

public class XueletsHandlers implements BackendServer.HandlerGroup {

    @Override
    public void register(BackendServer server) {
    }
}
