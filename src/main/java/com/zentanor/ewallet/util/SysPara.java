/*
 * Shared string constants: URL scheme and host parts, server script names, and the preference keys
 * under which user data and scan state are stored.
 */
package com.zentanor.ewallet.util;

public class SysPara {
	
	//HTTPS 
	public static final String HTTP  = "http";
	public static final String HTTPS = "https";
	
	//URL
	public static final String HOSTING 			= "ewallet-api.example";
	public static final String FOLDER_API 		= "api";
	//API
	public static final String API_SIGN_IN 		= "api_signin.php";
	public static final String API_USER 		= "api_user.php";
	public static final String API_PAY 			= "api_pay.php";
	public static final String API_HISTORY 		= "api_history.php";
	public static final String API_SCAN_TOPUP 	= "api_scan_topup.php";
	public static final String API_TOPUP 		= "api_addmoney.php";
	public static final String API_WITHDRAW 	= "api_withdraw.php";

		
	
	//SharedPreference
	public static final String USER_ID 						= "USER_ID";
	
	public static final String USER_FIRSTNAME 				= "USER_FIRSTNAME";
	public static final String USER_LASTNAME 				= "USER_LASTNAME";
	public static final String USER_EMAIL 					= "USER_EMAIL";
	public static final String USER_MOBILE 					= "USER_MOBILE";
	public static final String USER_GENDER 					= "USER_GENDER";
	public static final String USER_LOCATION 				= "USER_LOCATION";
	public static final String USER_DOB 					= "USER_DOB";
	public static final String USER_MVCODE 					= "USER_MVCODE";
	/**
	 * Written by both Generate methods, and holds the balance as the text the server sent.
	 */
	public static final String USER_CURRENT_BALANCE_EWALLET = "USER_CURRENT_BALANCE_EWALLET";
	
	public static final String SCAN_PAGE 					= "SCAN_PAGE";
	
	/**
	 * Key for the last QR scan result; ActivityHistory reads this key and SCAN_PAGE when the
	 * screen is closed.
	 */
	public static final String RESULT_SCANNER_QRCODE 		= "RESULT_SCANNER_QRCODE";
	

	
}
