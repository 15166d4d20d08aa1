/*
 * Turns a sampled signal into a one-sided amplitude or power spectrum, all from the full
 * constructor. input() copies the data into a zero-padded buffer sized to a power of two, optional
 * segment averaging replaces that buffer, then fft() removes the mean or trend, applies a window
 * and calls realft, and output() fills the arrays read by the getters. fft() and output() share
 * buffer, fftSize, norm and fstep, so they must run in that order after input(). The no-argument
 * constructor runs none of this, so its getters return null.
 */
package com.garveto.library.biomind;

public final  class PhyFFT {
    private static final String TAG = "PhyFFT";
    private double[] frequency;
    private double[] power;
    private double[] phase;
    int nchunks;
    double[] input, buffer;
    double freq;
    int N = 16384;
    int samples = N;
    /**
     * Because Nflag is 1, the constructor averages segments in the time domain and transforms once
     * after the loop.
     */
    int Nflag = 1;
    int chuncks;
    boolean plotPower=false;
    int count;
    double norm;
    int fftSize;
    int index;
    int nflag;
    double fstep;
    int decimation=1;
    int smooth=1;
    String window;
    boolean detrend=false;
    boolean zeromean=false;



    public PhyFFT() {

    }

    /**
     * Each of the nflag segments of length L, starting at j*nlap, must fit inside data and buffer,
     * or indexing throws; the ternary reduces to input[i + j*nlap] for every j.
     */
    public PhyFFT(double[] data,int fs,int samples,int nflag,int L,int nlap,boolean logplot, int smoothwidth, int bins, String windowname, boolean zeromean, boolean detrendf){
        input = data;
        freq = fs;
        this.samples = samples;
        this.nflag = nflag;
        plotPower = logplot;
        smooth = smoothwidth;
        double[] sumsq = null;
        decimation = bins;
        this.zeromean=zeromean;
        detrend=detrendf;
        window=windowname;
        input();
        if(nflag!=0){
            sumsq = new double[buffer.length];
            for(int j=0;j<nflag;j++){
                for(int i=0;i<buffer.length;i++)
                    buffer[i]=0.0;
                for(int i=0;i<L;i++)
                    buffer[i] = (j==0 ? input[i] : j==1 ? input[i+nlap]: input[i+j*nlap]);
                // When Nflag is zero, each segment is transformed inside the loop and the
                // constructor returns afterwards without a final transform.
                if(Nflag==0)
                {
                    fft();
                    output();
                }
                if(plotPower)
                {
                    for(int i=0; i<L; i++){
                        sumsq[i] += buffer[i] * buffer[i];
                    }
                }
                else
                {
                    for(int i=0; i<L; i++){
                        sumsq[i] += buffer[i];
                    }
                }
            }
            if(Nflag>0)
            {
                for(int i=0;i<buffer.length;i++)
                    buffer[i]=0.0;
                // With plotPower the segments combine as the square root of summed squares over
                // nflag, otherwise as a plain mean; count keeps its value from input().
                if(plotPower)
                {
                    for(int i=0; i<L; i++)
                    {
                        if(sumsq[i]!=0.0){buffer[i] = Math.sqrt(sumsq[i])/nflag;}
                    }
                } else
                {
                    for(int i=0; i<L; i++)
                    { if(sumsq[i]!=0.0){buffer[i] = sumsq[i]/nflag; }
                    }
                }
            }
            else
            {
                return;
            }
        }
        fft();
        output();

    }

    /**
     * fftSize becomes the smallest power of two not below count, and norm = sqrt(2/(w·count)) uses
     * the window's return value w, or fftSize when no window is named. fstep = freq/(2·fftSize) is
     * the frequency per buffer index, since each bin takes two slots.
     */
    void fft()
    {
        if(zeromean){
            Statistics.zeromean(buffer,count);
        }
        if(detrend){
            Statistics.detrend(buffer,count);
        }
        fftSize=samples;
        while(fftSize>=count){fftSize=fftSize/2;}
        fftSize=fftSize*2;
        double w;
        // window must not be null; an empty name skips windowing.
        if(!window.equals("")){
            w = Windows.apply(buffer, fftSize, window);}
        else{
            w = fftSize;
        }
        norm = Math.sqrt( 2/w/(count) );

        fstep = freq/(2*fftSize);
        // shift the data by one position for realft's indexing
        double[] temp = new double[buffer.length];
        temp[0]=0;
        for(int i=1;i<buffer.length-1;i++) temp[i] = buffer[i-1];
        FrequencyDomain.realft(temp, fftSize/2, 1);
        for(int i=0;i<buffer.length-1;i++) buffer[i] = temp[i+1];
    }


    public double[] getFrequency() { return frequency; }
    public double[] getPhase() { return phase; }
    public double[] getPower() { return power; }


    /**
     * Picks the smallest power of two not below samples, using the whole input when samples is 0:
     * 1000 halves 16384 down to 512 and doubles to 1024, and values above 16384 double upward.
     * count ends as the smaller of input.length and samples.
     */
    void input()
    {
        fftSize = N;
        if(samples <= N)
        {
            if(samples==0) {
                samples = input.length;
            }
            //  Find the power of 2 that covers the sample count.
            while(fftSize >= samples){
                fftSize=fftSize >> 1;
            }
            fftSize=fftSize << 1;
        }
        else{
            while(fftSize<samples){
                fftSize=fftSize << 1;
            }
        }
        samples=fftSize;

        // The two extra slots hold the coefficient pair that output() writes at fftSize.
        buffer = new double[samples+2];
        for (count=0; count < buffer.length; count++) {
            buffer[count] = 0.0;
        }
        for (count=0; count < input.length && count < samples; count++) {
            try {
                buffer[count] = input[count];
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }
    }


    void output()
    {
        // Moves the value realft leaves in buffer[1] into the pair at fftSize and clears it, so
        // each even index holds a real part and the next index its imaginary part.
        buffer[fftSize] = buffer[1];
        buffer[fftSize+1] = 0.0;
        buffer[1] = 0.0;
        frequency = new double[buffer.length];
        power = new double[buffer.length];
        phase = new double[buffer.length];
        double tmp;
        // Only indices stepped by 2·decimation are filled. With freq 256 and fftSize 1024, fstep
        // is 0.125, so index 2 is 0.25 Hz and index 1024 is 128 Hz.
        for (index=0; index <= fftSize; index+=decimation*2){
            frequency[index] =  index * fstep;
            tmp = 0;
            // Sums smooth neighbouring squared magnitudes scaled by norm²; a term whose index runs
            // past the buffer throws, is printed and adds nothing.
            for (int i=0; i<2*smooth; i+=2) {
                try {
                    tmp += ((buffer[index+i]*buffer[index+i]) + (buffer[index+i+1]*buffer[index+i+1]))*norm*norm;
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
            // The cast applies to smooth first, so the division is in floating point: smooth 2 and
            // decimation 1 halve the sum.
            tmp = tmp / ((double) smooth/decimation);
            // Power stays squared; otherwise its root gives amplitude, and both are divided by
            // half the sampling rate.
            if(plotPower)
                power[index] = tmp/(freq/2);
            else
                power[index] = Math.sqrt(tmp)/(freq/2);
        }
    }
}
