/*
 * Stand-in for the chart library's YAxis: the chart stand-in draws no axes, so its settings are
 * taken and ignored.
 */
package com.github.mikephil.charting.components;

public class YAxis {

    public enum YAxisLabelPosition { OUTSIDE_CHART }

    public void setDrawLabels(boolean enabled) {
    }

    public void setTextColor(int color) {
    }

    public void setLabelCount(int count, boolean force) {
    }

    public void setGranularityEnabled(boolean enabled) {
    }

    public void setGranularity(float granularity) {
    }

    public void setPosition(YAxisLabelPosition position) {
    }

    public void setSpaceTop(float percent) {
    }

    public void setEnabled(boolean enabled) {
    }
}
