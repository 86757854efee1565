package com.miratia.app.network;

/**
 * Every endpoint is plain concatenation onto APP_URL, which already ends in a slash. New paths
 * must not start with one, or the URL gets a double slash. The system property miratia.backend.url
 * replaces it (e.g. with a local server).
 */
public class APIEndpoints {
    private static final String APP_URL = System.getProperty("miratia.backend.url", "https://app.reader-platform.example/");

    /**
     * All device endpoints share the deviceapi/v2/ prefix, so a version change means editing each
     * constant.
     */
    public static final String CREATE_ACCOUNT = APP_URL + "deviceapi/v2/newaccount";
    public static final String LOGIN = APP_URL + "deviceapi/v2/login";
    public static final String RESET_PASSWORD = APP_URL + "deviceapi/v2/resetpassword";

    public static final String GET_PROFILE = APP_URL + "deviceapi/v2/getUserProfileInfo";
    public static final String SET_PROFILE = APP_URL + "deviceapi/v2/setUserProfileInfo";
    public static final String GET_SETTINGS = APP_URL + "deviceapi/v2/getSettings";

    public static final String USER_BOOKS = APP_URL + "deviceapi/v2/userbooks";
    public static final String PHYSICAL_PAGES = APP_URL + "deviceapi/v2/physicalpages";
    public static final String GET_ACSM = APP_URL + "deviceapi/v2/getacsm";

    public static final String GET_NOTES = APP_URL + "deviceapi/v2/getnotes";
    public static final String CREATE_NOTE = APP_URL + "deviceapi/v2/createnote";
    public static final String UPDATE_NOTE = APP_URL + "deviceapi/v2/updatenote";
    public static final String DELETE_NOTE = APP_URL + "deviceapi/v2/deletenote";

    public static final String LOG_PAGE_READ = APP_URL + "deviceapi/v2/log";
    public static final String LOG_GENERIC_EVENT = APP_URL + "deviceapi/v2/events";

    // OneDrive API
    public static final String ONEDRIVE_LOGIN = APP_URL + "graphapi/login";
    public static final String ONEDRIVE_CHECKAUTH = APP_URL + "graphapi/checkAuth";
    public static final String ONEDRIVE_DROPAUTH = APP_URL + "graphapi/dropAuth";
    /**
     * This and ONEDRIVE_DOWNLOAD_URL end with a slash so that a path segment can be appended
     * directly. The other graphapi constants do not.
     */
    public static final String ONEDRIVE_GET_FILES = APP_URL + "graphapi/getFiles/";
    public static final String ONEDRIVE_DOWNLOAD_URL = APP_URL + "graphapi/getDownloadUrl/";
    public static final String ONEDRIVE_CREATE_PAGE = APP_URL + "graphapi/createMiratiaPage";

    // Store covers are paths relative to this, such as covers/1001.jpg.
    public static final String COVERS = APP_URL;
}
