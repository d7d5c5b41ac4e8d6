/*
 * A process-wide singleton map. ConcurrentHashMap lets any thread set properties, rejects null
 * keys or values with NullPointerException, and keeps the last value for a repeated key.
 */
package com.veltevio.sdkf.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The tracker's properties, such as whether the app is in the foreground. */
public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();
    private final Map<String, String> properties = new ConcurrentHashMap<>();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void setProperty(String key, String value) {
        properties.put(key, value);
    }
}
