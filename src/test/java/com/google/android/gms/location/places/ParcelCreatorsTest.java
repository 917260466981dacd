/*
 * Checks three place types against their Parcelable creators. Each written object must read back
 * equal, and two parcels built through c.a calls must either read to a known value or throw b.
 */
package com.google.android.gms.location.places;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.BitmapTeleporter;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.internal.safeparcel.b;
import com.google.android.gms.common.internal.safeparcel.c;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelCreatorsTest {

	/**
	 * Writes the value, then rewinds to position 0 so that createFromParcel reads from the first
	 * byte written rather than from the end.
	 */
	private static Object roundTrip(Parcelable value, Parcelable.Creator<?> creator) {
		Parcel parcel = Parcel.obtain();
		value.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		return creator.createFromParcel(parcel);
	}

	@Test
	public void eachCreatorReadsBackWhatItWrote() {
		PlacePhotoMetadataResult metadata = new PlacePhotoMetadataResult(2, new Status(0, "ok"),
				new DataHolder(new String[] {"photo", "width"}, 0));
		// assertEquals relies on the types' equals, so each check fails if a compared field is
		// lost in the round trip.
		assertEquals(metadata, roundTrip(metadata, PlacePhotoMetadataResult.CREATOR));

		Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		PlacePhotoResult photo = new PlacePhotoResult(1, new Status(7, "net"), new BitmapTeleporter(bitmap));
		assertEquals(photo, roundTrip(photo, PlacePhotoResult.CREATOR));

		PlaceRequest request = new PlaceRequest(0, new PlaceFilter(new String[] {"mosque"}, true), 60000L, 102, 1234L);
		assertEquals(request, roundTrip(request, PlaceRequest.CREATOR));
	}

	@Test
	public void unknownFieldIsSkipped() {
		Parcel parcel = Parcel.obtain();
		int start = c.a(parcel);
		c.a(parcel, 77, 12345L);
		c.a(parcel, 1000, 3);
		c.a(parcel, start);
		parcel.setDataPosition(0);
		PlacePhotoMetadataResult result = (PlacePhotoMetadataResult) PlacePhotoMetadataResult.CREATOR.createFromParcel(parcel);
		// Only result.a is checked. The earlier c.a call with 77 and a long must not stop the read
		// from reaching 3.
		assertEquals(3, result.a);
	}

	@Test(expected = b.class)
	public void overreadIsRefused() {
		Parcel parcel = Parcel.obtain();
		int start = c.a(parcel);
		c.a(parcel, 1000, 3);
		c.a(parcel, start);
		// Overwrites the four bytes just before position start with the int 4, then rewinds so
		// that the altered parcel is read from the beginning.
		parcel.setDataPosition(start - 4);
		parcel.writeInt(4);
		parcel.setDataPosition(0);
		PlaceRequest.CREATOR.createFromParcel(parcel);
	}
}
