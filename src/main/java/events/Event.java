/*
 * Pairs an event name with an arbitrary payload for EventBus delivery.
 */
package events;

public class Event {
    public String eventName = "";
    public Object payload;

    public Event(String eventName, Object payload) {
        this.eventName = eventName;
        this.payload = payload;
    }
}
