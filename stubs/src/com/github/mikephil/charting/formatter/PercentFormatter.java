// Stand-in for MPAndroidChart's PercentFormatter
// (com.github.mikephil.charting.formatter.PercentFormatter): writes a value that already is a
// percentage with one decimal and a percent sign.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class PercentFormatter {
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    public PercentFormatter() {
    }

    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
