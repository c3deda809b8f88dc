/*
 * Holds the Placement enum, whose single value is CONTENT; the outer class cannot be instantiated.
 */
package com.mivorio.dev741887.app967555;

public final class AdConfig {
    private AdConfig() {
    }

    public enum Placement {
        CONTENT
    }
}
