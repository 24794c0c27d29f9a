/*
 * Stand-in for Appnext's error (com.appnext), which no package registry serves.
 * Carries the error text; AdController logs it by string concatenation.
 */
package com.appnext.core;

public class AppnextError {

    private final String message;

    public AppnextError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
