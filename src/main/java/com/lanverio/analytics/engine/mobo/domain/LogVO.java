package com.lanverio.analytics.engine.mobo.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Mobo analytics event: device and app fields from LogVOSerializer plus the event value s1
 * (show) or s2 (service). getString gives the JSON body that MoboAnalysisAgent caches and posts.
 */
public class LogVO {
	/**
	 * Each field is written under its own name as a JSON key. Renaming a key changes the body that
	 * is cached and posted.
	 */
	private String ca;
	private String sid;
	private String cc;
	private String cvn;
	private String cu;
	private String cl;
	private String imei;
	private String cad;
	private String co;
	private String ct;
	private String cps;
	private String csz;
	private String s1;
	private String s2;

	public void setCa(String ca) { this.ca = ca; }
	public void setSid(String sid) { this.sid = sid; }
	public void setCc(String cc) { this.cc = cc; }
	public void setCvn(String cvn) { this.cvn = cvn; }
	public void setCu(String cu) { this.cu = cu; }
	public void setCl(String cl) { this.cl = cl; }
	public void setImei(String imei) { this.imei = imei; }
	public void setCad(String cad) { this.cad = cad; }
	public void setCo(String co) { this.co = co; }
	public void setCt(String ct) { this.ct = ct; }
	public void setCps(String cps) { this.cps = cps; }
	public void setCsz(String csz) { this.csz = csz; }
	public void setS1(String s1) { this.s1 = s1; }
	public void setS2(String s2) { this.s2 = s2; }

	/**
	 * The event as a JSON object; unset fields are left out. pretty indents it for reading.
	 */
	public String getString(boolean pretty) {
		JSONObject o = new JSONObject();
		try {
			o.putOpt("ca", ca);
			o.putOpt("sid", sid);
			o.putOpt("cc", cc);
			o.putOpt("cvn", cvn);
			o.putOpt("cu", cu);
			o.putOpt("cl", cl);
			o.putOpt("imei", imei);
			o.putOpt("cad", cad);
			o.putOpt("co", co);
			o.putOpt("ct", ct);
			o.putOpt("cps", cps);
			o.putOpt("csz", csz);
			o.putOpt("s1", s1);
			o.putOpt("s2", s2);
			// toString(2) indents by two spaces and can throw JSONException.
			return pretty ? o.toString(2) : o.toString();
		} catch (JSONException e) {
			// Reached only on JSONException. Whatever was put so far is returned in compact form.
			return o.toString();
		}
	}
}
