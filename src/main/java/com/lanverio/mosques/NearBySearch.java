/*
 * Queries the Google Places nearby-search web service around a given location, once for mosques
 * and once for halal places. Each JSON result becomes a NearBy item with coordinates, name,
 * address, type and straight-line distance. googleSearch sends the HTTP requests and parses the
 * replies, and streamToString reads each response body into one string for the JSON parser. The
 * requests run synchronously, so the call blocks its thread until both replies are read.
 */
package com.lanverio.mosques;

import android.location.Location;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearBySearch {

	/**
	 * type:1 mosque:2 Halal restaurant
	 */
	public final static int NEARBY_TYPE_MOSQUE = 1;
	public final static int NEARBY_TYPE_HALAL = 2;

	/**
	 * get nearby mosques and halal restaurants; returns null if any request
	 * fails
	 */
	public static List<NearBy> googleSearch(Location location) {
		List<NearBy> list = new ArrayList<NearBy>();
		// Each keyword gets its own request, and the results of both go into the same list,
		// mosques first.
		String[] keywords = { "mosque", "halal" };
		for (String keyword : keywords) {
			URLConnection urlcon;
			HttpURLConnection httpConn;
			String reqStr;
			try {
				// The radius is 200000 meters, i.e. 200 km around the given latitude,longitude.
				reqStr = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?"
						+ "location="
						+ location.getLatitude()
						+ ","
						+ location.getLongitude()
						+ "&radius=200000"
						+ "&sensor=true"
						+ "&keyword="
						+ keyword
						+ "&key=YOUR_API_KEY";
				URL url = new URL(reqStr);
				urlcon = url.openConnection();
				httpConn = (HttpURLConnection) urlcon;
				httpConn.setRequestMethod("GET");
				httpConn.setDoInput(true);
				httpConn.connect();
				InputStream instr = httpConn.getInputStream();
				String resp = streamToString(instr);
				JSONObject jo = new JSONObject(resp);
				// A response without a results array makes jaResult null, so the next line throws
				// and the catch turns the result into a null list.
				JSONArray jaResult = (JSONArray) jo.opt("results");
				int count = jaResult.length();
				// One Location object is reused for every result and overwritten before each
				// distance is measured.
				Location nearBylocation = new Location("gps");
				for (int i = 0; i < count; i++) {
					NearBy nearBy = new NearBy();
					JSONObject jsonObject = jaResult.getJSONObject(i);
					nearBy.latitude = (jsonObject
							.optJSONObject("geometry")
							.optJSONObject("location")).optDouble("lat");
					nearBylocation.setLatitude(nearBy.latitude);
					nearBy.longitude = (jsonObject
							.optJSONObject("geometry")
							.optJSONObject("location")).optDouble("lng");
					nearBylocation.setLongitude(nearBy.longitude);
					nearBy.name = jsonObject.optString("name");
					nearBy.address = jaResult.getJSONObject(i).optString(
							"vicinity");
					if (keyword.equalsIgnoreCase("halal")) {
						nearBy.type = NearBySearch.NEARBY_TYPE_HALAL;
					} else if (keyword.equalsIgnoreCase("mosque")) {
						nearBy.type = NearBySearch.NEARBY_TYPE_MOSQUE;
					}
					// distanceTo gives meters as a float, and the cast drops the fraction, e.g.
					// 1234.9 m becomes 1234.
					nearBy.distance = (int) location.distanceTo(nearBylocation);
					list.add(nearBy);
				}
			} catch (Exception e) {
				// Later iterations never rebuild the list; a later add on the null list throws and
				// lands here again. A failure in either request therefore leaves the result null.
				list = null;
			}
		}
		return list;
	}

	public static void baiduSearch(Location location) {
	}

	/**
	 * Reads the whole stream into a string, dropping line breaks.
	 */
	private static String streamToString(final InputStream inputStream)
			throws IOException {
		// A null stream yields an empty string. Otherwise lines are joined with no separator,
		// which still parses for a JSON body split across lines.
		String string = "";
		if (inputStream != null) {
			StringBuilder sb = new StringBuilder();
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				for (String line = reader.readLine(); null != line; line = reader
						.readLine()) {
					sb.append(line);
				}
				reader.close();
			} finally {
				// The finally closes the stream even when reading fails; the IOException then
				// reaches googleSearch's catch.
				inputStream.close();
			}
			string = sb.toString();
		}
		return string;
	}

}
