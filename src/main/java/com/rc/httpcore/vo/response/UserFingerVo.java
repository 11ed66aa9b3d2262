/*
 * Adds finger data to the UserVo fields and is parcelled in two layers. The six UserVo Strings
 * come first through super, then id, finger, fingerKey and num. The Parcel constructor reads them
 * back in the same two layers, so the order in UserVo must stay in step with this class.
 */
package com.rc.httpcore.vo.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Declares its own id field; UserVo has userId but no id, so the two are distinct values.
 */
public class UserFingerVo extends UserVo implements Parcelable {

    public String id;
    public String finger;
    public String fingerKey;
    public String num;

    public UserFingerVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The superclass writes its six fields first; the four finger fields follow in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.finger);
        dest.writeString(this.fingerKey);
        dest.writeString(this.num);
    }

    /**
     * super(in) consumes the UserVo fields before the finger fields are read, matching
     * writeToParcel.
     */
    public UserFingerVo(Parcel in) {
        super(in);
        this.id = in.readString();
        this.finger = in.readString();
        this.fingerKey = in.readString();
        this.num = in.readString();
    }

    /**
     * Gives the subclass its own CREATOR, so unparcelling yields a UserFingerVo with the finger
     * fields rather than a plain UserVo.
     */
    public static final Creator<UserFingerVo> CREATOR = new Creator<UserFingerVo>() {
        @Override
        public UserFingerVo createFromParcel(Parcel source) {
            return new UserFingerVo(source);
        }

        @Override
        public UserFingerVo[] newArray(int size) {
            return new UserFingerVo[size];
        }
    };
}
