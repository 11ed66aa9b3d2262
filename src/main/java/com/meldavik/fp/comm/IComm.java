/*
 * Abstract base for a device link: subclasses supply the byte-level write, read and cancel check,
 * while this class holds default image and template sizes, a cancel flag and two deadline timers.
 * A positive ms arms a timer, zero clears it, and a negative or missing argument asks whether it
 * has expired. The busy flag is accessed only through synchronized methods.
 */
package com.meldavik.fp.comm;

public abstract class IComm {
    public int nTemplateMaxSize = 256;
    public int nFpImgWidth = 152;
    public int nFpImgHeight = 200;
    /**
     * Computed once during construction as 152*200 = 30400; later changes to width or height do
     * not update it.
     */
    public int nFpImgMaxSize = nFpImgWidth*nFpImgHeight;

    public int nCancelFlag = 0;
    public int nTimeoutOfFunc = 18000;
    public int nTimeoutOfComm = 5000;
    public long lnTmCommEnd = 0;
    public long lnTmFuncEnd = 0;
    private boolean bDevIsBusy = false;

    public abstract int write(byte[] data);
    public abstract int read(byte[] data, int offset, int length);
    public abstract boolean isCancel();

    public synchronized boolean isBusy(){
        return bDevIsBusy;
    }

    /**
     * Example: isCommTimeout(3000) at time 1000 sets the end to 4000, and isCommTimeout() at 4001
     * returns true. After a reset with 0 the end is 0, so any later query returns true.
     */
    public boolean isCommTimeout(int ms) {
        if (ms > 0) {
            nTimeoutOfComm = ms;
            lnTmCommEnd = System.currentTimeMillis()+ms;
        } else if (ms == 0) {
            lnTmCommEnd = 0;
        } else if (System.currentTimeMillis() > lnTmCommEnd) {
            return true;
        }
        return false;
    }

    public boolean isFuncTimeout(int ms) {
        if (ms > 0) {
            nTimeoutOfFunc = ms;
            lnTmFuncEnd = System.currentTimeMillis()+ms;
        } else if (ms == 0){
            lnTmFuncEnd = 0;
        } else if (System.currentTimeMillis() > lnTmFuncEnd) {
            return true;
        }
        return false;
    }

    public synchronized void setBusy(boolean bState){
        bDevIsBusy = bState;
    }

    public boolean isCommTimeout() {
        return isCommTimeout(-1);
    }

    public boolean isFuncTimeout() {
        return isFuncTimeout(-1);
    }
}
