/*
 * Defines string constants only, with no logic: intent extra keys for entity, position, push id
 * and JSON, type, module, search key, album id and paging, an image path key, and splash and
 * reciter JSON field names.
 */
package com.lanverio.utils;

public class Constant {
    /**
     * Each value, not the constant name, is the key actually stored, so editing a value changes
     * the key for every user while renaming a constant does not.
     */
    public static final String INTENT_ENTITY = "INTENT_ENTITY";
    public static final String INTENT_POSITION = "position";
    public static final String INTENT_PUSH_ID = "pushId";
    public static final String INTENT_PUSH_JSON = "pushJson";
    public static final String INTENT_TYPE = "type";
    public static final String INTENT_MODULE = "module";

    public static final String INTENT_SEARCH_KEY = "searchKey";
    public static final String INTENT_ALBUM_ID = "AlbumID";

    public static final String INTENT_NEXT_PAGE = "nextPage";
    public static final String INTENT_CURRENT_PAGE = "currentPage";

    public static final String IMAGE_PATH = "IMAGE_PATH";

    public static final String JSON_SPLASH_INFO = "splash_info";
    /**
     * Plain field names can repeat across groups: JSON_SPLASH_INFO_NAME and JSON_RECITAERS_NAME
     * both hold "name", so they are equal strings.
     */
    public static final String JSON_SPLASH_INFO_ID = "id";
    public static final String JSON_SPLASH_MANAGER_INFO_ITEMS = "items";
    public static final String JSON_SPLASH_MANAGER_INFO_LANGUAGE = "langnage";
    public static final String JSON_SPLASH_INFO_NAME = "name";
    public static final String JSON_SPLASH_INFO_STATUS = "status";
    public static final String JSON_SPLASH_INFO_IS_USE_LOGO = "is_use_logo";
    public static final String JSON_SPLASH_INFO_SLOGAN = "slogan";
    public static final String JSON_SPLASH_INFO_SLOGAN_COLOR = "slogan_color";
    public static final String JSON_SPLASH_INFO_DATE_TEXT = "date_text";
    public static final String JSON_SPLASH_INFO_DATE_TEXT_COLOR = "date_text_color";
    public static final String JSON_SPLASH_INFO_DATE_START = "date_start";
    public static final String JSON_SPLASH_INFO_DATE_END = "date_end";
    
    /**
     * The four image URL keys differ only in suffix: m, h, xh or none.
     */
    public static final String JSON_SPLASH_INFO_IMAGE_URL_MDPI = "url_m";
    public static final String JSON_SPLASH_INFO_IMAGE_URL_HDPI = "url_h";
    public static final String JSON_SPLASH_INFO_IMAGE_URL_XHDPI = "url_xh";
    public static final String JSON_SPLASH_INFO_IMAGE_URL =  "url";
    
    public static final String JSON_RECITAERS = "recitaers";
    public static final String JSON_RECITAERS_NAME = "name";
    public static final String JSON_RECITAERS_SIZE = "size";

}
