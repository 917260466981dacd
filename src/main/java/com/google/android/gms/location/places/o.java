/*
 * Writes a PlaceRequest into a Parcel as fields tagged by id, and reads it back. The filter is id
 * 2, the interval id 3, the priority id 4, the expiration id 5 and the version code id 1000. The
 * writer puts 1000 first, but the reader matches fields by id, so their order in the parcel does
 * not matter.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

public final class o
  implements Parcelable.Creator
{
  static void a(PlaceRequest request, Parcel parcel, int flags)
  {
    int start = com.google.android.gms.common.internal.safeparcel.c.a(parcel);
    com.google.android.gms.common.internal.safeparcel.c.a(parcel, 1000, request.b);
    com.google.android.gms.common.internal.safeparcel.c.a(parcel, 2, request.a(), flags, false);
    com.google.android.gms.common.internal.safeparcel.c.a(parcel, 3, request.b());
    com.google.android.gms.common.internal.safeparcel.c.a(parcel, 4, request.c());
    com.google.android.gms.common.internal.safeparcel.c.a(parcel, 5, request.d());
    com.google.android.gms.common.internal.safeparcel.c.a(parcel, start);
  }

  public final Object createFromParcel(Parcel parcel)
  {
    int end = com.google.android.gms.common.internal.safeparcel.a.a(parcel);
    // Starting values apply when a field is absent. The expiration falls back to Long.MAX_VALUE,
    // the interval to PlaceRequest.a and the priority to 102, so a parcel with only a filter still
    // builds a full request.
    long expiration = Long.MAX_VALUE;
    long interval = PlaceRequest.a;
    int priority = 102;
    PlaceFilter filter = null;
    int versionCode = 0;
    while (parcel.dataPosition() < end)
    {
      int header = parcel.readInt();
      // The id comes from the header's low 16 bits. Ids 3 and 5 are read as longs with a.i, while
      // ids 4 and 1000 are read as ints with a.g.
      switch (0xFFFF & header)
      {
      default:
        com.google.android.gms.common.internal.safeparcel.a.b(parcel, header);
        break;
      case 2:
        filter = com.google.android.gms.common.internal.safeparcel.a.a(parcel, header, PlaceFilter.a);
        break;
      case 3:
        interval = com.google.android.gms.common.internal.safeparcel.a.i(parcel, header);
        break;
      case 4:
        priority = com.google.android.gms.common.internal.safeparcel.a.g(parcel, header);
        break;
      case 5:
        expiration = com.google.android.gms.common.internal.safeparcel.a.i(parcel, header);
        break;
      case 1000:
        versionCode = com.google.android.gms.common.internal.safeparcel.a.g(parcel, header);
      }
    }
    // Reading must end exactly at end, or an exception is thrown.
    if (parcel.dataPosition() != end)
      throw new com.google.android.gms.common.internal.safeparcel.b("Overread allowed size end=" + end, parcel);
    return new PlaceRequest(versionCode, filter, interval, priority, expiration);
  }

  public final Object[] newArray(int size)
  {
    return new PlaceRequest[size];
  }
}
