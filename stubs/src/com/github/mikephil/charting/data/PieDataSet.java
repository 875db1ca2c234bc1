// Stand-in for MPAndroidChart's PieDataSet (com.github.mikephil.charting.data.PieDataSet): the
// slices' values and the colours they are drawn in, used in turn.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<Entry> yVals;
    private final String label;
    private int[] colors = {Color.rgb(140, 234, 255)};

    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = new ArrayList<>(yVals);
        this.label = label;
    }

    public void setColors(int... colors) {
        this.colors = colors.clone();
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public String getLabel() {
        return label;
    }

    /** The colour of the slice at index, cycling through the set's colours. */
    public int getColor(int index) {
        return colors[index % colors.length];
    }
}
