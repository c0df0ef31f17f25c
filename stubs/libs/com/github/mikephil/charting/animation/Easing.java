// Stand-in for MPAndroidChart (com.github.mikephil.charting): only the members this app calls.
package com.github.mikephil.charting.animation;

/** Easing names accepted by the chart animations (charts here draw at once, without animating). */
public class Easing {
    public enum EasingOption {
        EaseInOutQuad
    }
}
