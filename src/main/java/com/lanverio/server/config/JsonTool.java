/*
 * Fetches JSON documents over HTTP and caches them as UTF-8 files. It falls back to the cached
 * copy when the network is off, the last pull is recent or the download fails. Two throttles are
 * kept in ConfigPref: a splash pull time gating refetches after two hours, and a reciter pull time
 * gating them after a day. Every failure, from network to parse, comes back as null rather than an
 * exception.
 */
package com.lanverio.server.config;

import android.content.Context;
import android.text.TextUtils;

import com.lanverio.sharedpreference.ConfigPref;
import com.lanverio.utils.NetworkUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import org.json.JSONObject;

public class JsonTool {
	private static final boolean DEG = false;
	private static final String TAG = JsonTool.class.getSimpleName();
	private Context mContext;

	public JsonTool(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * With no config dir the JSON is fetched without caching. Otherwise a null fileName yields
	 * null, and a name routes to the cached-file path. Only when isUserConfig is true does a
	 * successful fetch stamp the splash pull time.
	 */
	public JSONObject pullJson(Context act, String jsonFileUrl, String configDir, String fileName, boolean isUserConfig) {
		JSONObject jsonObj = null;
		if (TextUtils.isEmpty(configDir)) {
			jsonObj = getJsonFormURLNotSave(jsonFileUrl);
			if (jsonObj != null && isUserConfig) {
				ConfigPref.getInstanse(mContext.getApplicationContext()).putLastPullSplashTime(System.currentTimeMillis());
			}
		} else {
			if (fileName != null) {
				File jsonFile = new File(configDir, fileName);
				jsonObj = getJsonFromNetOrLocal(act, jsonFileUrl, configDir, jsonFile, isUserConfig);
			}
		}
		return jsonObj;
	}
	
	public JSONObject pullRecitaerJson(Context act, String jsonFileUrl, String configDir, String fileName){
		JSONObject jsonObj = null;
		if (TextUtils.isEmpty(configDir)) {
			jsonObj = getJsonFormURLNotSave(jsonFileUrl);
			if (jsonObj != null) {
				ConfigPref.getInstanse(mContext.getApplicationContext()).putLastPullReciaterTime(System.currentTimeMillis());
			}
		} else {
			if (fileName != null) {
				File jsonFile = new File(configDir, fileName);
				jsonObj = null;
				// 24*60*60*1000 is 86,400,000 ms: with the last reciter pull 25 hours ago the
				// network copy is fetched, while at 23 hours the cache is read first.
				if (NetworkUtil.isNetworkAvailable(act) && System.currentTimeMillis() - ConfigPref.getInstanse(mContext.getApplicationContext()).getLastPullReciaterTime() > 24 * 60 * 60 * 1000) {
					jsonObj = getJsonFormURL(jsonFileUrl, configDir, jsonFile);
				}
				
				if (jsonObj == null) {
					// a locally cached file does not refresh the pull time
					jsonObj = getJsonFormLocal(jsonFile);
					if (jsonObj == null) {
						if (NetworkUtil.isNetworkAvailable(act)) {
							jsonObj = getJsonFormURL(jsonFileUrl, configDir, jsonFile);
							if (jsonObj != null) {
								ConfigPref.getInstanse(mContext.getApplicationContext()).putLastPullReciaterTime(System.currentTimeMillis());
							}
						}
					}
				} else {
					ConfigPref.getInstanse(mContext.getApplicationContext()).putLastPullReciaterTime(System.currentTimeMillis());
				}
			} 
		}
		
		return jsonObj;
	}

	private JSONObject getJsonFromNetOrLocal(Context act, String jsonFileUrl, String configDir, File jsonFile, boolean isUserConfig) {
		JSONObject jsonObj = null;
		// 2*60*60*1000 is 7,200,000 ms, so a pull three hours ago (10,800,000 ms) triggers a
		// download while one an hour ago goes straight to the cache. The splash pull time gates
		// this even when isUserConfig is false.
		if (NetworkUtil.isNetworkAvailable(act) && System.currentTimeMillis() - ConfigPref.getInstanse(mContext.getApplicationContext()).getLastPullSplashTime() > 2 * 60 * 60 *1000) {
			jsonObj = getJsonFormURL(jsonFileUrl, configDir, jsonFile);
		} 
		if (jsonObj == null) {
			jsonObj = getJsonFormLocal(jsonFile);
			// With no usable cache the download is tried once more, so a first run without a file
			// still gets data.
			if (jsonObj == null) {
				if (NetworkUtil.isNetworkAvailable(act)) {
					jsonObj = getJsonFormURL(jsonFileUrl, configDir, jsonFile);
					if (isUserConfig) {
						if (jsonObj != null) {
							ConfigPref.getInstanse(mContext.getApplicationContext()).putLastPullSplashTime(System.currentTimeMillis());
						}
					}
				}
			} 
		} else {
			if (isUserConfig) {
				ConfigPref.getInstanse(mContext.getApplicationContext()).putLastPullSplashTime(System.currentTimeMillis());
			}
		}
		return jsonObj;
	}

	/**
	 * Returns null when offline, on an empty body or on invalid JSON; nothing is written to disk.
	 */
	public JSONObject getJsonFormURLNotSave(String strURL) {
		JSONObject json = null;
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			String jsonString = NetworkUtil.doGetString(strURL, DEFAULT_TIME_OUT, NET_RETY_TIMES);
			if (!TextUtils.isEmpty(jsonString)) {
				try {
					json = new JSONObject(jsonString);
				} catch (Exception e) {
				}
			}
		}
		return json;
	}
	
	// default timeout
	public static int DEFAULT_TIME_OUT = 1500;
	/**
	 * Passed with DEFAULT_TIME_OUT to NetworkUtil.doGetString on every fetch.
	 */
	private static final int NET_RETY_TIMES = 1;

	private static final int DEFAULT_BUFFER_SIZE = 8192;
	/**
	 * Lines are concatenated without separators, which JSON tolerates between tokens; a missing
	 * file, read error or bad JSON gives null.
	 */
	public JSONObject getJsonFormLocal(File jsonFile) {
		JSONObject json =null;
		if (null != jsonFile && jsonFile.exists()) {
			BufferedReader inReader = null;
			try {
				inReader = new BufferedReader(new InputStreamReader(new FileInputStream(jsonFile), Charset.forName("utf8")), DEFAULT_BUFFER_SIZE);
				StringBuilder builder = new StringBuilder();
				String temp =null;
				while ((temp = inReader.readLine()) != null) {
					builder.append(temp);
				}
				String result = builder.toString();
				json = new JSONObject(result);
			} catch (Exception e) {
				json = null;
			} finally {
				if (null != inReader) {
					try {
						inReader.close();
					} catch (Exception ex) {
					}
				}
			}
		} 
		
		return json;
	}

	/**
	 * Parses first and writes only valid JSON. It creates the config dir if needed and overwrites
	 * the target file with the raw response text.
	 */
	private JSONObject  getJsonFormURL(String strURL, String rootPath, File jsonFile) {
		JSONObject json = null;
		String result = NetworkUtil.doGetString(strURL, DEFAULT_TIME_OUT, NET_RETY_TIMES);
		if (!TextUtils.isEmpty(result)) {
			try {
				json = new JSONObject(result);
			} catch (Exception e) {
			}
		}
		if (json != null) {
			BufferedWriter bufferedWriter = null;
			try {
				File f = new File(rootPath);
				if (!f.exists()) {
					f.mkdirs();
				}
				jsonFile.createNewFile();
				bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(jsonFile), Charset.forName("utf8")), DEFAULT_BUFFER_SIZE);
				bufferedWriter.write(result);
			} catch (Exception e) {
				// a failed write still returns the downloaded json
			} finally {
				if (bufferedWriter != null) {
					try {
						bufferedWriter.close();
					} catch (Exception ex) {
					}
				}
			}
		}
		return json;
	}
}
