/*
 * Constants shared across the program: INVALID_ID uses Long.MIN_VALUE as a sentinel id, the FIELD_
 * strings are fixed keys, and each REQUEST_ code is a distinct integer so one request can be told
 * apart from another.
 */
package com.dratara.ski;

public class Fields {
    public static final long INVALID_ID = Long.MIN_VALUE;

    public static final String FIELD_LABEL = "label";
    public static final String FIELD_KAOMOJIS = "kaomojis";
    public static final String FIELD_BACKGROUND = "background";
    public static final String FIELD_ID = "id";
    public static final String FIELD_POSITION = "position";
    public static final String FIELD_DATA_UPDATED = "dataUpdated";
    public static final String FIELD_SHOW_FAVORITES = "showFavorites";
    public static final String REQUEST_CODE = "requestCode";

    public static final int REQUEST_ADD = 59228;
    public static final int REQUEST_EDIT = 59284;
    public static final int REQUEST_FETCH = 59274;
    public static final int REQUEST_FLOATER_TRASHED = 12332;
}
