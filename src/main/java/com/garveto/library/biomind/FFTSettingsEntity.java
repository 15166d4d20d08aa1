/*
 * Plain holder for spectral-analysis settings, set one by one. Only the window name and the six
 * band limits can be read back; the other values are stored without a getter.
 */
package com.garveto.library.biomind;

/**
 * Spectrum settings: window, sampling and the VLF, LF and HF band limits in Hz.
 */
public class FFTSettingsEntity {
    private boolean plotPower;
    private boolean bicubic;
    private int bicubicWindow;
    private int bicubicPrecision;
    private boolean detrend;
    private boolean zeromean;
    /**
     * Empty by default; PhyMemse skips windowing for a null or empty window name, so an unset
     * window means no window.
     */
    private String window = "";
    private int samples;
    private int k;
    private double freq;
    private int smooth;
    private int decimation;
    /**
     * Band limits in Hz, each band a min and max pair; nothing here keeps min below max or the
     * bands apart.
     */
    private double LFmin, LFmax, HFmin, HFmax, VLFmin, VLFmax;

    public void setPlotPower(boolean plotPower) { this.plotPower = plotPower; }
    public void setBicubic(boolean bicubic) { this.bicubic = bicubic; }
    public void setBicubicWindow(int bicubicWindow) { this.bicubicWindow = bicubicWindow; }
    public void setBicubicPrecision(int bicubicPrecision) { this.bicubicPrecision = bicubicPrecision; }
    public void setDetrend(boolean detrend) { this.detrend = detrend; }
    public void setZeromean(boolean zeromean) { this.zeromean = zeromean; }
    public String getWindow() { return window; }
    public void setWindow(String window) { this.window = window; }
    public void setSamples(int samples) { this.samples = samples; }
    public void setK(int k) { this.k = k; }
    public void setFreq(double freq) { this.freq = freq; }
    public void setSmooth(int smooth) { this.smooth = smooth; }
    public void setDecimation(int decimation) { this.decimation = decimation; }
    public double getLFmin() { return LFmin; }
    public void setLFmin(double LFmin) { this.LFmin = LFmin; }
    public double getLFmax() { return LFmax; }
    public void setLFmax(double LFmax) { this.LFmax = LFmax; }
    public double getHFmin() { return HFmin; }
    public void setHFmin(double HFmin) { this.HFmin = HFmin; }
    public double getHFmax() { return HFmax; }
    public void setHFmax(double HFmax) { this.HFmax = HFmax; }
    public double getVLFmin() { return VLFmin; }
    public void setVLFmin(double VLFmin) { this.VLFmin = VLFmin; }
    public double getVLFmax() { return VLFmax; }
    public void setVLFmax(double VLFmax) { this.VLFmax = VLFmax; }
}
