/*
 * Holds the base addresses of the web services the app calls, kept as static strings that other
 * code reads directly.
 */
package net.dalravo.mobile.content;

public class ServerContents {
	public static final String URL_PHOTO = "http://api.edu-app.example/photo.asmx/";

	public static String Root_WebService = "http://apibbc.edu-app.example/api.aspx";

	public static String DANGAN_35_URLString = "http://growthbbc.edu-app.example";

	public static String Root_WebService_XXT = "http://api5.edu-app.example/";

	/**
	 * Computed once when the class loads, so reassigning Root_WebService_XXT afterwards leaves
	 * this and URL_NotOPenService unchanged.
	 */
	public static String Root_WebService_XXT_API = Root_WebService_XXT + "bhyf-api/api";

	public static String URL_NotOPenService = Root_WebService_XXT + "bhyf-api/notuser.htm";
	public static String URL_ADVERTISMENT = "http://publisher.edu-app.example/v1/advertisements?";

    public static String URL_PRO = "http://orderapi.edu-app.example/";
}
