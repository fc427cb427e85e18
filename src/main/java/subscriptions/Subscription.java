/*
 * Pairs one event name with one listener; EventBus keeps these and matches posts against
 * eventName.
 */
package subscriptions;

import listeners.Listener;

public class Subscription {
    public Listener listener;
    public String eventName;

    public Subscription(String eventName, Listener listener) {
        this.listener = listener;
        this.eventName = eventName;
    }
}
