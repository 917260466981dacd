/*
 * Static helpers for network checks and plain HTTP GETs on Android. Most checks fetch
 * ConnectivityManager from the Context and test the mobile or Wi-Fi NetworkInfo state, counting
 * CONNECTING as up except in isWifiConnected. isMobileNetworkAvailable combines two of these
 * checks. urlopen and doGetString both return a URL body as a String: urlopen lets failures
 * propagate through rethrow, while doGetString logs them and returns null.
 */
package com.lanverio.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;

public class NetworkUtil {

	private static final String TAG = NetworkUtil.class.getSimpleName();

	/**
	 * Reads the body one byte at a time into a buffer that starts at 1024 bytes and grows, then
	 * decodes it with the platform default charset and trims surrounding whitespace. Only a 10
	 * second connect timeout is set here.
	 */
	static public String urlopen(String url) {
		HttpURLConnection httpCon = null;
		InputStream is = null;
		BufferedInputStream isb = null;
		ByteArrayBuffer baf = null;

		try {
			URL u = new URL(url);
			httpCon = (HttpURLConnection) u.openConnection();
			httpCon.setConnectTimeout(10000);
			httpCon.connect();

			is = httpCon.getInputStream();
			isb = new BufferedInputStream(is);
			baf = new ByteArrayBuffer(1024);
			int current = 0;
			while ((current = isb.read()) != -1) {
				baf.append((byte) current);
			}
			return new String(baf.toByteArray()).trim();
		} catch (Exception e) {
			// Any failure, checked IOExceptions included, leaves through rethrow unchanged; the
			// throw keyword is there only for the compiler, since rethrow never returns.
			throw rethrow(e);
		}
	}

	// Rethrows the given exception unchanged, even if it is a checked one.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site and the cast is erased, so a checked
		// exception passes the compiler without being wrapped.
		throw (T) thrown;
	}

	static public boolean isMobileNetworkAvailable(Context c) {
		// True only when mobile or Wi-Fi is up and Wi-Fi is not, so in effect when the mobile
		// network is connected or connecting.
		if (isNetworkAvailable(c) && !isWifiNetworkAvailable(c)) {
			return true;
		}
		return false;
	}

	static public boolean is2G3GNetwordAvailable(Context c) {
		ConnectivityManager cm = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);;
		NetworkInfo info = null;
		if (null != cm)
			info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if (null != info){
			NetworkInfo.State states = info.getState();
			if ((NetworkInfo.State.CONNECTED == states)
					|| (NetworkInfo.State.CONNECTING == states)) {
				return true;
			}
		}
		return false;
	}
	
	static public boolean isWifiNetworkAvailable(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = null;
		if (null != cm)
			info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		boolean bReturn = false;
		if (null != info){
			NetworkInfo.State states = info.getState();
			if ((NetworkInfo.State.CONNECTED == states)
					|| (NetworkInfo.State.CONNECTING == states)) {
				bReturn = true;
			}
		}

		return bReturn;
	}

	/**
	 * Stricter than isWifiNetworkAvailable: a CONNECTING Wi-Fi state returns false here.
	 */
	static public boolean isWifiConnected(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = null;
		if (null == cm)
			return false;
		info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		boolean bReturn = false;
		if (null != info && NetworkInfo.State.CONNECTED == info.getState()) {
			bReturn = true;
		}

		return bReturn;
	}

	public static boolean isRoaming(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Looks only at the active network; with no active network the result is false.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return ((info != null) && (info.isRoaming()));
	}	
	
	/**
	 * Mobile is checked before Wi-Fi, and either one connected or connecting is enough; other
	 * network types are not consulted.
	 */
	static public boolean isNetworkAvailable(Context c) {
	    ConnectivityManager cm = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo info = null;
	    if(null == cm)
	        return false;
	    
	    info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    if(null != info)
	    {
    	    NetworkInfo.State states = info.getState();
            if((NetworkInfo.State.CONNECTED == states)||(NetworkInfo.State.CONNECTING == states))
            {
                return true;
            }
	    }
	    
	    info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(null != info)
        {
            NetworkInfo.State states = info.getState();
            if((NetworkInfo.State.CONNECTED == states)||(NetworkInfo.State.CONNECTING == states))
            {
                return true;
            }
        }
        return false;
    }	
	
	public static void startNetworkSettting(Context c){
		try{
			// If starting the wireless settings screen throws, the general settings screen is
			// opened instead.
			c.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
		}catch(Exception e){
			c.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
		}
		
	}
	
	/**
	 * Sent only as a request header; doGetString decodes the response with the platform default
	 * charset.
	 */
	public static final String CHARSET   = "utf8";
	
	public static String doGetString(String url, 
			int connCnnectTimeout,
			int readTimeout){
		
		if(null == url)
			return null;
		
		if(connCnnectTimeout <= 0 || readTimeout <= 0)
			return null;
		
        HttpURLConnection conn = null;
        BufferedReader reader  = null;    
        String resp 		   = null;
        
        try { 
            conn = (HttpURLConnection) (new URL(url)).openConnection();
            conn.setConnectTimeout(connCnnectTimeout);
            // The read timeout comes from the connect timeout, e.g. 5000 ms gives 10000 ms; the
            // readTimeout argument is only checked above to be positive.
            conn.setReadTimeout(connCnnectTimeout*2);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", CHARSET);
            conn.setUseCaches(false);            
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.connect();
            
            // Only status codes 200 to 207 are read; any other status returns null without reading
            // the body.
            if ((conn.getResponseCode() >= 200) && (conn.getResponseCode() <= 207)) 
    		{
            	StringBuilder sb = new StringBuilder();
            	reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));    
            	char[]  data	= new char[1024];
            	int		count 		= 0;
            	while(true)
            	{
            		count =reader.read(data);
            		if(count < 0)
            			break;
            		else if(count > 0)
            			sb.append(data, 0, count);
            	}
                
                // An empty body also yields null, so callers cannot tell it from an error.
                if(sb.length()>0)
                	resp = sb.toString();
            }
            
            return resp;
       } catch(Exception e) {   
           Logger.exceptionPrint(TAG, e);
           return null;
       } finally {
    	   if(null != conn)
    	   {
    		   try{
    			   conn.disconnect();
    		   }catch(Exception e)
    		   {}
    	   }
    	   
    	   if(null != reader)
    	   {
    		   try{
    			   reader.close();
    		   }catch(Exception e)
    		   {}
    	   }
       }
	}	
}
