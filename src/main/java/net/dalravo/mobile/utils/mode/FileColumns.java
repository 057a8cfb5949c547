/*
 * String constants holding the column names Android's MediaStore uses for files: id, size, data
 * path, modified and added dates, display name and title.
 */
package net.dalravo.mobile.utils.mode;

public interface FileColumns {
    public static final String _ID = "_id";
    public static final String SIZE = "_size";
    public static final String DATA = "_data";

    public static final String DATE_MODIFIED = "date_modified";
    public static final String DATE_ADDED = "date_added";

    public static final java.lang.String DISPLAY_NAME = "_display_name";
    public static final java.lang.String TITLE = "title";
}
