package common;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the one instance of each app service; MyApplication registers them at start.
 */
public class ServiceLocator {

    private static final ServiceLocator instance = new ServiceLocator();

    private final Map<Class<?>, Object> services = new HashMap<>();

    public static ServiceLocator getInstance() {
        return instance;
    }

    public synchronized <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    /** The registered instance, or null when none is registered for the type. */
    public synchronized <T> T get(Class<T> type) {
        return type.cast(services.get(type));
    }

    public <T> T getService(Class<T> type) {
        return get(type);
    }
}
