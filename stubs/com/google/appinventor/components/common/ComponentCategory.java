// Stands in for App Inventor's runtime.
package com.google.appinventor.components.common;

public enum ComponentCategory {
    EXTENSION
}
