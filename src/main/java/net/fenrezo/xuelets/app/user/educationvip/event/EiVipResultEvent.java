package net.fenrezo.xuelets.app.user.educationvip.event;

/**
 * Posted on RxBus when the education VIP check has finished and its result is saved.
 */
public class EiVipResultEvent {
}
