/*
 * Receives a finger operation's final result or error code, plus optional progress stages with
 * partial results.
 */
package com.meldavik.fp.client;

import com.meldavik.fp.entity.FingerResult;

public abstract class Callback {
    public abstract void onSuccess(FingerResult result);

    public abstract void onError(int errCode);

    public void onProcess(int stage, FingerResult result) {
    }
}
