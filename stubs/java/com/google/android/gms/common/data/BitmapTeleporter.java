// Stand-in for Google Play services (carries a bitmap across a parcel); not the maker's code.
package com.google.android.gms.common.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public final class BitmapTeleporter implements Parcelable {

    public static final Parcelable.Creator<BitmapTeleporter> CREATOR = new Parcelable.Creator<BitmapTeleporter>() {
        public BitmapTeleporter createFromParcel(Parcel in) {
            return new BitmapTeleporter(Bitmap.CREATOR.createFromParcel(in));
        }

        public BitmapTeleporter[] newArray(int size) {
            return new BitmapTeleporter[size];
        }
    };

    private final Bitmap mBitmap;

    public BitmapTeleporter(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the bitmap into the parcel itself, whereas Play services' BitmapTeleporter passes it
     * through a file descriptor.
     */
    public void writeToParcel(Parcel out, int flags) {
        mBitmap.writeToParcel(out, flags);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BitmapTeleporter && ((BitmapTeleporter) o).mBitmap.sameAs(mBitmap);
    }

    @Override
    public int hashCode() {
        return mBitmap.getWidth() * 31 + mBitmap.getHeight();
    }
}
