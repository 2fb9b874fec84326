/*
 * Stands in for the Android system when the SDK starts services. startPending drains Robolectric's
 * queue of recorded start intents, builds and creates each named service once, and hands every
 * intent to it as a start command. The map of running services is static and shared across calls
 * and tests, so a service stays reused until destroy or destroyAll drops it.
 */
package ble.api;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plays the system's part for the services the SDK starts: Robolectric only records
 * startService, so each started service is created once and handed its start command.
 */
final class SystemServices {
    /**
     * Keyed by the service's class name, in the order services were first created, which is also
     * the order destroyAll tears them down.
     */
    static final Map<String, ServiceController<? extends Service>> running = new LinkedHashMap<>();

    static void startPending(Application app) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = running.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                running.put(name, service);
            }
            // Every intent, first or repeated, reaches the same controller with start id 1.
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    static void destroy(Class<? extends Service> type) {
        ServiceController<? extends Service> service = running.remove(type.getName());
        if (service != null) {
            service.destroy();
        }
    }

    static void destroyAll() {
        for (ServiceController<? extends Service> service : running.values()) {
            service.destroy();
        }
        running.clear();
    }
}
