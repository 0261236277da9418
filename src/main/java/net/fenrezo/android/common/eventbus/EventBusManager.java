package net.fenrezo.android.common.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Static access to the default greenrobot EventBus.
 */
public class EventBusManager {

    /**
     * Registering twice is ignored, so a subscriber is never delivered an event twice.
     */
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
