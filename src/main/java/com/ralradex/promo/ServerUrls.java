/*
 * Holds the promo service endpoints, composed once in the static initializer from a base URL and
 * fixed paths and exposed through getters.
 */
package com.ralradex.promo;

import com.ralradex.base.BaseConfig;

public final class ServerUrls extends BaseConfig {

	private static String sendEffectUrl;
	private static String sendFsAdEffectUrl;
	private static String pointRecordUrl;
	private static String dailyPointUrl;
	private static String getPushUrl;
	private static String reportActionUrl;
	
	private static String baseUrl = "http://api.example/promosvc";
	private static String sendEffectPath = "/sendeffect.do";
	private static String sendFsAdEffectPath = "/sendFSAdEffect.do";
	private static String getPushPath = "/getpush.do";
	private static String reportActionPath = "/getreportaction.do";
	private static String dailyPointPath = "/SPoint/getDailyPoint.do";
	private static String pointRecordPath = "/SPoint/getPointRecord.do";
	
	static {
		sendEffectUrl = baseUrl + sendEffectPath;
		sendFsAdEffectUrl = baseUrl + sendFsAdEffectPath;
		getPushUrl = baseUrl + getPushPath;
		reportActionUrl = baseUrl + reportActionPath;
		// The point endpoints join the host directly, without the promosvc base path that the
		// other endpoints share.
		dailyPointUrl = "http://api.example" + dailyPointPath;
		pointRecordUrl = "http://api.example" + pointRecordPath;
	}

	/**
	 * Calling it forces class initialization, which runs the static block; the first getter call
	 * would do the same.
	 */
	public static void init() {}
	
	public static String getSendEffectUrl() {
		return sendEffectUrl;
	}
	
	public static String getSendFsAdEffectUrl() {
		return sendFsAdEffectUrl;
	}
	
	public static String getPushUrl() {
		return getPushUrl;
	}
	
	public static String getReportActionUrl() {
		return reportActionUrl;
	}
	
	public static String getDailyPointUrl() {
		return dailyPointUrl;
	}
	public static String getPointRecordUrl() {
		return pointRecordUrl;
	}
}
