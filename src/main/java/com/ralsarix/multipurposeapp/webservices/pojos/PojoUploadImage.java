/*
 * Carries a stored file's URL and name across Android components as a Parcel, written and read as
 * two strings in the same order.
 */
package com.ralsarix.multipurposeapp.webservices.pojos;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A stored file: its URL and the name the backend gave it.
 */
public class PojoUploadImage implements Parcelable {
    public String url;
    public String name;

    public PojoUploadImage() {
    }

    protected PojoUploadImage(Parcel in) {
        url = in.readString();
        // Reads url before name, matching writeToParcel; swapping the order on either side would
        // exchange the two values.
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(name);
    }

    public static final Creator<PojoUploadImage> CREATOR = new Creator<PojoUploadImage>() {
        @Override
        public PojoUploadImage createFromParcel(Parcel in) {
            return new PojoUploadImage(in);
        }

        @Override
        public PojoUploadImage[] newArray(int size) {
            return new PojoUploadImage[size];
        }
    };
}
