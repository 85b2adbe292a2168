/*
 * Stand-in for the zlw recorder library, which no registry here serves: only the members that
 * AudioPopupWindow calls. See RecordManager.
 */
package com.zlw.main.recorderlib.recorder;

public class RecordHelper {

    public enum RecordState {
        IDLE, RECORDING, PAUSE, STOP
    }
}
