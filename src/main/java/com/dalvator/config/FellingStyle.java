/*
 * Two felling animations chosen by the fellingStyle config: instant breaking or a visible fall.
 */
package com.dalvator.config;

public enum FellingStyle {
    INSTANT,
    FALL
}
