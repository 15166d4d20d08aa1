/*
 * Computes spectral measures from two arrays paired by index, where powers[i] is the power at
 * frequencies[i]. These are band-power sums with fixed edges, their LF/HF ratio, and two coherence
 * scores whose bands come from settings objects. The peak and coherence methods mask copies, so
 * the caller's arrays are never changed. four1 and realft form an in-place fast Fourier transform
 * on 1-based arrays with real and imaginary parts interleaved.
 */
package com.garveto.library.biomind;

import android.util.Log;

public class FrequencyDomain {
    public static final String TAG = "FrequencyDomain";
    private static final double TWOPI = 2.0 * Math.PI;

    public static float calculateVLF(float[] frequencies, float[] powers) {
        // variables
        int VlfCount = 0;
        float VLF = 0;
        // iterate frequencies
        // if frequency less that max VLF
        // add its power to the VLF total
        // increased the VLF count
        for (float f : frequencies) {

            // The edge is inclusive, and powers is read at the position in frequencies, so it must
            // be at least as long or an index exception is thrown.
            if (f <= 0.04f) {
                VLF = VLF + powers[VlfCount];
            }
            VlfCount++;
        }
        return VLF;
    }

    public static double calculateLF(double[] frequencies, double[] powers) {
        // variables
        int LFCount = 0;
        // The sum is kept in float, so the double powers lose precision before the result is
        // widened back.
        float LF = 0;
        // iterate frequencies
        // if frequency is between min VLF(0.04) max LF(0.15) add that to the LF
        // total
        // increased LF counter
        for (double f : frequencies) {

            if (f > 0.04f && f <= 0.15f) {
                LF = (float) (LF + powers[LFCount]);
            }
            LFCount++;
        }
        return LF;
    }

    public static double calculateLFHF(double[] frequencies, double[] powers) {
        // variables
        double LFHF = 0;
        // Returns 0 when HF power is zero or negative instead of dividing; otherwise LF 2.0 over
        // HF 0.5 gives 4.0.
        if (calculateHF(frequencies, powers)> 0)
            LFHF = (calculateLF(frequencies, powers) / calculateHF(frequencies, powers));
        return LFHF;
    }

    public static double calculateHF(double[] frequencies, double[] powers) {
        // variables
        int HFCount = 0;
        double HF = 0;
        // iterate frequencies
        // if frequency is between min LF (0.15) and max max HF
        // add that to the HF total power
        // increased HF counter
        for (double f : frequencies) {
            // Bins above 0.4 fall outside every band sum here.
            if (f > 0.15f && f <= 0.4f) {
                HF = HF + powers[HFCount];
            }
            HFCount++;
        }
        return HF;
    }

    /**
     * Expects data[1..2*nn], with index 0 unused, holding nn complex values as real and imaginary
     * pairs, and nn must be a power of two. isign 1 or -1 picks the direction, and the output
     * replaces the input with no scaling.
     */
    private static void four1(double data[], int nn, int isign) {
        int n = nn << 1;
        int j = 1;
        // Bit-reversal pass: j tracks the bit-reversed index of i, and each pair is swapped once,
        // only when j > i.
        for (int i = 1; i < n; i += 2) {
            if (j > i) {

                double temp = data[j];
                data[j] = data[i];
                data[i] = temp;

                double temp_r = data[j + 1];
                data[j + 1] = data[i + 1];
                data[i + 1] = temp_r;
            }

            int m = n >> 1;

            while (m >= 2 && j > m) {
                j -= m;
                m >>= 1;
            }
            j += m;
        }

        int mmax = 2;
        while (n > mmax) {

            int istep = mmax << 1;
            double theta = TWOPI / (isign * mmax);
            double wtemp = Math.sin(0.5 * theta);
            // wpr is cos(theta) - 1 and wpi is sin(theta), so the updates after each m step rotate
            // the twiddle factor w by theta without calling sin and cos again.
            double wpr = -2.0 * wtemp * wtemp;
            double wpi = Math.sin(theta);
            double wr = 1.0;
            double wi = 0.0;
            for (int m = 1; m < mmax; m += 2) {
                for (int i = m; i <= n; i += istep) {
                    try {
                        j = i + mmax;
                        double tempr = wr * data[j] - wi * data[j + 1];
                        double tempi = wr * data[j + 1] + wi * data[j];

                        data[j] = data[i] - tempr;
                        data[j + 1] = data[i + 1] - tempi;

                        data[i] += tempr;
                        data[i + 1] += tempi;
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }
                }
                wr = (wtemp = wr) * wpr - wi * wpi + wr;
                wi = wi * wpr + wtemp * wpi + wi;
            }
            mmax = istep;
        }
    }

    /**
     * Transforms 2n real samples in data[1..2n], with n a power of two, by treating them as n
     * complex values. For isign 1 it runs four1 and then separates the even and odd parts, leaving
     * data[1] as the zero-frequency term and data[2] as the real term at the highest frequency.
     * For isign -1 the steps run in reverse order.
     */
    static void realft(double data[], int n, int isign) {
        double c1 = 0.5;
        /* theta positive */
        double theta = Math.PI / (double) n;
        double c2;
        if (isign == 1) {
            c2 = -0.5;
            four1(data, n, 1);
        } else {
            c2 = 0.5;
            /* theta negative */
            theta = -theta;
        }
        double wtemp = Math.sin(0.5 * theta);
        double wpr = -2.0 * wtemp * wtemp;
        double wpi = Math.sin(theta);
        double wr = 1.0 + wpr;
        double wi = wpi;

        // n1 = 2n + 3 makes i3 = 2(n + 2 - i) - 1, the real slot of the mirror bin; for n = 8 and
        // i = 2 the four indices are 3, 4, 15 and 16.
        int n1 = n << 1;
        n1 += 3;
        for (int i = 2; i <= (n >> 1); i++) {
            double h1r, h1i, h2r, h2i;
            int i1, i2, i3, i4;

            i1 = i + i - 1;
            i2 = i1 + 1;
            i3 = n1 - i2;
            i4 = i3 + 1;
            try {
                h1r = c1 * (data[i1] + data[i3]);
                h1i = c1 * (data[i2] - data[i4]);
                h2r = -c2 * (data[i2] + data[i4]);
                h2i = c2 * (data[i1] - data[i3]);

                data[i1] = h1r + wr * h2r - wi * h2i;
                data[i2] = h1i + wr * h2i + wi * h2r;
                data[i3] = h1r - wr * h2r + wi * h2i;
                data[i4] = -h1i + wr * h2i + wi * h2r;

                wr = (wtemp = wr) * wpr - wi * wpi + wr;
                wi = wi * wpr + wtemp * wpi + wi;
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }

        if (isign == 1) {
            // Bin 1 has no mirror, so the zero-frequency and highest-frequency terms come from the
            // sum and difference of its two packed values.
            double h1r = data[1];
            data[1] = h1r + data[2];
            data[2] = h1r - data[2];
        } else {
            double h1r = data[1];
            data[1] = c1 * (h1r + data[2]);
            data[2] = c1 * (h1r - data[2]);
            // For the inverse the unpacking must run before four1, which is the reverse of the
            // forward order.
            four1(data, n, -1);
        }
    }

    private static double getPeakHF(double[] frequencies, double[] powers, double floor, double ceil) {

        // getPeakLF and getPeakVLF repeat this body: powers whose frequency lies strictly between
        // floor and ceil are kept, the rest are zeroed in a copy, and Statistics.max of that copy
        // is returned.
        double[] tmpF = new double[frequencies.length];
        double[] tmpP = new double[powers.length];
        System.arraycopy(frequencies, 0, tmpF, 0, frequencies.length);
        System.arraycopy(powers, 0, tmpP, 0, powers.length);
        for (int i = 0; i < tmpF.length; i++) {
            if (tmpF[i] > floor && tmpF[i] < ceil) {
                // keep the power within the band
            } else {
                tmpP[i] = 0;
            }
        }
        return Statistics.max(tmpP);
    }

    private static double getPeakLF(double[] frequencies, double[] powers, double floor, double ceil) {

        double[] tmpF = new double[frequencies.length];
        double[] tmpP = new double[powers.length];
        System.arraycopy(frequencies, 0, tmpF, 0, frequencies.length);
        System.arraycopy(powers, 0, tmpP, 0, powers.length);
        for (int i = 0; i < tmpF.length; i++) {
            if (tmpF[i] > floor && tmpF[i] < ceil) {
                // keep the power within the band
                } else {
                tmpP[i] = 0;
            }
        }
        return Statistics.max(tmpP);
    }

    private static double getPeakVLF(double[] frequencies, double[] powers, double floor, double ceil) {

        double[] tmpF = new double[frequencies.length];
        double[] tmpP = new double[powers.length];
        System.arraycopy(frequencies, 0, tmpF, 0, frequencies.length);
        System.arraycopy(powers, 0, tmpP, 0, powers.length);

        for (int i = 0; i < tmpF.length; i++) {
            if (tmpF[i] > floor && tmpF[i] < ceil) {
                // keep the power within the band
                } else {
                tmpP[i] = 0;
            }
        }
        return Statistics.max(tmpP);
    }

    public static double getPeakCoerence(double[] frequencies, double[] powers, FFTSettingsEntity settings) {
        double peakVLF = getPeakVLF(frequencies, powers, settings.getVLFmin(), settings.getVLFmax());
        double peakLF = getPeakLF(frequencies, powers, settings.getLFmin(), settings.getLFmax());
        double peakHF = getPeakHF(frequencies, powers, settings.getHFmin(), settings.getHFmax());
        double coerence = 0.0;
        // Returns 0 unless peakLF and the sum of the other two peaks are both nonzero; peaks of
        // VLF 1, LF 6 and HF 2 give 6 / 3 = 2.
        if ((peakVLF + peakHF) != 0.0 && peakLF != 0.0)
            coerence = peakLF / (peakVLF + peakHF);
        return coerence;
    }

    public static double getPowerCoherence(double[] frequencies, double[] powers, CoherenceSettingsEntity coherenceSettingsEntity) {
        double totalPowerMin = coherenceSettingsEntity.getTotalPowerMin();
        double totalPowerMax = coherenceSettingsEntity.getTotalPowerMax();
        double integratedWindow = coherenceSettingsEntity.getIntegratedWindow();
        double coerenceRangeMin = coherenceSettingsEntity.getCoerenceRangeMin();
        double coerenceRangeMax = coherenceSettingsEntity.getCoerenceRangeMax();
        double c0 = 0;
        double totalPower = 0;
        double peakPower = 0;
        double[] tmpF = new double[frequencies.length];
        double[] tmpP = new double[powers.length];
        System.arraycopy(frequencies, 0, tmpF, 0, frequencies.length);
        System.arraycopy(powers, 0, tmpP, 0, powers.length);

        for (int i = 0; i < tmpF.length; i++) {
            // Zeroes power at or beyond either total-power edge, so the peak is looked for only
            // strictly inside that range.
            if (tmpF[i] <= totalPowerMin || tmpF[i] >= totalPowerMax) {
                tmpP[i] = 0.0;
            }
        }

        int indexMax = Statistics.indexAtLastMax(tmpP);

        for (int i = 0; i < tmpF.length; i++) {
            // Total power uses a closed range; peak power adds every masked bin within
            // integratedWindow of the peak's frequency, edges included, whatever the coherence
            // range.
            if (tmpF[i] >= coerenceRangeMin && tmpF[i] <= coerenceRangeMax) {
                totalPower +=tmpP[i];
            }
            if (tmpF[i] >= tmpF[indexMax] - integratedWindow
                    && tmpF[i] <= tmpF[indexMax] + integratedWindow) {
                peakPower += tmpP[i];
             }
        }

        Log.d(TAG, " peakPower " + peakPower + " totalPower " + totalPower + " c0 " + (peakPower / totalPower));
        // For frequencies 0.05, 0.1 and 0.15 with powers 1, 4 and 1, a window of 0.03 and ranges
        // covering all three, peakPower is 4 and totalPower is 6, so c0 is about 0.67; with no
        // total power the result is 0.
        if(totalPower > 0){
            c0 = peakPower / totalPower;
        }
        return c0;
    }
}
