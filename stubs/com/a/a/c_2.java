/*
 * Stand-in for the colour picker library that no registry serves: a small working replacement
 * holding only what LightConfigFragment and RealTimeLightFragment call.
 */
package com.a.a;

/**
 * Picker settings; only the wheel type is used.
 */
public class c_2 {

    /**
     * Wheel type. This replacement lays out every type as a ring of swatches.
     */
    public enum a {
        CIRCLE
    }
}
