/*
 * Parcelable pair of an id and a code for passing a face sign-in result between Android
 * components.
 */
package com.rc.httpcore.vo.response;

import android.os.Parcel;
import android.os.Parcelable;

public class SignFaceVo implements Parcelable {

    public String id;
    public String code;

    public SignFaceVo() {
    }

    /**
     * Returns zero because the parcel holds only plain Strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id before code; the Parcel constructor must read them in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.code);
    }

    public SignFaceVo(String id, String code) {
        this.id = id;
        this.code = code;
    }

    /**
     * Reads id, then code, matching writeToParcel.
     */
    public SignFaceVo(Parcel in) {
        this.id = in.readString();
        this.code = in.readString();
    }

    /**
     * Required by Android to rebuild SignFaceVo instances and arrays from a Parcel.
     */
    public static final Creator<SignFaceVo> CREATOR = new Creator<SignFaceVo>() {
        @Override
        public SignFaceVo createFromParcel(Parcel source) {
            return new SignFaceVo(source);
        }

        @Override
        public SignFaceVo[] newArray(int size) {
            return new SignFaceVo[size];
        }
    };
}
