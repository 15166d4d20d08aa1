/* Stand-in for MPAndroidChart (not served by the registries here): written from the app's calls only. */
package com.github.mikephil.charting.components;

import java.util.List;

public class Legend extends ComponentBase {
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }
    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }
    public enum LegendOrientation { HORIZONTAL, VERTICAL }
    public enum LegendDirection { LEFT_TO_RIGHT, RIGHT_TO_LEFT }
    public enum LegendForm { NONE, EMPTY, DEFAULT, SQUARE, CIRCLE, LINE }

    /**
     * Every legend setter, custom entries included, is empty in this stub, unlike MPAndroidChart,
     * where they place and style the legend.
     */
    public void setVerticalAlignment(LegendVerticalAlignment alignment) { }
    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) { }
    public void setOrientation(LegendOrientation orientation) { }
    public void setDirection(LegendDirection direction) { }
    public void setForm(LegendForm form) { }
    public void setDrawInside(boolean inside) { }
    public void setWordWrapEnabled(boolean enabled) { }
    public void setFormToTextSpace(float space) { }
    public void setXEntrySpace(float space) { }
    public void setYEntrySpace(float space) { }
    public void setFormSize(float size) { }
    public void setCustom(List<LegendEntry> entries) { }
}
