// Stand-in for MPAndroidChart 3.0.x (not served here): only the members this app calls.
package com.github.mikephil.charting.data;

public class BarData {
    private final BarDataSet dataSet;

    public BarData(BarDataSet dataSet) {
        this.dataSet = dataSet;
    }

    /** The one data set this app gives: index 0. */
    public BarDataSet getDataSetByIndex(int index) {
        if (index != 0) {
            throw new IndexOutOfBoundsException("index " + index);
        }
        return dataSet;
    }
}
