/*
 * Holds one nearby venue, built either from a Foursquare venue JSON object or from a Parcel.
 * writeToParcel and CREATOR must read and write the fields in the same order. The type field is
 * set by the caller, not from the JSON.
 */
package com.lanverio.mosques;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearBy implements Parcelable {
	public String id;
	public String name;
	public String address;
	public double latitude;
	public double longitude;
	public int distance;
	public int herenow;
	public int type;
	
	public NearBy() {
		
		
	}
	
	/**
	 * Fields are filled in order, and any exception stops filling silently. For example, a missing
	 * "location" leaves id and name set but the coordinates 0, and a missing "hereNow" leaves
	 * herenow 0. Non-empty address parts get a comma unless they are last: ["A","","B"] gives
	 * "A,B", while ["A","B",""] gives "A,B," because B is not the last entry.
	 */
	public NearBy(JSONObject jsonObject) {
		try {
			id = jsonObject.optString("id");
			name = jsonObject.optString("name");
			JSONObject locationObject = jsonObject.optJSONObject("location");
			latitude = Double.valueOf(locationObject.getString("lat"));
			longitude = Double.valueOf(locationObject.getString("lng"));
			distance = locationObject.optInt("distance");
			address = "";
			JSONArray jsonArray = locationObject.optJSONArray("formattedAddress");
			if(jsonArray!=null){
				for (int i = 0; i < jsonArray.length(); i++) {
					if(!TextUtils.isEmpty(jsonArray.getString(i))){
						if(i != jsonArray.length() - 1){
							address += jsonArray.getString(i) + ",";
						}else{
							address += jsonArray.getString(i);
						}
					}
				}
			}
			herenow = jsonObject.getJSONObject("hereNow").getInt("count");
	
		} catch (Exception e) {
		}
		
	}
	/**
	 * Reads the doubles, then the strings, then type, distance and herenow, matching the order in
	 * writeToParcel.
	 */
	public static final Creator<NearBy> CREATOR = new Creator<NearBy>() {

		@Override
		public NearBy createFromParcel(Parcel source) {
			NearBy item = new NearBy();
			item.latitude  = source.readDouble();
			item.longitude = source.readDouble();
			item.id = source.readString();
			item.name = source.readString();
			item.address=source.readString();
			item.type = source.readInt();
			item.distance = source.readInt();
			item.herenow = source.readInt();
			
			
			return item;
		}

		@Override
		public NearBy[] newArray(int size) {
			return new NearBy[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Changing this order requires the same change in CREATOR.createFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(address);
		dest.writeInt(type);
		dest.writeInt(distance);
		dest.writeInt(herenow);
	
	}

}
