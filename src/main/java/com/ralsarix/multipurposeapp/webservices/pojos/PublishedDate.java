/*
 * Holds an ISO date string under iso and moves it through a Parcel as a single string.
 */
package com.ralsarix.multipurposeapp.webservices.pojos;

import android.os.Parcel;
import android.os.Parcelable;

public class PublishedDate implements Parcelable {
    public String iso="";

    /**
     * The only constructor reads the string from a Parcel. An iso that was written as null comes
     * back null, not as the empty default.
     */
    protected PublishedDate(Parcel in) {
        iso = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iso);
    }

    public static final Creator<PublishedDate> CREATOR = new Creator<PublishedDate>() {
        @Override
        public PublishedDate createFromParcel(Parcel in) {
            return new PublishedDate(in);
        }

        @Override
        public PublishedDate[] newArray(int size) {
            return new PublishedDate[size];
        }
    };
}
