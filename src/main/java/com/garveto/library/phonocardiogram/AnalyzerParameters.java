package com.garveto.library.phonocardiogram;

/**
 * Parameters of the audio analyser. Singleton keeps one instance; nothing reads it yet.
 */
public class AnalyzerParameters {

    public AnalyzerParameters() {
    }
}
