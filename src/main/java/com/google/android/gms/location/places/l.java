/*
 * Writes a PlacePhotoMetadataResult into a Parcel as fields tagged by id, and reads it back. The
 * writer a stores the status under id 1, the version code under 1000 and the data holder under 2.
 * createFromParcel reads those ids in any order and passes them to the three-argument constructor.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

public final class l
  implements Parcelable.Creator
{
  static void a(PlacePhotoMetadataResult result, Parcel parcel, int flags)
  {
    // The value returned by the opening call is kept and handed to the closing call on the last
    // line, so the three fields are written between the two calls.
    int start = com.google.android.gms.common.internal.safeparcel.c.a(parcel);
    com.google.android.gms.common.internal.safeparcel.c.a(parcel, 1, result.a(), flags, false);
    com.google.android.gms.common.internal.safeparcel.c.a(parcel, 1000, result.a);
    com.google.android.gms.common.internal.safeparcel.c.a(parcel, 2, result.b, flags, false);
    com.google.android.gms.common.internal.safeparcel.c.a(parcel, start);
  }

  public final Object createFromParcel(Parcel parcel)
  {
    DataHolder holder = null;
    Status status = null;
    int end = com.google.android.gms.common.internal.safeparcel.a.a(parcel);
    int versionCode = 0;
    while (parcel.dataPosition() < end)
    {
      int header = parcel.readInt();
      // Only the low 16 bits of the header hold the field id. The default branch skips ids it does
      // not know, and a field that is not present keeps its null or 0 starting value.
      switch (0xFFFF & header)
      {
      default:
        com.google.android.gms.common.internal.safeparcel.a.b(parcel, header);
        break;
      case 1:
        status = com.google.android.gms.common.internal.safeparcel.a.a(parcel, header, Status.CREATOR);
        break;
      case 2:
        holder = com.google.android.gms.common.internal.safeparcel.a.a(parcel, header, DataHolder.a);
        break;
      case 1000:
        versionCode = com.google.android.gms.common.internal.safeparcel.a.g(parcel, header);
      }
    }
    // The loop must finish exactly at end, so a field whose length runs past the block is rejected
    // here.
    if (parcel.dataPosition() != end)
      throw new com.google.android.gms.common.internal.safeparcel.b("Overread allowed size end=" + end, parcel);
    return new PlacePhotoMetadataResult(versionCode, status, holder);
  }

  public final Object[] newArray(int size)
  {
    return new PlacePhotoMetadataResult[size];
  }
}
