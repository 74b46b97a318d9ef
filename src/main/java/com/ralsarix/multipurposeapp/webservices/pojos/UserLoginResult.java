/*
 * Holds one user record, plus text, to and from fields, and can pass it through an Android Parcel.
 * writeToParcel and the Parcel constructor handle the same fields in the same order. A field added
 * to one must go in at the same position in the other. String fields start as empty strings but
 * come back null from a Parcel if they were written as null.
 */
package com.ralsarix.multipurposeapp.webservices.pojos;

import android.os.Parcel;
import android.os.Parcelable;

public class UserLoginResult implements Parcelable
{


    public int verificationCode;
    public String text="";
    public String to="";
    public String countryCode="";
    public String from="";
    public String username="";
    public String fullName="";
    public String fetchFBPicture="";
    public String phone="";
    public String objectId="";
    public String className="";
    public String tempData="";
    public String facebookId="";
    public String gender="";
    public int postCount;
    public boolean phonePrivate;
    public boolean facebookPrivate;
    public UserLoginResult user;
    public PojoUploadImage profilePicture;

    /**
     * Reads fields in exactly the order writeToParcel wrote them; phone comes after className in
     * both.
     */
    protected UserLoginResult(Parcel in) {
        verificationCode = in.readInt();
        text = in.readString();
        to = in.readString();
        countryCode = in.readString();
        from = in.readString();
        username = in.readString();
        fullName = in.readString();
        fetchFBPicture = in.readString();
        objectId = in.readString();
        className = in.readString();
        phone = in.readString();
        // The nested user is another UserLoginResult, so reading it recurses through CREATOR; a
        // null written by writeValue returns null.
        user = (UserLoginResult) in.readValue(UserLoginResult.class.getClassLoader());
        profilePicture = (PojoUploadImage) in.readValue(PojoUploadImage.class.getClassLoader());
        tempData = in.readString();
        facebookId = in.readString();
        gender = in.readString();
        postCount=in.readInt();
        // The two privacy flags take one byte each, and any nonzero byte means true.
        phonePrivate=in.readByte() != 0x00;
        facebookPrivate=in.readByte() != 0x00;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel layout: verificationCode comes first and the two flag bytes
        // come last.
        dest.writeInt(verificationCode);
        dest.writeString(text);
        dest.writeString(to);
        dest.writeString(countryCode);
        dest.writeString(from);
        dest.writeString(username);
        dest.writeString(fullName);
        dest.writeString(fetchFBPicture);
        dest.writeString(objectId);
        dest.writeString(className);
        dest.writeString(phone);
        dest.writeValue(user);
        dest.writeValue(profilePicture);
        dest.writeString(tempData);
        dest.writeString(facebookId);
        dest.writeString(gender);
        dest.writeInt(postCount);
        dest.writeByte((byte) (phonePrivate ? 0x01 : 0x00));
        dest.writeByte((byte) (facebookPrivate ? 0x01 : 0x00));
    }

    /**
     * Lets Android rebuild instances from a Parcel. Because the constructor is protected, this is
     * the route code outside the package and its subclasses uses.
     */
    public static final Creator<UserLoginResult> CREATOR = new Creator<UserLoginResult>() {
        @Override
        public UserLoginResult createFromParcel(Parcel in) {
            return new UserLoginResult(in);
        }

        @Override
        public UserLoginResult[] newArray(int size) {
            return new UserLoginResult[size];
        }
    };
}
