package net.dalravo.mobile;

/**
 * Addresses of the parenting "publisher" REST API: banner ads, campaigns and the parents' Q&A.
 * Same host as content.ServerContents. Non-final, like the other base addresses, so they can be
 * switched at run time.
 */
public class ServerContents {

	/** Banner ads; query parameters are appended after the "?". */
	public static String URL_ADVERTISMENT = "http://publisher.edu-app.example/v1/advertisements?";

	/** Campaign list; "limit=..&page=.." and filters are appended after the "?". */
	public static String URL_FIND = "http://publisher.edu-app.example/v1/campaigns?";

	/** Campaign categories. */
	public static String URL_CATEGORY = "http://publisher.edu-app.example/v1/categories";

	/** Questions; POST creates one, "/invoke/pageview" counts a view. */
	public static String URL_QUESTION = "http://publisher.edu-app.example/v1/questions";

	/** Answers; "/invoke/togglelike" likes or unlikes one. */
	public static String URL_ANSWER = "http://publisher.edu-app.example/v1/answers";

	/** Follow-up questions of a question; "?uId=..&questionId=.." lists them. */
	public static String URL_QUESTIONAFTER = "http://publisher.edu-app.example/v1/questionafters";

	/** POST adds a follow-up question (QuestionId, PersonId, UserType, Text). */
	public static String URL_QUESTIONAFTER_NEW = "http://publisher.edu-app.example/v1/questionafters/new";

}
