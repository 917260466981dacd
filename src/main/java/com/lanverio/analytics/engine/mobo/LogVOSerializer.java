/*
 * Builds LogVO records for the Mobo collector from a one-entry parameter map. serializeLogVO first
 * gets a base record from createBaseLogVO, filled with app and service ids, device, locale,
 * version, channel, screen and timestamp data. It then copies the map's first entry into S1 or S2
 * according to its key.
 */
package com.lanverio.analytics.engine.mobo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.Display;
import android.view.WindowManager;

import com.lanverio.analytics.engine.mobo.domain.LogVO;
import com.lanverio.utils.ManifestUtil;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 封装要上报给Mobo后台的信息
 */
public class LogVOSerializer {
	private Context mContext;
	private String mAppId;
	private String mServiceId;

	public LogVOSerializer(Context context, String appId, String serviceId) {
		mContext = context;
		mAppId = appId;
		mServiceId = serviceId;
	}

	/**
	 * Returns null for a null or empty map and when the context is null; otherwise it returns a
	 * record even if the first key is neither show nor service, and then S1 and S2 are left unset.
	 */
	public LogVO serializeLogVO(Map<String, String> paramMap) {
		LogVO lv = null ;
		if(paramMap == null || paramMap.entrySet().size() == 0) {
			return lv;
		}
		
		lv = createBaseLogVO();
		if(lv == null) return lv;
		
		// 只处理第一个键值对
		Iterator<Entry<String, String>> mapIt = paramMap.entrySet().iterator();
		while(mapIt.hasNext()) {
			Entry<String, String> entry = mapIt.next();
			String key = entry.getKey();
			if(MoboFieldMap.S1.equals(key)) {
				lv.setS1(entry.getValue());
			} else if(MoboFieldMap.S2.equals(key)) {
				lv.setS2(entry.getValue());
			}
			// The unconditional break means only the entry the iterator yields first is read; with
			// a HashMap carrying both keys, which one wins depends on its iteration order.
			break;
		}
		
		return lv;
	}

	private LogVO createBaseLogVO() {
		LogVO lv = null;
		
		if (mContext != null) {
			// 构建CU
			String androidId = Settings.Secure.getString(
					mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			// 构建CVN
			PackageManager pm = mContext.getPackageManager();
			PackageInfo info = null;
			try {
				info = pm.getPackageInfo(mContext.getPackageName(), 0);
			} catch (NameNotFoundException e) {
			}
			// If the package lookup fails, the version name falls back to an empty string instead
			// of aborting the record.
			String versionName = info == null ? "" : info.versionName;
			// 构建CC,渠道号
			String cc = "";
			// String concatenation turns a null channel id into the text null.
			cc += ManifestUtil.getChannelID(mContext);

			// imei
			TelephonyManager tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();

			// cad 广告号
			String cad = imei;
			// cl 语言
			String cl = Locale.getDefault().getLanguage();
			// CO 系统版本
			String CO = Build.VERSION.RELEASE;

			// CPS 屏幕像素
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();

			String CPS = "";
			String CSZ = "";
			if (display != null) {
				display.getMetrics(dm);

				int width = dm.widthPixels;
				int height = dm.heightPixels;
				CPS = height + "*" + width;
				
				// CSZ 屏幕大小英寸
				int dpi = dm.densityDpi;
				// Diagonal in inches from pixels over density: 1080 by 1920 at 480 dpi gives 2.25
				// and 4.0, and sqrt(21.06) is about 4.59.
				float wi = (float) width/dpi; 
				float hi = (float) height/dpi;
				float screenSize = FloatMath.sqrt(wi*wi+hi*hi);
				CSZ = screenSize + "";
			}
			
			lv = new LogVO();
			lv.setCa(mAppId);
			lv.setSid(mServiceId);
			lv.setCc(cc);
			lv.setCvn(versionName);
			lv.setCu(androidId);
			lv.setCl(cl);
			lv.setImei(imei);
			lv.setCad(cad);
			lv.setCo(CO);
			lv.setCt(System.currentTimeMillis() + "");
			lv.setCps(CPS);
			lv.setCsz(CSZ);
		}
		return lv;
	}
}
