/*
 * Stand-in for the chart library's XAxis: the chart stand-in draws no axes, so its settings are
 * taken and ignored.
 */
package com.github.mikephil.charting.components;

public class XAxis {

    public enum XAxisPosition { BOTTOM }

    public void setPosition(XAxisPosition position) {
    }

    public void setTextSize(float size) {
    }

    public void setTextColor(int color) {
    }

    public void setDrawGridLines(boolean enabled) {
    }
}
