/*
 * Wraps the default EventBus so that registering or unregistering twice does nothing, and carries
 * every posted payload in an EventMessage together with an int code.
 */
package com.torsator.crm.untils;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's events go through the default EventBus as EventMessage, told apart by code.
 */
public class EventBusUtils {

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

    public static void post(EventMessage event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Every subscriber to EventMessage receives all events and must check the code, because the
     * payload's type parameter is erased at runtime.
     */
    public static class EventMessage<T> {

        private final T event;
        private final int code;

        public EventMessage(T event, int code) {
            this.event = event;
            this.code = code;
        }

        public T getEvent() {
            return event;
        }

        public int getCode() {
            return code;
        }
    }
}
