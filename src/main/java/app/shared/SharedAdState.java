/*
 * Holds a float threshold and an EventBus in static fields shared process-wide.
 */
package app.shared;

import events.EventBus;

public class SharedAdState {
    public static float threshold = 0.45f;
    public static EventBus drawBus;
}
