/*
 * Stand-in for the zlw recorder library, which no registry here serves: only the members that
 * AudioPopupWindow calls. See RecordManager.
 */
package com.zlw.main.recorderlib.recorder;

public class RecordConfig {
    private int sampleRate = 16000;

    public enum RecordFormat {
        MP3
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public RecordConfig setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }
}
