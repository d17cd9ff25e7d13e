/*
 * Shared animation duration constants; appearing is shorter than disappearing.
 */
package com.lge.sizechangable.weather.activity.viewex;

public class AnimConstant {
    public static final int APPEARING_DURATION = 150;
    public static final int DISAPPEARING_DURATION = 200;
}
