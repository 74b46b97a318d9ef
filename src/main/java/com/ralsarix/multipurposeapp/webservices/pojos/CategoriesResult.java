/*
 * Holds one category's id, name and whether the current user subscribes to it, and carries it
 * between Android components as a Parcel. Equality and hashing both rest on objectId alone, so
 * collections treat two copies of a category as one.
 */
package com.ralsarix.multipurposeapp.webservices.pojos;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category; two are equal when their objectIds are.
 */
public class CategoriesResult implements Parcelable {
    public String objectId;
    public String name;
    public boolean mySubscribe;

    public CategoriesResult() {
    }

    protected CategoriesResult(Parcel in) {
        objectId = in.readString();
        name = in.readString();
        // Fields are read back in the order writeToParcel wrote them, and any nonzero byte reads
        // as true.
        mySubscribe = in.readByte() != 0x00;
    }

    @Override
    public boolean equals(Object o) {
        // An instance whose objectId is null equals nothing, not even itself, while its hashCode
        // is 0.
        return o instanceof CategoriesResult && objectId != null && objectId.equals(((CategoriesResult) o).objectId);
    }

    @Override
    public int hashCode() {
        return objectId == null ? 0 : objectId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(objectId);
        dest.writeString(name);
        dest.writeByte((byte) (mySubscribe ? 0x01 : 0x00));
    }

    public static final Creator<CategoriesResult> CREATOR = new Creator<CategoriesResult>() {
        @Override
        public CategoriesResult createFromParcel(Parcel in) {
            return new CategoriesResult(in);
        }

        @Override
        public CategoriesResult[] newArray(int size) {
            return new CategoriesResult[size];
        }
    };
}
