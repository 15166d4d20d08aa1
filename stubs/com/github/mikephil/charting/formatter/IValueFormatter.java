/* Stand-in for MPAndroidChart (not served by the registries here): written from the app's calls only. */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

public interface IValueFormatter {
    String getFormattedValue(float value, Entry entry);
}
