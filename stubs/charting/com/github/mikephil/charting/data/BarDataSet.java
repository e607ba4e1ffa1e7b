/*
 * Stand-in for the chart library's BarDataSet: the bars and the colours they are drawn in, reused
 * by index when there are fewer colours than bars.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BarDataSet {

    private final List<BarEntry> entries;
    private List<Integer> colors = Collections.singletonList(Color.GRAY);

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = new ArrayList<>(entries);
    }

    public void setColors(List<Integer> colors) {
        this.colors = new ArrayList<>(colors);
    }

    public List<BarEntry> getEntries() {
        return entries;
    }

    public List<Integer> getColors() {
        return colors;
    }
}
