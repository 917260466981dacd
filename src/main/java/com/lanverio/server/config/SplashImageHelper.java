/*
 * Decides which splash screen config applies today and can download its image. getSplashImage
 * first pulls a manager list through JsonTool, cached under the config dir. It picks the first
 * entry whose date window contains now and chooses a language variant from the device locale. It
 * then pulls and parses that entry's own config file. Outcomes that find no config stamp the
 * splash pull time, so for the next two hours JsonTool serves the cached manager file instead of
 * fetching. downloadSplashImage is separate and writes the image through a temporary file.
 */
package com.lanverio.server.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lanverio.sharedpreference.ConfigPref;
import com.lanverio.utils.Logger;
import com.lanverio.utils.SdcardUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashImageHelper {
	private static final String TAG = "SplashImageHelper";
	/**
	 * Filled with the config id and a locale, e.g. id 7 and "ar" give
	 * splash_image_config_7_ar.json, used both as the cache file name and the URL suffix.
	 */
	public static final String SPLASH_CONFIG_FILE = "splash_image_config_%s_%s.json";
	public static final String CONFIG_URL_MANAGER_FILE = "manager.json";

	private static SplashImageHelper sInstance;
	private Context mContext;
	private JsonTool mJsonUtils;
	
	private SplashImageHelper(Context context) {
		mContext = context;
		mJsonUtils = new JsonTool(mContext);
	}

	/**
	 * The first context passed is kept for the lifetime of the instance.
	 */
	public static SplashImageHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SplashImageHelper(context);
		}
		return sInstance;
	}

	public SplashImageBean pullSplashConfigData() {
		return getSplashImage();
	}
	
	private SplashImageBean getSplashImage() {
		SplashImageBean latestConfig = null;
		String configDir = SdcardUtil.getConfigDir();
		// isUserConfig is false here, so fetching the manager file never stamps the pull time by
		// itself; the branches below do it.
		JSONObject jsonObject = mJsonUtils.pullJson(mContext, "http://config-host.example/commends/manager.json", configDir, CONFIG_URL_MANAGER_FILE, false);
		if (jsonObject != null) {
			ArrayList<ConfigBean> arrayList = parseManagerJson(jsonObject);
			int id = -1;
			String language = "";
			if (arrayList != null) {
				int configLenght = arrayList.size();
				if (configLenght <= 0) {
					ConfigPref.getInstanse(mContext.getApplicationContext()).putLastPullSplashTime(System.currentTimeMillis());
					return null;
				}
				long now = System.currentTimeMillis();
				SimpleDateFormat format = null;
				for (int i = 0; i < configLenght; i++) {
					format = new SimpleDateFormat("yyyy-MM-dd");
					long start;
					long end;
					try {
						// Dates parse as midnight in the default time zone, so an entry ending on
						// a given day stops matching once that day begins. An unparsable entry is
						// skipped.
						start = format.parse(arrayList.get(i).dateStart).getTime();
						end = format.parse(arrayList.get(i).dateEnd).getTime();
						if (now >= start && now <= end) {
							id = arrayList.get(i).id;
							language = arrayList.get(i).language;
							break;
						}
					} catch (ParseException e) {
					}
				}

				String deviceLanguage = Locale.getDefault().getLanguage().toLowerCase();
				// id stays -1 when no entry's window contains now; the time is stamped and null is
				// returned.
				if (id == -1) {
					ConfigPref.getInstanse(mContext.getApplicationContext()).putLastPullSplashTime(System.currentTimeMillis());
				} else {
					String configLocale = "default";

					if (!TextUtils.isEmpty(language)) {
						// Languages are split on commas without trimming and compared exactly with
						// the lower-cased device language. "en,ar" on an Arabic device gives "ar",
						// while "en, ar" or no match falls back to "default".
						String[] splashLanguages = language.split(",");
						if (!TextUtils.isEmpty(deviceLanguage)) {
							int n = splashLanguages.length;
							int j = 0;
							while (j < n) {
								if (splashLanguages[j].equals(deviceLanguage)) {
									configLocale = deviceLanguage;
									break;
								}
								j++;
							}
						}
					}

					String jsonFileName = String.format(SplashImageHelper.SPLASH_CONFIG_FILE, id + "", configLocale);
					String jsonFileUrl = "http://config-host.example/commends/" + jsonFileName;
					Logger.d(TAG, jsonFileUrl);
					Logger.d(TAG, configDir);
					// isUserConfig true makes a successful download of this file stamp the splash
					// pull time.
					JSONObject obj = mJsonUtils.pullJson(mContext, jsonFileUrl, configDir, jsonFileName, true);
					if (obj != null) {
						latestConfig = parseConfigJson(obj);
					}
				}
			} else {
				ConfigPref.getInstanse(mContext.getApplicationContext()).putLastPullSplashTime(System.currentTimeMillis());
			}
		} else {// no new one
			ConfigPref.getInstanse(mContext.getApplicationContext()).putLastPullSplashTime(System.currentTimeMillis());
		}

		return latestConfig;
	}

	public boolean downloadSplashImage(String imageUrl, String configDir, String fileName){
		return downImgFile(imageUrl, configDir, fileName);
	}

	public static int RECOMMEND_APP = 0;
	public static int PUSH_SWITCH = 1;

	/**
	 * Returns false for any empty argument, a network or IO error, or a failed rename. It returns
	 * true only after the image has been renamed into place.
	 */
	private boolean downImgFile(String imageUrl, String configDir, String fileName) {
		if (TextUtils.isEmpty(imageUrl)) {
			return false;
		} else if (TextUtils.isEmpty(configDir)) {
			return false;
		} else if (TextUtils.isEmpty(fileName)) {
			return false;
		}

		File configDirFile = new File(configDir);
		configDirFile.mkdir();
		
		// configDir and fileName are joined as plain strings, so configDir needs its own trailing
		// separator. The image is streamed to a .tmp file first so a partial download never sits
		// under the final name.
		File file = new File(configDir + fileName + ".tmp");
		InputStream is = null;
		FileOutputStream os = null;
		
		try {
			URL url = new URL(imageUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(1500);
			is = conn.getInputStream();
			os = new FileOutputStream(file);
			byte bt[] = new byte[1024];
			int len = 0;
			while ((len = is.read(bt)) != -1) {
				os.write(bt, 0, len);
			}
			if (!file.renameTo(new File(configDir + fileName))) {//下载成功后，改名
				return false;
			}
			file.delete();
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (is != null) {
					is.close();
				}

				if (os != null) {
					os.close();
				}

				// Removes a leftover temp file after any failure so the next attempt starts clean.
				if (file != null && file.exists()) {
					file.delete();
				}
			} catch (Exception e) {
				
			}
		}
		return true;
	}

	/**
	 * Returns null when status is false, a date is empty or today is outside the window; otherwise
	 * fills every field from splash_info.
	 */
	private SplashImageBean parseConfigJson(JSONObject jsonObject) {
		SplashImageBean configBean = new SplashImageBean();
		try {
			JSONObject splashInfoJson = jsonObject.getJSONObject("splash_info");
			boolean status = splashInfoJson.getBoolean("status");

			if (status) {
				configBean.dateStart = splashInfoJson.getString("date_start");
				configBean.dateEnd = splashInfoJson.getString("date_end");
				long now = System.currentTimeMillis();
				if (TextUtils.isEmpty(configBean.dateStart) || TextUtils.isEmpty(configBean.dateEnd)) {
					configBean = null;
				} else {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					long start = format.parse(configBean.dateStart).getTime();
					long end = format.parse(configBean.dateEnd).getTime();
					if (start <= now && end >= now) {
						configBean.id = splashInfoJson.getInt("id");
						configBean.name = splashInfoJson.getString("name");
						float densityDpi = mContext.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
						String urlKey = null;
						// DENSITY_XHIGH is 320 and DENSITY_HIGH 240: a 480 dpi screen reads
						// url_xh, 240 reads url_h, and 160 reads url_m.
						if (densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
							urlKey = "url_xh";
						} else if (densityDpi >= DisplayMetrics.DENSITY_HIGH) {
							urlKey = "url_h";
						} else {
							urlKey = "url_m";
						}
						configBean.imageUrl = splashInfoJson.getString(urlKey);
						configBean.isUseLogo = splashInfoJson.getBoolean("is_use_logo");
						configBean.slogan = splashInfoJson.getString("slogan");
						configBean.sloganColor = splashInfoJson.getString("slogan_color");
						configBean.dateText = splashInfoJson.getString("date_text");
						configBean.dateTextColor = splashInfoJson.getString("date_text_color");
					} else {
						configBean = null;
					}
				}
			} else {
				configBean = null;
			}
		} catch (Exception e) {
			Logger.d(TAG, e.getMessage());
		}

		return configBean;
	}

	/**
	 * Maps each element of items to a ConfigBean; if an element is missing a key, the entries
	 * parsed before it are still returned.
	 */
	private ArrayList<ConfigBean> parseManagerJson(JSONObject jsonObject) {
		ArrayList<ConfigBean> configBeans = new ArrayList<ConfigBean>();
		try {
			JSONArray configArray = jsonObject.getJSONArray("items");
			if (configArray == null) {
				configBeans = null;
			} else {
				int count = configArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject itemJson = configArray.getJSONObject(i);
					ConfigBean bean = new ConfigBean();
					bean.id = itemJson.getInt("id");
					bean.dateStart = itemJson.getString("date_start");
					bean.dateEnd = itemJson.getString("date_end");
					bean.language = itemJson.getString("langnage");
					configBeans.add(bean);
				}
			}
		} catch (Exception e) {
			Logger.d(TAG, e.getMessage());
		}
		return configBeans;
	}
}
