/*
 * Stand-in for MPAndroidChart (v2 API), which no registry serves: a highlighted entry (x index, data set index).
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final int xIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
    }

    public int getXIndex() {
        return xIndex;
    }
}
