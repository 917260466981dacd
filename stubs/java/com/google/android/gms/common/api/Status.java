// Stand-in for Google Play services (an API call's status); not the maker's code.
package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class Status implements Parcelable {

    public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
        public Status createFromParcel(Parcel in) {
            return new Status(in.readInt(), in.readString());
        }

        public Status[] newArray(int size) {
            return new Status[size];
        }
    };

    /**
     * No getters here, unlike Play services' Status, which has getStatusCode and getStatusMessage.
     */
    private final int mCode;
    private final String mMessage;

    public Status(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mCode);
        out.writeString(mMessage);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Status && ((Status) o).mCode == mCode && Objects.equals(((Status) o).mMessage, mMessage);
    }

    @Override
    public int hashCode() {
        return mCode;
    }
}
