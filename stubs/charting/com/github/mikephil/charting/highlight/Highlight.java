/*
 * Stand-in for the chart library's Highlight: the chart stand-in takes no touch, so none is made.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
