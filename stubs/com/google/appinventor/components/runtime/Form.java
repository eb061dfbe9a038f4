// Stands in for App Inventor's runtime.
package com.google.appinventor.components.runtime;

import android.app.Activity;

/** The screen. An app's blocks take its components' events by overriding dispatchEvent. */
public class Form extends Activity implements ComponentContainer {
    public Form $form() {
        return this;
    }

    public Activity $context() {
        return this;
    }

    public void dispatchEvent(Component component, String eventName, Object... args) {
    }
}
