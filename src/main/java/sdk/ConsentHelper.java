package sdk;

import com.sl.event.slEvent;

import events.EventHandler;

/**
 * Applies the user's consent through the consent module (registered as sl_google_cmp) when one is
 * registered; without it there is nothing to apply.
 */
public class ConsentHelper {
    public static void applyConsent(Object cmp) {
        if (cmp instanceof EventHandler) {
            ((EventHandler) cmp).onEventAction(new slEvent("applyConsent"));
        }
    }
}
