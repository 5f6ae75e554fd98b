// Stand-in for MPAndroidChart 3.0.x (not served here): only the members this app calls.
package com.github.mikephil.charting.highlight;

/** Only a parameter type here: the stand-in charts select nothing. */
public class Highlight {
}
