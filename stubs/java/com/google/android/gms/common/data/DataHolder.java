// Stand-in for Google Play services (a table of result rows; here its column names and status); not the maker's code.
package com.google.android.gms.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class DataHolder implements Parcelable {

    public static final Parcelable.Creator<DataHolder> a = new Parcelable.Creator<DataHolder>() {
        public DataHolder createFromParcel(Parcel in) {
            return new DataHolder(in.createStringArray(), in.readInt());
        }

        public DataHolder[] newArray(int size) {
            return new DataHolder[size];
        }
    };

    private final String[] mColumns;
    private final int mStatusCode;

    public DataHolder(String[] columns, int statusCode) {
        mColumns = columns;
        mStatusCode = statusCode;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeStringArray(mColumns);
        out.writeInt(mStatusCode);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataHolder && Arrays.equals(((DataHolder) o).mColumns, mColumns)
                && ((DataHolder) o).mStatusCode == mStatusCode;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(mColumns) * 31 + mStatusCode;
    }
}
