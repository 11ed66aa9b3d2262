/*
 * Holds the outcome of one fingerprint device operation: an int status, result text, match score,
 * quality score, an id and id list, template bytes, and several byte arrays for images, raw and
 * compressed data, MAC and key material. The func classes build one per call, often through the
 * status constructor, and callers read it back through the getters or the public fields directly.
 * The setters for status, image bytes and quality score return this so they can be chained, while
 * the others return void.
 */
package com.meldavik.fp.entity;

import java.util.ArrayList;
import java.util.List;

public class FingerResult {

    /**
     * Every byte-array field starts null and stays null until a setter or direct assignment fills
     * it.
     */
    public byte[] mMacBytes;
    public byte[] mCryImageBytes;
    public byte[] mRawBytes;
    public byte[] mICBCImgBytes;
    public byte[] mSM4DataKey;
    public byte[] mSM4MACKey;


    public byte[] mCompressRawBytes;
    public int mStatus;
    public String mResult;
    public int mScore;
    /**
     * Starts at -1 rather than 0, so a result whose id was never set can be told apart from id 0.
     */
    public int mId = -1;
    /**
     * Starts as an empty list, but setIdList can replace it with any list, including null, and
     * getIdList hands out this same list object rather than a copy.
     */
    public List<Integer> mIdList = new ArrayList<>();
    public byte[] mTemplate;
    public int mQtyScore;
    public byte[] mImgBytes;

    /**
     * Allocated as 28 zero bytes; no method in this class reads or writes it.
     */
    public byte[] head = new byte[28];

    /**
     * Leaves mStatus at 0, which HIDFuncImpl.tcMatch keeps as the status of a successful match.
     */
    public FingerResult() {
    }

    public byte[] getMacBytes() {
        return mMacBytes;
    }

    public void setMacBytes(byte[] mMacBytes) {
        this.mMacBytes = mMacBytes;
    }

    public byte[] getSM4DataKey() {
        return mSM4DataKey;
    }

    public void setSM4DataKey(byte[] mSM4DataKey) {
        this.mSM4DataKey = mSM4DataKey;
    }

    public byte[] getSM4MACKey() {
        return mSM4MACKey;
    }

    public void setSM4MACKey(byte[] mSM4MACKey) {
        this.mSM4MACKey = mSM4MACKey;
    }

    public byte[] getICBCImgBytes() {
        return mICBCImgBytes;
    }

    public void setICBCImgBytes(byte[] mICBCImgBytes) {
        this.mICBCImgBytes = mICBCImgBytes;
    }


    public byte[] getRawBytes() {
        return mRawBytes;
    }

    public void setRawBytes(byte[] mRawBytes) {
        this.mRawBytes = mRawBytes;
    }

    public byte[] getCryImageBytes() {
        return mCryImageBytes;
    }

    public void setCryImageBytes(byte[] mCryImageBytes) {
        this.mCryImageBytes = mCryImageBytes;
    }

    public FingerResult setImgBytes(byte[] iData) {
        this.mImgBytes = iData;
        return this;
    }

    public byte[] getImgBytes() {
        return mImgBytes;
    }

    public FingerResult setQtyScore(int qtyScore) {
        mQtyScore = qtyScore;
        return this;
    }

    public int getQtyScore() {
        return mQtyScore;
    }

    public byte[] getCompressRawBytes() {
        return mCompressRawBytes;
    }

    public void setCompressRawBytes(byte[] compressRawBytes) {
        mCompressRawBytes = compressRawBytes;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * Returns this, so a failure can be built and returned in one expression, as in
     * fingerResult.setStatus(-3).
     */
    public FingerResult setStatus(int iStatus) {
        this.mStatus = iStatus;
        return this;
    }

    public String getResult() {
        return mResult;
    }

    public void setResult(String iResult) {
        this.mResult = iResult;
    }

    public int getScore() {
        return mScore;
    }

    public void setScore(int iScore) {
        mScore = iScore;
    }

    public int getId() {
        return mId;
    }

    public void setId(int iId) {
        this.mId = iId;
    }

    public List<Integer> getIdList() {
        return mIdList;
    }

    public void setIdList(List<Integer> iIdList) {
        this.mIdList = iIdList;
    }

    public byte[] getTemplate() {
        return mTemplate;
    }

    public void setTemplate(byte[] iTemplate) {
        this.mTemplate = iTemplate;
    }

    public FingerResult(int iStatus) {
        this.mStatus = iStatus;
    }

    /**
     * Byte arrays, the template and the id list are left out of the text.
     */
    @Override
    public String toString() {
        return "FingerResult{" +
                "mStatus=" + mStatus +
                ", mResult='" + mResult + '\'' +
                ", mScore=" + mScore +
                ", mId=" + mId +
                ", mQtyScore=" + mQtyScore +
                '}';
    }
}
