/*
 * Passing user's identity, user type, pass type and whitelist/duty flags, all as Strings. It
 * implements Parcelable and is the base that UserFingerVo extends. Its write and read order is the
 * prefix of every UserFingerVo parcel, so reordering or adding a field here changes what the
 * subclass reads after it. toString prints all six fields for logging.
 */
package com.rc.httpcore.vo.response;

import android.os.Parcel;
import android.os.Parcelable;

public class UserVo implements Parcelable {

    public String userId;
    public String userName;
    /**
     * 用户类型
     * 0= 安全人员 （安全员）
     * 1= 普通人员 （白名单）
     * 2= 值班人员 （值班人员）
     */
    public String userType;
    /**
     * 通过类型
     *
     * 0=二维码 1=人脸 2=指纹 3=密码
     */
    public String pageType;
    /**
     * 是否进入白名单 1->进入白名单
     *
     */
    //是否白名单
    public String isWhite;
    /**
     * 是否值班人员
     */
    public String isDutyUser;

    public UserVo() {
    }

    /**
     * Null fields print as the word null inside the quotes, for example userName='null'.
     */
    @Override
    public String toString() {
        return "UserVo{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", userType='" + userType + '\'' +
                ", pageType='" + pageType + '\'' +
                ", isWhite='" + isWhite + '\'' +
                ", isDutyUser='" + isDutyUser + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes userId, userName, userType, pageType, isWhite, isDutyUser. UserFingerVo appends its
     * fields right after this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.userType);
        dest.writeString(this.pageType);
        dest.writeString(this.isWhite);
        dest.writeString(this.isDutyUser);
    }

    /**
     * Reads the six Strings in write order; UserFingerVo calls this through super(in) before
     * reading its own fields.
     */
    public UserVo(Parcel in) {
        this.userId = in.readString();
        this.userName = in.readString();
        this.userType = in.readString();
        this.pageType = in.readString();
        this.isWhite = in.readString();
        this.isDutyUser = in.readString();
    }

    /**
     * Rebuilds plain UserVo objects; subclasses need their own CREATOR to restore their extra
     * fields.
     */
    public static final Creator<UserVo> CREATOR = new Creator<UserVo>() {
        @Override
        public UserVo createFromParcel(Parcel source) {
            return new UserVo(source);
        }

        @Override
        public UserVo[] newArray(int size) {
            return new UserVo[size];
        }
    };
}
