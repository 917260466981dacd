// Stand-in for Google Play services (which places a request wants); not the maker's code.
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class PlaceFilter implements Parcelable {

    public static final Parcelable.Creator<PlaceFilter> a = new Parcelable.Creator<PlaceFilter>() {
        public PlaceFilter createFromParcel(Parcel in) {
            return new PlaceFilter(in.createStringArray(), in.readInt() != 0);
        }

        public PlaceFilter[] newArray(int size) {
            return new PlaceFilter[size];
        }
    };

    private final String[] mPlaceIds;
    private final boolean mRequireOpenNow;

    public PlaceFilter(String[] placeIds, boolean requireOpenNow) {
        mPlaceIds = placeIds;
        mRequireOpenNow = requireOpenNow;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeStringArray(mPlaceIds);
        out.writeInt(mRequireOpenNow ? 1 : 0);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PlaceFilter && Arrays.equals(((PlaceFilter) o).mPlaceIds, mPlaceIds)
                && ((PlaceFilter) o).mRequireOpenNow == mRequireOpenNow;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(mPlaceIds) * 31 + (mRequireOpenNow ? 1 : 0);
    }
}
