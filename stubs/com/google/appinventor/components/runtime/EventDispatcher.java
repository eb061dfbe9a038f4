// Stands in for App Inventor's runtime.
package com.google.appinventor.components.runtime;

public final class EventDispatcher {
    /** Hands the event to the component's Form, where the app's blocks receive it. */
    public static void dispatchEvent(Component component, String eventName, Object... args) {
        ((AndroidNonvisibleComponent) component).form.dispatchEvent(component, eventName, args);
    }
}
