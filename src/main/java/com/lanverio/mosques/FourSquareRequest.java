/*
 * Queries the Foursquare venue search near a latitude and longitude and turns the reply into
 * NearBy items tagged with a type. One request looks for mosques within a 50 km radius; the other
 * searches for "halal" across a fixed set of categories. Each reads the whole response with
 * streamToString and hands it to parseJson, which fills a fresh list. A failure before the
 * response is read returns null, and a parse failure returns the venues gathered so far.
 */
package com.lanverio.mosques;

import com.lanverio.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FourSquareRequest {

	private static final String TAG = "FourSquareRequest";
	public static final String API_URL = "https://api.foursquare.com/v2/";
	public static final String CLIENT_ID = "YOUR_CLIENT_ID";
	public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
	
	/**
	 * The list is created only after the body has been read, so null means the request or read
	 * failed, while an empty list means no venue was parsed.
	 */
	public static List<NearBy> getNearByMosqueList(double lat,double lng){
		List<NearBy> list   = null;
		try {
			URL url = new URL(API_URL + "venues/search?" + "ll="+lat+","+lng +"&radius=50000&categoryId=4bf58dd8d48988d138941735&client_id="+CLIENT_ID+"&client_secret="+CLIENT_SECRET+"&v=20140903");
			// The secret is masked before the URL is logged.
			Logger.d(TAG, url.toString().replace(CLIENT_SECRET, "***"));
			
			HttpURLConnection urlConnection =  (HttpURLConnection)url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoInput(true);
			urlConnection.connect();
			
			String resultString = streamToString(urlConnection.getInputStream());
			
			list = new ArrayList<NearBy>();
			
			parseJson(list,resultString,NearBySearch.NEARBY_TYPE_MOSQUE);
			
		} catch (Exception e) {
			Logger.d(TAG, e.getMessage());
		}
		return list;
	}
	
	/**
	 * Same flow as getNearByMosqueList, except that failures print a stack trace instead of being
	 * logged.
	 */
	public static List<NearBy> getNearByHalalList(double lat,double lng){
		List<NearBy> list   = null;
		try {
			URL url = new URL(API_URL + "venues/search?" + "l=50&query=halal&ll="+lat+","+lng +"&categoryId=4d4b7105d754a06374d81259,4bf58dd8d48988d117951735,4d954b0ea243a5684a65b473,4bf58dd8d48988d11d951735,4bf58dd8d48988d11e951735,4bf58dd8d48988d1fa941735,4bf58dd8d48988d10e951735,4bf58dd8d48988d120951735,4bf58dd8d48988d1f5941735,4bf58dd8d48988d118951735,50aa9e744b90af0d42d5de0e&client_id="+CLIENT_ID+"&client_secret="+CLIENT_SECRET+"&v=20140903");
			Logger.d(TAG, url.toString().replace(CLIENT_SECRET, "***"));
			
			HttpURLConnection urlConnection =  (HttpURLConnection)url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoInput(true);
			urlConnection.connect();
			
			String resultString = streamToString(urlConnection.getInputStream());
			
			list = new ArrayList<NearBy>();
			
			parseJson(list,resultString,NearBySearch.NEARBY_TYPE_HALAL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}

	/**
	 * Venues are added only when meta.code is 200, in response order. An exception stops the loop
	 * and silently keeps the items already added.
	 */
	private static void parseJson(List<NearBy> list,String jsonString,int type){

		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject  metaJson = jsonObject.getJSONObject("meta");
			int code = metaJson.getInt("code");
			if(code == 200){
				JSONObject responseJson = jsonObject.getJSONObject("response");
				JSONArray jsonArray = responseJson.getJSONArray("venues");
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject venueJson = jsonArray.getJSONObject(i);
					NearBy nearByItem = new NearBy(venueJson);
					nearByItem.type =type;
					list.add(nearByItem);
				}
    		}
			
		} catch (Exception e) {
		}
	
	}

	
	/**
	 * Lines are joined without separators, so line breaks are dropped; a null stream gives "". The
	 * stream is closed in finally even if reading fails.
	 */
	private static String streamToString(InputStream is) throws IOException {
		String str = "";
		if (is != null) {
			StringBuilder sb = new StringBuilder();
			String line;
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
			} finally {
				is.close();
			}
			str = sb.toString();
		}
		return str;

	}
}
