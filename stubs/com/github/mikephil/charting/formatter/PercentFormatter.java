/* Stand-in for MPAndroidChart (not served by the registries here): written from the app's calls only. */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

import java.util.Locale;

public class PercentFormatter implements IValueFormatter {
    @Override
    public String getFormattedValue(float value, Entry entry) {
        return String.format(Locale.getDefault(), "%.1f %%", value);
    }
}
