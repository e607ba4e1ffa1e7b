/*
 * Stand-in for the chart library's BarData: the x labels and the one data set that a chart shows.
 * The chart stand-in draws no labels.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData {

    private final BarDataSet dataSet;

    public BarData(List<String> xVals, BarDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public BarDataSet getDataSet() {
        return dataSet;
    }
}
