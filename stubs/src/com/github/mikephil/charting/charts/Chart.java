// Stand-in for MPAndroidChart 3.0.x (not served here): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/** Draws nothing: it keeps the data and the settings it is given. */
public abstract class Chart<T> extends View {
    private T data;
    private final Legend legend = new Legend();
    private Description description;
    private OnChartValueSelectedListener selectionListener;
    private String noDataText;
    private boolean highlightPerTapEnabled = true;
    private final float[] extraOffsets = new float[4];

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the data; the library also recalculates and redraws the chart.
     */
    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    /**
     * Stored but never called, since nothing is selected here; the library calls it when a value
     * is tapped.
     */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    // Nothing is drawn, so there is nothing to animate.
    public void animateXY(int durationMillisX, int durationMillisY) {
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
    }
}
