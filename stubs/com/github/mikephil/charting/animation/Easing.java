/*
 * Stand-in for MPAndroidChart (v2 API, com.github.mikephil.charting), which no registry serves:
 * the easing option names passed to Chart.animateY.
 */
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        EaseInOutQuad
    }
}
