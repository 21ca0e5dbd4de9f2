package events;

import com.sl.event.slEvent;

/**
 * A subscriber of the event bus. onEventRequest answers a request; modules that answer none keep
 * the default.
 */
public interface EventHandler {
    void onEventAction(slEvent event);

    default Object onEventRequest(slEvent event) {
        return null;
    }
}
