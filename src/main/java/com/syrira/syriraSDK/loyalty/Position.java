package com.syrira.syriraSDK.loyalty;

/**
 * Positions of the loyalty button inside its parent; DEFAULT is the bottom right corner.
 */
public enum Position {
    TOP,
    BOTTOM,
    LEFT,
    RIGHT,
    DEFAULT
}
