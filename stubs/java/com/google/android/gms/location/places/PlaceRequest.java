// Stand-in for Google Play services (a request for place updates); not the maker's code.
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class PlaceRequest implements Parcelable {

    public static final Parcelable.Creator<PlaceRequest> CREATOR = new o();

    /** Default interval, one hour in milliseconds. */
    static final long a = 3600000L;

    /** Version code. */
    final int b;
    private final PlaceFilter mFilter;
    private final long mInterval;
    private final int mPriority;
    private final long mExpiration;

    public PlaceRequest(int versionCode, PlaceFilter filter, long interval, int priority, long expiration) {
        b = versionCode;
        mFilter = filter;
        mInterval = interval;
        mPriority = priority;
        mExpiration = expiration;
    }

    public PlaceFilter a() {
        return mFilter;
    }

    public long b() {
        return mInterval;
    }

    public int c() {
        return mPriority;
    }

    public long d() {
        return mExpiration;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        o.a(this, out, flags);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof PlaceRequest))
            return false;
        PlaceRequest r = (PlaceRequest) other;
        return r.b == b && Objects.equals(r.mFilter, mFilter) && r.mInterval == mInterval
                && r.mPriority == mPriority && r.mExpiration == mExpiration;
    }

    @Override
    public int hashCode() {
        return Objects.hash(b, mFilter, mInterval, mPriority, mExpiration);
    }
}
