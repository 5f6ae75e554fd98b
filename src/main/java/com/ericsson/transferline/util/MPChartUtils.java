/*
 * Sets up MPAndroidChart bar charts. configBarChart puts text labels on whole-number x positions,
 * and initBarChart loads one coloured data set and redraws. Entries given to initBarChart should
 * use x values that index the label list passed to configBarChart.
 */
package com.ericsson.transferline.util;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

public class MPChartUtils {

    /**
     * Bar i stands at x = i and is labelled xLabels.get(i).
     */
    public static void configBarChart(BarChart chart, final List<String> xLabels) {
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Granularity 1 stops the axis from drawing labels between whole positions, where the cast
        // below would repeat a label, for example at 0.5 and 1.0.
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The cast truncates, so 2.7 shows label 2. Positions outside the list, such as -1
                // or xLabels.size(), get an empty label instead of an IndexOutOfBoundsException.
                int index = (int) value;
                if (index < 0 || index >= xLabels.size()) {
                    return "";
                }
                return xLabels.get(index);
            }
        });
    }

    public static void NotShowNoDataText(BarChart chart) {
        chart.setNoDataText("");
    }

    public static void initBarChart(BarChart chart, List<BarEntry> entries, String label, int color) {
        BarDataSet dataSet = new BarDataSet(entries, label);
        dataSet.setColor(color);
        chart.setData(new BarData(dataSet));
        chart.invalidate();
    }
}
