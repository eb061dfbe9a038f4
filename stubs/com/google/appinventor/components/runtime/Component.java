// Stands in for App Inventor's runtime.
package com.google.appinventor.components.runtime;

public interface Component {
}
