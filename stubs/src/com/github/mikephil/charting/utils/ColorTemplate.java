// Stand-in for MPAndroidChart 3.0.x (not served here): only the members this app calls.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/** Two plain palettes. */
public class ColorTemplate {
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(120, 180, 230), Color.rgb(250, 190, 110), Color.rgb(140, 210, 150),
            Color.rgb(240, 130, 130), Color.rgb(190, 160, 220)
    };
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(90, 140, 190), Color.rgb(210, 150, 80), Color.rgb(100, 170, 110),
            Color.rgb(200, 90, 90), Color.rgb(150, 120, 180)
    };
}
