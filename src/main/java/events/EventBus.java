/*
 * Delivers posts synchronously on the caller's thread: post wraps the payload and name in an
 * Event, then calls each listener, in subscription order, whose subscription name is the same
 * String instance (compared with ==), as equal literals are. Subscriptions stay until removed from
 * subscribers.
 */
package events;

import java.util.ArrayList;
import java.util.Iterator;

import listeners.Listener;
import subscriptions.Subscription;

public class EventBus {

    public ArrayList<Subscription> subscribers = new ArrayList<>();

    public Subscription subscribe(String eventName, Listener listener) {
        Subscription subscription = new Subscription(eventName, listener);
        this.subscribers.add(subscription);
        return subscription;
    }

    public void post(Object payload, String eventName) {
        Event event = new Event(eventName, payload);
        Iterator<Subscription> it = this.subscribers.iterator();
        while (it.hasNext()) {
            Subscription subs = it.next();
            if (subs.eventName == event.eventName) {
                subs.listener.onEvent(event);
            }
        }
    }
}
