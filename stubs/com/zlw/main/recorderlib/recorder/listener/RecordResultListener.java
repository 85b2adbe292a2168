/*
 * Stand-in for the zlw recorder library, which no registry here serves. See RecordManager.
 */
package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

public interface RecordResultListener {

    void onResult(File result);
}
