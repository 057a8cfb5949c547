/*
 * Media store column names; AlbumHelper projects four of them to list local images.
 */
package net.dalravo.mobile.album;

public interface  FileColumns {
	String _ID = "_id";
    String DATA = "_data";
    String SIZE = "_size";
    String TITLE = "title";
    String DATE_ADDED = "date_added";
    String DATE_MODIFIED = "date_modified";
    String DISPLAY_NAME = "_display_name";
}
