/*
 * Enumerates five function identifiers, each tied to a fixed integer index that getIndex returns.
 */
package com.meldavik.fp.util;

public enum FpFuncId {
    /**
     * The indices aren't contiguous, since FP_DEVFWINFO is 100, so they can't serve as ordinals or
     * array positions.
     */
    FP_DOVER(0),FP_DOREG(1), FP_READSN(2), FP_DEVDETECT(3), FP_DEVFWINFO(100);
    private int index;
    private FpFuncId(int index) {
        this.index=index;
    }
    public int getIndex() {
        return this.index;
    }
}
