/*
 * Holds the table names, column names, content URIs, MIME types and sort orders that callers use
 * to address the reader's ContentProvider, plus small integer code sets kept in those columns.
 * Each table class builds its content URI from the fixed authority the first time one is requested
 * and caches it in its own static field for later calls. The status classes give the integer
 * values of state columns, and CloudStatus also decodes whether a book is on the device, in the
 * cloud or both.
 */
package com.solvavia.miratia.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

/**
 * Common definitions for the app's data storage system, provided as a ContentProvider. This
 * class defines the tables within the data storage system, their columns, and any supporting
 * convenience properties or methods.
 */
public final class ReaderDataCommon {

    // private constructor since all members are static
    private ReaderDataCommon() { }

    /**
     * Convenience method to get the authority string for the ContentProvider
     */
    public static String getAuthority() {
        // Fixed, non-empty authority; every table URI below is built from it, so the empty checks
        // in the getContentURI methods never fail.
        return "com.solvavia.miratia.provider";
    }

    /**
     * Defines the Bookmarks table and its columns
     */
    public static final class Bookmarks implements BaseColumns {
        /**
         * Used both as the URI path segment and in FULL_ID.
         */
        public static final String TABLENAME = "bookmarks";
        /**
         * Table-qualified id, bookmarks._id, for joined queries where a bare _id would be
         * ambiguous.
         */
        public static final String FULL_ID = String.format("%s.%s", TABLENAME, _ID);

        public static final String BOOK_ID = "book_id";
        public static final String BOOK_UUID = "book_uuid";
        public static final String VERSION	 = "version";
        public static final String VCLOCK = "vclock";
        public static final String BOOKMARK_TYPE = "bookmark_type";
        public static final String CONTENT = "content";
        public static final String NOTE = "note";
        public static final String START_CFI = "start_cfi";
        public static final String END_CFI = "end_cfi";
        public static final String PAGE_NUMBER = "page_number";
        public static final String COLOR = "color";
        public static final String PUBLIC_FLAG = "public_flag";
        public static final String DATE_LAST_MODIFIED = "date_last_modified";
        public static final String CLOUD_ID = "cloud_id";
        public static final String CLOUD_URL = "cloud_url";
        public static final String CLOUD_UUID = "cloud_uuid";
        public static final String CLOUD_DATE_LAST_MODIFIED = "cloud_date_last_modified";
        public static final String Y_LOCATION = "y_location";
        public static final String X_LOCATION = "x_location";
        public static final String CLOUD_START_POS = "cloud_start_pos";
        public static final String CLOUD_END_POS = "cloud_end_pos";
        public static final String START_LOCATION = "start_location";
        public static final String END_LOCATION = "end_location";
        public static final String CLOUD_COLOR = "cloud_color";
        public static final String CLOUD_BOOK_ID = "cloud_book_id";
        public static final String CLOUD_DELETION_IS_PENDING = "cloud_deletion_is_pending";
        public static final String CLOUD_STATE = "cloud_state";
        public static final String APP_NAME = "app_name";
        public static final String APP_ID = "app_id";
        public static final String DEVICE_NAME = "device_name";
        public static final String DEVICE_ID = "device_id";
        public static final String SHARE_WITH = "share_with";
        public static final String EMAIL_TO = "email_to";
        public static final String CLOUD_SHARING_DATA = "cloud_sharing_data";
        /**
         * Unlike the other column names this one is camelCase, so queries must spell it exactly as
         * bookType.
         */
        public static final String BOOK_TYPE = "bookType";

        /**
         * Cached URI shared by both getContentURI overloads; null until the first call builds it.
         */
        private static Uri sContentURI = null;

        private Bookmarks() { }

        /**
         * The context argument is not read; the URI has the content scheme, the authority from
         * getAuthority and one path segment, bookmarks.
         */
        public static final Uri getContentURI(Context context) {
            if (sContentURI == null) {
                String authority = ReaderDataCommon.getAuthority();
                // The URI is only cached when an authority exists; otherwise null is returned and
                // the next call tries again.
                if(!TextUtils.isEmpty(authority)) {
                    sContentURI = new Uri.Builder()
                            .scheme(ContentResolver.SCHEME_CONTENT)
                            .authority(authority)
                            .appendPath(TABLENAME)
                            .build();
                }
            }

            return sContentURI;
        }
        /**
         * Passes null for the context, which the other overload does not use.
         */
        public static final Uri getContentURI() {
            return getContentURI(null);
        }

        // MIME types for data from this provider
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.webpeak.bookmark";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.webpeak.bookmark";

        /**
         * Groups bookmarks by book id, then orders each book's bookmarks by ascending page number.
         */
        public static final String DEFAULT_SORT_ORDER =
                Bookmarks.BOOK_ID+ " ASC, " + Bookmarks.PAGE_NUMBER + " ASC";
    }
    /**
     * Defines the Books table and its columns
     */
    public static final class Books implements BaseColumns {
        public static final String TABLENAME = "books";
        /**
         * Table-qualified id, books._id, for joined queries.
         */
        public static final String FULL_ID = String.format("%s.%s", TABLENAME, _ID);

        // Columns specific to this table
        public static final String DISTRIBUTOR_ID = "distributor_id";
        public static final String RESOURCE_ID = "resource_id";
        public static final String DC_IDENTIFIER = "dc_identifier";
        public static final String DC_TITLE = "dc_title";
        public static final String DC_SUBTITLE = "dc_subtitle";
        public static final String DC_CREATOR = "dc_creator";
        public static final String DC_FORMAT = "dc_format";
        public static final String DC_DESCRIPTION = "dc_description";
        public static final String DC_LANGUAGE = "dc_language";
        public static final String DC_PUBLISHER = "dc_publisher";
        public static final String DC_YEAR = "dc_year";
        public static final String DC_ISBN = "dc_isbn";
        public static final String FILESIZE_BYTES = "filesizebytes";
        public static final String THUMBNAIL_URL = "thumbnail_url";
        public static final String PASSWORD_REQUIRED = "password_required";
        public static final String HAS_ERRORS = "has_errors";
        public static final String DATE_LAST_READ = "date_last_read";
        public static final String FULFILLMENT_ID = "fulfillment_id";
        public static final String LOCATION_LAST_READ = "location_last_read";
        public static final String PAGE_NUMBER_LAST_READ = "page_number_last_read";
        /**
         * FILE_URL and NEEDS_FULFILLMENT are protected, and since Books is final they are visible
         * only within this package.
         */
        protected static final String FILE_URL = "file_url";
        public static final String DOWNLOAD_URL = "download_url";
        public static final String CLOUD_URL = "cloud_url";
        public static final String CLOUD_READING_LOCATIONS_URL = "cloud_reading_locations_url";
        public static final String CLOUD_ANNOTATIONS_URL = "cloud_annotations_url";
        public static final String CLOUD_STATUS = "cloud_status";
        public static final String CLOUD_DOWNLOAD_STATUS = "cloud_download_status";
        public static final String CLOUD_DOWNLOAD_URL = "cloud_download_url";
        public static final String CLOUD_DOWNLOAD_EXPIRY = "cloud_download_expiry";
        public static final String CLOUD_DOWNLOAD_ERROR = "cloud_download_error";
        public static final String CLOUD_USER_ID = "cloud_user_id";
        public static final String CLOUD_ID = "cloud_id";
        public static final String CLOUD_UUID = "cloud_uuid";
        public static final String CLOUD_DATE_LAST_MODIFIED = "cloud_date_last_modified";
        protected static final String NEEDS_FULFILLMENT = "needs_fulfillment";
        public static final String FULFILLMENT_STATUS = "fulfillment_status";
        public static final String FULFILLMENT_ERROR = "fulfillment_error";
        public static final String FILE_NAME = "file_name";
        public static final String ZOOM_LEVEL = "zoom_level";
        public static final String PAN_X = "pan_x";
        public static final String PAN_Y = "pan_y";
        public static final String REFLOW_ENABLED = "reflow_enabled";
        public static final String HAS_DRM = "has_drm";
        public static final String CLOUD_MEDIA_URL = "cloud_media_url";
        public static final String CLOUD_FULFILLMENT_TOKEN_URL =
                "cloud_fulfillment_token_url";
        public static final String CLOUD_HAS_MEDIA = "cloud_has_media";

        private static Uri sContentURI = null;

        private Books() { }

        /**
         * Formats a string and parses it instead of using Uri.Builder, giving a content-scheme URI
         * with path books; unlike Bookmarks there is no overload taking a Context.
         */
        public static final Uri getContentURI() {
            if (sContentURI == null) {
                String authority = ReaderDataCommon.getAuthority();
                if(!TextUtils.isEmpty(authority)) {
                    sContentURI = Uri.parse(String.format("content://%s/%s", authority, TABLENAME));
                }
            }
            return sContentURI;
        }

        // MIME types for data from this provider
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.webpeak.book";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.webpeak.book";

        /**
         * Most recently read book first.
         */
        public static final String DEFAULT_SORT_ORDER = Books.DATE_LAST_READ + " DESC";
    }
    /**
     * Defines the CloudGroups table and its columns
     */
    public static final class CloudGroups implements BaseColumns {
        public static final String TABLENAME = "cloud_groups";
        /**
         * Table-qualified id, cloud_groups._id.
         */
        public static final String FULL_ID = String.format("%s.%s", TABLENAME, _ID);

        public static final String CLOUD_GROUP_ID = "cloud_group_id";
        public static final String GROUP_NAME = "group_name";

        private static Uri sContentURI = null;

        private CloudGroups() { }

        /**
         * The URI path is cloudGroups, not the table name cloud_groups, so TABLENAME and the URI
         * path are not interchangeable here.
         */
        public static final Uri getContentURI(Context context) {
            String authority = ReaderDataCommon.getAuthority();
            // The authority is read before the cache check, but the result matches the other
            // tables: built once, then returned from the cache.
            if (sContentURI == null && !TextUtils.isEmpty(authority)) {
                sContentURI = Uri.parse(String.format("content://%s/cloudGroups", authority));
            }
            return sContentURI;
        }

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.webpeak.cloudGroup";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.webpeak.cloudGroup";

        /**
         * Group names in descending order.
         */
        public static final String DEFAULT_SORT_ORDER = GROUP_NAME + " DESC";
    }

    /**
     * Defines the ReadingLocations table and its columns
     */
    public static final class ReadingLocations implements BaseColumns {
        /**
         * Here the table name and the URI path segment are the same, readingLocations.
         */
        public static final String TABLENAME = "readingLocations";
        public static final String FULL_ID = String.format("%s.%s", TABLENAME, _ID);

        public static final String BOOK_ID = "book_id";
        public static final String PAGE_NUMBER = "page_number";
        public static final String LAST_READ_TIME = "last_read_time";
        public static final String BOOKMARK = "bookmark";
        public static final String APP_NAME = "app_name";
        public static final String APP_ID = "app_id";
        public static final String DEVICE_NAME = "device_name";
        public static final String DEVICE_ID = "device_id";

        private static Uri sContentURI = null;

        private ReadingLocations() { }

        /**
         * Context is not read; the URI is computed on the first call and cached afterwards.
         */
        public static final Uri getContentURI(Context context) {
            String authority = ReaderDataCommon.getAuthority();
            if (sContentURI == null && !TextUtils.isEmpty(authority)) {
                sContentURI = Uri.parse(String.format("content://%s/readingLocations", authority));
            }
            return sContentURI;
        }

        // MIME types for data from this provider
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.webpeak.readingLocation";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.webpeak.readingLocation";

        /**
         * Newest reading position first.
         */
        public static final String DEFAULT_SORT_ORDER = LAST_READ_TIME + " DESC";
    }
    /**
     * Defines the VendorIDs table and its columns
     */
    public static final class VendorIDs implements BaseColumns {
        /**
         * Table name and URI path segment are both vendorIDs.
         */
        public static final String TABLENAME = "vendorIDs";
        public static final String FULL_ID = String.format("%s.%s", TABLENAME, _ID);

        public static final String DISPLAY_NAME = "display_name";
        public static final String TYPE = "type";
        public static final String METHOD = "method";
        /**
         * The column name keeps its mixed case, node_ID.
         */
        public static final String NODE_ID = "node_ID";

        private static Uri sContentURI = null;

        private VendorIDs() { }

        public static final Uri getContentURI(Context context) {
            String authority = ReaderDataCommon.getAuthority();
            if (sContentURI == null && !TextUtils.isEmpty(authority)) {
                sContentURI = Uri.parse(String.format("content://%s/vendorIDs", authority));
            }
            return sContentURI;
        }

        // MIME types for data from this provider
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.webpeak.vendorID";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.webpeak.vendorID";

        /**
         * COLLATE NOCASE ignores case, so "alpha" sorts before "Beta"; a plain binary comparison
         * would put "Beta" first because uppercase letters come before lowercase ones.
         */
        public static final String DEFAULT_SORT_ORDER = DISPLAY_NAME + " COLLATE NOCASE ASC";
    }

    /**
     * String codes for bookmark kinds; BOOKMARK and NOTE are plural (bookmarks, notes) while
     * HIGHLIGHT and POSITION are singular, so compare against these constants, not guessed
     * spellings.
     */
    public static final class BookmarkType {
        public static final String BOOKMARK = "bookmarks";
        public static final String HIGHLIGHT = "highlight";
        public static final String NOTE = "notes";
        public static final String POSITION = "position";
    }

    /**
     * Integer codes for sync state: 0 means in step with the cloud, 1 to 3 a requested create,
     * update or delete.
     */
    public static final class CloudState {
        public static final int SYNCED = 0;
        public static final int CREATE_REQUESTED = 1;
        public static final int UPDATE_REQUESTED = 2;
        public static final int DELETE_REQUESTED = 3;
    }

    /**
     * Integer codes 0 to 2 for a book's fulfillment progress.
     */
    public static final class FulfillmentStatus {
        public static final int NOT_NEEDED = 0;
        public static final int NEEDED = 1;
        public static final int IN_PROGRESS = 2;
    }

    /**
     * Integer codes for where a book is kept; value 2 means both places, and the two helpers below
     * test each place separately.
     */
    public static final class CloudStatus {
        public static final int DEVICE = 0;						// book is only on the local device
        public static final int CLOUD = 1;					    // book is only on the cloud
        public static final int CLOUD_AND_DEVICE = 2;		    // book is on the local device and the cloud
        /**
         * DEVICE and CLOUD_AND_DEVICE give true and CLOUD gives false; any value outside 0 to 2
         * throws IllegalArgumentException instead of returning false, so callers must pass a valid
         * CloudStatus.
         */
        public static boolean isOnDevice(int status) {
            switch (status) {
                case DEVICE:
                case CLOUD_AND_DEVICE:
                    return true;
                case CLOUD:
                    return false;
                default:
                    throw new IllegalArgumentException("Status must be a CloudStatus value.");
            }
        }
        /**
         * Mirror of isOnDevice: CLOUD and CLOUD_AND_DEVICE give true, DEVICE gives false, so
         * status 2 is true for both helpers; other values throw.
         */
        public static boolean isInCloud(int status) {
            switch (status) {
                case CLOUD:
                case CLOUD_AND_DEVICE:
                    return true;
                case DEVICE:
                    return false;
                default:
                    throw new IllegalArgumentException("Status must be a CloudStatus value.");
            }
        }
    }
    /**
     * Integer codes 0 to 2 for the state of a cloud download.
     */
    public static final class CloudDownloadStatus {
        public static final int NOMINAL = 0;
        public static final int IN_PROGRESS = 1;
        public static final int ERROR = 2;
    }
    /**
     * Integer values for the reflow setting: 0 for disabled, 1 for enabled.
     */
    public static final class REFLOW_DB_VALUE {
        public static final int DISABLED = 0;
        public static final int ENABLED = 1;
    }

}
