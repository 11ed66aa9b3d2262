/*
 * Receives progress messages, each a code plus an optional result.
 */
package com.meldavik.fp.comm;

import com.meldavik.fp.entity.FingerResult;

public interface MsgCallback {
    public void call(int msg, FingerResult result);
}
