/*
 * Callback that EventBus.post invokes synchronously with each matching Event.
 */
package listeners;

import events.Event;

public interface Listener {
    void onEvent(Event event);
}
