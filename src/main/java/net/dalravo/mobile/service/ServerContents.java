/*
 * Holds the base addresses of the remote services as static strings, which callers read and extend
 * with paths or query parameters.
 */
package net.dalravo.mobile.service;

/**
 * 服务器接口
 */
public class ServerContents {
	
	public static final String URL_PHOTO="http://api.kidcloud.example/photo.asmx/";
	
	/**
	 * 接口根地址
	 */
	public static String Root_WebService = "http://apibbc.kidcloud.example/api.aspx";
	public static String Root_WebService_XXT = "http://api5.kidcloud.example/";
	/**
	 * Set once when the class loads, so assigning Root_WebService_XXT later leaves this value and
	 * URL_NotOPenService unchanged.
	 */
	public static String Root_WebService_XXT_API = Root_WebService_XXT+"edu-api/api";
	public static String URL_NotOPenService = Root_WebService_XXT +"edu-api/notuser.htm";
	/**
	 * Ends with "?", so callers append query parameters directly.
	 */
	public static String URL_ADVERTISMENT = "http://publisher.kidcloud.example/v1/advertisements?";
	public static String URL_TEMPLATE = "http://parent.album.kidcloud.example/v1/";
	
	public static String DANGAN_35_URLString = "http://growthbbc.kidcloud.example";
}
