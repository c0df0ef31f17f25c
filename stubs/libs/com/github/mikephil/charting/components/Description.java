// Stand-in for MPAndroidChart (com.github.mikephil.charting): only the members this app calls.
package com.github.mikephil.charting.components;

/** The chart's description label; the app only switches it off, so it carries no text. */
public class Description extends ComponentBase {
}
