/*
 * Builds every endpoint by joining SERVER with a path when the class loads. SERVER is read only
 * once, so a property set after loading has no effect. URLs ending in "?" or "=" need the caller
 * to append the rest.
 */
package com.pelvania.tv2.util;

/**
 * Keys of the stored settings and the server's URLs. The server base is the system property
 * tv2.server when it is set, else the address the app names.
 */
public class Constants {
	/**
	 * getProperty returns the second argument when tv2.server is not set.
	 */
	public static final String SERVER = System.getProperty("tv2.server", "http://203.0.113.10:8087");

	public static final String URLExtra = "URLExtra";
	public static final String SelectedTab = "SelectedTab";
	public static final String STATUS_THTEME = "status_theme";
	public static final String STATUS_DAY = "day";
	public static final String STATUS_NIGHT = "night";
	public static final String LOGIN_USERNAME = "login_username";
	public static final String LOGIN_USERID = "login_userid";
	public static final String LOGIN_CHECK_UPDATE_URL = "login_check_update_url";

	public static final int CHANNELREQUEST = 1;
	public static final int CHANNELRESULT = 10;

	public static final String APP_ID_WX = "YOUR_WECHAT_APP_ID";
	public static final String APP_KEY_WX = "YOUR_WECHAT_APP_KEY";
	public static final String APP_ID_QQ = "YOUR_QQ_APP_ID";

	/**
	 * Each endpoint starts with SERVER, so setting the property moves all of them together.
	 */
	public static final String HTTP_ONE_GET = SERVER + "/api/news";
	public static final String HTTP_ONE_GET_TMP = SERVER + "/api/video/category";
	/**
	 * Ends in "?", so the caller appends its own query.
	 */
	public static final String HTTP_ONE_GET_VIDEO = SERVER + "/api/video/list?";
	public static final String HTTP_ONE_SAVE = SERVER + "/api/save?";
	/**
	 * Ends in "uid=", so the caller appends the user id.
	 */
	public static final String HTTP_ONE_SAVE_LIST = SERVER + "/api/save/list?uid=";
	public static final String HTTP_ONE_USERBING_QQ = SERVER + "/api/user/bind?type=qq&id=";
	public static final String HTTP_ONE_USERBING_WB = SERVER + "/api/user/bind?type=wb&id=";
	public static final String HTTP_ONE_USERBING_WX = SERVER + "/api/user/bind?type=wx&id=";
	public static final String WEB_USER_FILE = SERVER + "/web/";
	public static final String URL_STOCK_HUSHEN_TOP = SERVER + "/api/stock/top";
	/**
	 * The caller appends the key after "key=".
	 */
	public static final String URL_STOCK_HUSHEN_SINGLE = SERVER + "/api/stock/single?key=";
	/**
	 * SpPayWebTest.web appends the mobile number after "mobile=".
	 */
	public static final String URL_PAY_ORDER = SERVER + "/ct/idm/order?pkey=57&mobile=";
	public static final String URL_PAY_CANCEL = SERVER + "/ct/idm/order/cancel";
	public static final String URL_LOGIN_189 = SERVER + "/ct/login";
}
