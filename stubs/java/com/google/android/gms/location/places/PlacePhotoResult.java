// Stand-in for Google Play services (result of a place photo request); not the maker's code.
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.BitmapTeleporter;

import java.util.Objects;

public final class PlacePhotoResult implements Parcelable {

    public static final Parcelable.Creator<PlacePhotoResult> CREATOR = new m();

    /** Version code. */
    final int a;
    private final Status mStatus;
    /** The photo. */
    final BitmapTeleporter b;

    public PlacePhotoResult(int versionCode, Status status, BitmapTeleporter teleporter) {
        a = versionCode;
        mStatus = status;
        b = teleporter;
    }

    public Status a() {
        return mStatus;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        m.a(this, out, flags);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PlacePhotoResult))
            return false;
        PlacePhotoResult r = (PlacePhotoResult) o;
        return r.a == a && Objects.equals(r.mStatus, mStatus) && Objects.equals(r.b, b);
    }

    @Override
    public int hashCode() {
        return Objects.hash(a, mStatus, b);
    }
}
