/*
 * Writes a PlacePhotoResult into a Parcel as fields tagged by id, and reads it back. It uses the
 * same layout as the metadata result, except that id 2 carries a BitmapTeleporter instead of a
 * data holder. Id 1 is the status and id 1000 the version code. createFromParcel puts the fields
 * back together through the three-argument constructor.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.BitmapTeleporter;

public final class m
  implements Parcelable.Creator
{
  static void a(PlacePhotoResult result, Parcel parcel, int flags)
  {
    // The start value is passed back to the closing call after the three field writes, so all of
    // them must happen between the two calls.
    int start = com.google.android.gms.common.internal.safeparcel.c.a(parcel);
    com.google.android.gms.common.internal.safeparcel.c.a(parcel, 1, result.a(), flags, false);
    com.google.android.gms.common.internal.safeparcel.c.a(parcel, 1000, result.a);
    com.google.android.gms.common.internal.safeparcel.c.a(parcel, 2, result.b, flags, false);
    com.google.android.gms.common.internal.safeparcel.c.a(parcel, start);
  }

  public final Object createFromParcel(Parcel parcel)
  {
    BitmapTeleporter teleporter = null;
    Status status = null;
    int versionCode = 0;
    int end = com.google.android.gms.common.internal.safeparcel.a.a(parcel);
    while (parcel.dataPosition() < end)
    {
      int header = parcel.readInt();
      // The field id is the header's low 16 bits. For example, a header whose low half is 0x03E8
      // selects case 1000. Unknown ids fall to default and are skipped.
      switch (0xFFFF & header)
      {
      default:
        com.google.android.gms.common.internal.safeparcel.a.b(parcel, header);
        break;
      case 1:
        status = com.google.android.gms.common.internal.safeparcel.a.a(parcel, header, Status.CREATOR);
        break;
      case 2:
        teleporter = com.google.android.gms.common.internal.safeparcel.a.a(parcel, header, BitmapTeleporter.CREATOR);
        break;
      case 1000:
        versionCode = com.google.android.gms.common.internal.safeparcel.a.g(parcel, header);
      }
    }
    // If reading does not stop exactly at end, an exception naming end is thrown instead of
    // returning a partly read object.
    if (parcel.dataPosition() != end)
      throw new com.google.android.gms.common.internal.safeparcel.b("Overread allowed size end=" + end, parcel);
    return new PlacePhotoResult(versionCode, status, teleporter);
  }

  public final Object[] newArray(int size)
  {
    return new PlacePhotoResult[size];
  }
}
