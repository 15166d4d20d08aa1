/*
 * Plain holder of coherence-analysis options, filled through its setters. Only the frequency
 * limits and the window width can be read back; the display flags and plotPoints are stored
 * without a getter.
 */
package com.garveto.library.biomind;

/**
 * Coherence settings: the band the total power covers, the range searched for the peak and the
 * window integrated around it, in Hz.
 */
public class CoherenceSettingsEntity {
    private boolean plotPowerBased;
    private boolean showFFT;
    private boolean showMemse;
    private boolean showLomb;
    private int plotPoints;
    /**
     * Upper and lower bounds, in Hz, of the band where the peak is looked for.
     */
    private double coerenceRangeMax;
    private double coerenceRangeMin;
    /**
     * Width in Hz of the window around the peak; none of the min and max pairs is checked, so
     * keeping min below max is left to the caller.
     */
    private double integratedWindow;
    private double totalPowerMax;
    private double totalPowerMin;

    public void setPlotPowerBased(boolean plotPowerBased) { this.plotPowerBased = plotPowerBased; }
    public void setShowFFT(boolean showFFT) { this.showFFT = showFFT; }
    public void setShowMemse(boolean showMemse) { this.showMemse = showMemse; }
    public void setShowLomb(boolean showLomb) { this.showLomb = showLomb; }
    public void setPlotPoints(int plotPoints) { this.plotPoints = plotPoints; }
    public double getCoerenceRangeMax() { return coerenceRangeMax; }
    public void setCoerenceRangeMax(double coerenceRangeMax) { this.coerenceRangeMax = coerenceRangeMax; }
    public double getCoerenceRangeMin() { return coerenceRangeMin; }
    public void setCoerenceRangeMin(double coerenceRangeMin) { this.coerenceRangeMin = coerenceRangeMin; }
    public double getIntegratedWindow() { return integratedWindow; }
    public void setIntegratedWindow(double integratedWindow) { this.integratedWindow = integratedWindow; }
    public double getTotalPowerMax() { return totalPowerMax; }
    public void setTotalPowerMax(double totalPowerMax) { this.totalPowerMax = totalPowerMax; }
    public double getTotalPowerMin() { return totalPowerMin; }
    public void setTotalPowerMin(double totalPowerMin) { this.totalPowerMin = totalPowerMin; }
}
