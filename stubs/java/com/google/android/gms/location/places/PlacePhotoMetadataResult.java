// Stand-in for Google Play services (result of a place photo metadata request); not the maker's code.
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

import java.util.Objects;

public final class PlacePhotoMetadataResult implements Parcelable {

    public static final Parcelable.Creator<PlacePhotoMetadataResult> CREATOR = new l();

    /** Version code. */
    final int a;
    private final Status mStatus;
    /** Photo metadata rows. */
    final DataHolder b;

    public PlacePhotoMetadataResult(int versionCode, Status status, DataHolder holder) {
        a = versionCode;
        mStatus = status;
        b = holder;
    }

    public Status a() {
        return mStatus;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        l.a(this, out, flags);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PlacePhotoMetadataResult))
            return false;
        PlacePhotoMetadataResult r = (PlacePhotoMetadataResult) o;
        return r.a == a && Objects.equals(r.mStatus, mStatus) && Objects.equals(r.b, b);
    }

    @Override
    public int hashCode() {
        return Objects.hash(a, mStatus, b);
    }
}
