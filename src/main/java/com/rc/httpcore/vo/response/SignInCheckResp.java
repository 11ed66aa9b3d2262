/*
 * Sign-in check result: a code, a pass flag, messages and tips, the signed-in user, any violation
 * record and the subject id. The outer class and both nested classes implement Parcelable, so the
 * whole result can travel between Android components. Each writeToParcel/constructor pair uses its
 * own field order, which differs from the declaration order. The outer class writes the nested
 * objects with writeParcelable and reads them back with readParcelable using the nested class's
 * loader. Any field change must update both methods of a pair in the same position, or later
 * fields are read shifted.
 */
package com.rc.httpcore.vo.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SignInCheckResp implements Parcelable {
    public String code;
    public SingInUser singInUser;
    /**
     * Primitive boolean; it is parcelled as a single byte.
     */
    public boolean state;
    public List<String> message;
    public SingInViolation singInViolation;
    public String subId;

    /**
     * 提示
     */
    public List<String> tips;

    /**
     * User who signed in. Its parcel order is deptId, expirationDate, nickName, type, userId,
     * userName, avatar, which places userId after type, not where it is declared.
     */
    public static class SingInUser implements Parcelable {
        public String deptId;
        public String expirationDate;
        public String userId;
        public String nickName;
        public String type;
        public String userName;
        public String avatar;

        public SingInUser() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Order here must stay identical to the Parcel constructor below.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.deptId);
            dest.writeString(this.expirationDate);
            dest.writeString(this.nickName);
            dest.writeString(this.type);
            dest.writeString(this.userId);
            dest.writeString(this.userName);
            dest.writeString(this.avatar);
        }

        /**
         * Reads the seven Strings in the same order writeToParcel wrote them.
         */
        public SingInUser(Parcel in) {
            this.deptId = in.readString();
            this.expirationDate = in.readString();
            this.nickName = in.readString();
            this.type = in.readString();
            this.userId = in.readString();
            this.userName = in.readString();
            this.avatar = in.readString();
        }

        /**
         * Lets readParcelable in the outer class rebuild a SingInUser.
         */
        public static final Creator<SingInUser> CREATOR = new Creator<SingInUser>() {
            @Override
            public SingInUser createFromParcel(Parcel source) {
                return new SingInUser(source);
            }

            @Override
            public SingInUser[] newArray(int size) {
                return new SingInUser[size];
            }
        };
    }

    /**
     * Violation record attached to a sign-in. It is parcelled as createTime, subjectName,
     * violationContent, which differs from its declaration order.
     */
    public static class SingInViolation implements Parcelable {
        public String subjectName;
        public String violationContent;
        public String createTime;

        public SingInViolation() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * createTime is written first, although it is declared last.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.createTime);
            dest.writeString(this.subjectName);
            dest.writeString(this.violationContent);
        }

        /**
         * Mirrors writeToParcel: createTime, subjectName, violationContent.
         */
        public SingInViolation(Parcel in) {
            this.createTime = in.readString();
            this.subjectName = in.readString();
            this.violationContent = in.readString();
        }

        /**
         * Used when the outer class reads this nested object back.
         */
        public static final Creator<SingInViolation> CREATOR = new Creator<SingInViolation>() {
            @Override
            public SingInViolation createFromParcel(Parcel source) {
                return new SingInViolation(source);
            }

            @Override
            public SingInViolation[] newArray(int size) {
                return new SingInViolation[size];
            }
        };
    }

    public SignInCheckResp() {
    }

    /**
     * Zero: no file descriptors, only Strings, lists, nested Parcelables and a byte.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Outer order is code, message, user, violation, state, subId, tips. The constructor below
     * reads exactly this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        // A null list is written as null and read back by createStringArrayList as null.
        dest.writeStringList(this.message);
        // writeParcelable records the class name before the data, so a null user or violation is
        // also handled on read.
        dest.writeParcelable(this.singInUser, flags);
        dest.writeParcelable(this.singInViolation, flags);
        // Encodes true as 1 and false as 0.
        dest.writeByte(this.state ? (byte) 1 : (byte) 0);
        dest.writeString(this.subId);
        dest.writeStringList(this.tips);
    }

    /**
     * Restores the fields in the same order they were written.
     */
    public SignInCheckResp(Parcel in) {
        this.code = in.readString();
        this.message = in.createStringArrayList();
        // Uses the nested class's class loader so its CREATOR can be found.
        this.singInUser = in.readParcelable(SingInUser.class.getClassLoader());
        this.singInViolation = in.readParcelable(SingInViolation.class.getClassLoader());
        // Any non-zero byte reads as true, which matches the 1/0 encoding above.
        this.state = in.readByte() != 0;
        this.subId = in.readString();
        this.tips = in.createStringArrayList();
    }

    /**
     * Required by Android to rebuild SignInCheckResp instances and arrays from a Parcel.
     */
    public static final Creator<SignInCheckResp> CREATOR = new Creator<SignInCheckResp>() {
        @Override
        public SignInCheckResp createFromParcel(Parcel source) {
            return new SignInCheckResp(source);
        }

        @Override
        public SignInCheckResp[] newArray(int size) {
            return new SignInCheckResp[size];
        }
    };
}
