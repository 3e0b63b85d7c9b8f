/*
 * Three sneak modes for chopping, each carrying a label that toString returns for display in
 * selectors.
 */
package com.dalvator.config;

public enum SneakBehavior {
    ALWAYS_CHOP("Always Chop"),
    SNEAK_BYPASS("Sneak to Bypass"),
    SNEAK_TO_CHOP("Sneak to Chop");

    private final String displayName;

    SneakBehavior(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        return this.displayName;
    }
}
