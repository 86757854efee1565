/*
 * Serves one SQLite database through the ContentProvider calls. Every call resolves its table from
 * the URI through table. For an item URI, query, update and delete narrow the caller's selection
 * to that row, using where and whereArgs together so the id placeholder and its argument line up.
 * Insert uses only the table. All calls share one process-wide DatabaseHelper, created lazily from
 * the application context, so the provider and any other caller of getDatabaseHelper use the same
 * database. The schema is created the first time the file is opened.
 */
package com.solvavia.miratia.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The legacy content provider over the SQLite tables that ReaderDataCommon defines. Books now
 * live in Realm: MiratiaRealmMigration reads the books and bookmarks of this database once.
 * A URI names its table by its first path segment (content://authority/books); a second segment
 * is the row _id.
 */
public class ReaderDataProvider extends ContentProvider {
    /**
     * The file name under the app's database directory; a different name would open a new, empty
     * database, and the rows already stored under this one would no longer be read.
     */
    private static final String DATABASE_NAME = "reader_data.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file: onCreate runs when the
     * file is new, and onUpgrade runs only when this number is higher than the stored one.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Created once and then reused by every provider call and by every other caller of
     * getDatabaseHelper. It is only assigned inside the synchronized getDatabaseHelper.
     */
    private static DatabaseHelper sDatabaseHelper;

    /**
     * Synchronized on the class, so two threads that call it at the same time still end up with a
     * single helper. The helper holds the application context rather than the caller's, so an
     * activity passed in is not kept alive by the static field.
     */
    public static synchronized SQLiteOpenHelper getDatabaseHelper(Context context) {
        if (sDatabaseHelper == null) {
            sDatabaseHelper = new DatabaseHelper(context.getApplicationContext());
        }
        return sDatabaseHelper;
    }

    @Override
    public boolean onCreate() {
        // Nothing is opened here. The database is created or opened on the first query, insert,
        // update or delete, through getDatabaseHelper.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A readable handle is enough for a query. Group-by and having are passed as null, so only
        // the URI, selection and sort order shape the result.
        SQLiteDatabase database = getDatabaseHelper(getContext()).getReadableDatabase();
        // The cursor is returned open, and closing it is left to the caller.
        return database.query(table(uri), projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase database = getDatabaseHelper(getContext()).getWritableDatabase();
        // SQLiteDatabase.insert returns -1 when the row could not be written, and that becomes a
        // null URI.
        long id = database.insert(table(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase database = getDatabaseHelper(getContext()).getWritableDatabase();
        // Returns the number of rows changed. On an item URI that is at most one row, because
        // where adds a condition on the autoincrement primary key.
        return database.update(table(uri), values, where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase database = getDatabaseHelper(getContext()).getWritableDatabase();
        // Uses the same narrowing as update. On a table URI with no selection,
        // SQLiteDatabase.delete removes every row of that table.
        return database.delete(table(uri), where(uri, selection), whereArgs(uri, selectionArgs));
    }

    /**
     * Types of the books and bookmarks tables; the others report none.
     */
    @Override
    public String getType(Uri uri) {
        // A URI with more than one path segment counts as a single item, the same rule where and
        // whereArgs apply.
        boolean item = uri.getPathSegments().size() > 1;
        // table throws on an unknown first segment, so such a URI fails here instead of returning
        // null. Only the reading locations, vendor IDs and cloud groups tables reach the default
        // case.
        switch (table(uri)) {
            case ReaderDataCommon.Books.TABLENAME:
                return item ? ReaderDataCommon.Books.CONTENT_ITEM_TYPE : ReaderDataCommon.Books.CONTENT_TYPE;
            case ReaderDataCommon.Bookmarks.TABLENAME:
                return item ? ReaderDataCommon.Bookmarks.CONTENT_ITEM_TYPE : ReaderDataCommon.Bookmarks.CONTENT_TYPE;
            default:
                return null;
        }
    }

    /**
     * The cloud groups URI path is cloudGroups, while its table is cloud_groups.
     */
    private static String table(Uri uri) {
        // Only the first segment decides the table; any segments after the second are ignored by
        // every method.
        String path = uri.getPathSegments().get(0);
        switch (path) {
            case ReaderDataCommon.Books.TABLENAME:
            case ReaderDataCommon.Bookmarks.TABLENAME:
            case ReaderDataCommon.ReadingLocations.TABLENAME:
            case ReaderDataCommon.VendorIDs.TABLENAME:
                // These four tables are addressed in the URI by their exact table names, so the
                // segment is used as it is.
                return path;
            case "cloudGroups":
                return ReaderDataCommon.CloudGroups.TABLENAME;
            default:
                // Every provider method passes its URI through table before any SQL runs, so an
                // unlisted segment makes the whole call fail with this exception.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String where(Uri uri, String selection) {
        // A table URI keeps the caller's selection as it is, null included, so the whole table is
        // in scope.
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        // The id condition uses the Books._ID column name and a ? placeholder, so the id taken
        // from the URI is bound as an argument by whereArgs and never put into the SQL text.
        String byId = ReaderDataCommon.Books._ID + "=?";
        // The caller's selection is wrapped in parentheses so that an OR inside it cannot widen
        // the match past the id: selection "a=1 OR b=2" becomes the id condition AND (a=1 OR b=2).
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (uri.getPathSegments().size() < 2) {
            return selectionArgs;
        }
        // The id goes first because its placeholder comes first in the text that where builds. URI
        // books/5 with args {"x"} gives {"5", "x"}, and with null or empty args it gives {"5"}.
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = uri.getPathSegments().get(1);
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }

    /**
     * Creates the tables with the columns ReaderDataCommon names.
     */
    static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * A null cursor factory makes SQLite use its default cursor class.
         */
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Every column except _id is nullable and has no default, so rows written through
            // insert may leave any of them empty. Each table gets an autoincrement _id, which is
            // what the second URI segment addresses.
            db.execSQL("CREATE TABLE " + ReaderDataCommon.Books.TABLENAME + " ("
                    + ReaderDataCommon.Books._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + ReaderDataCommon.Books.DISTRIBUTOR_ID + " TEXT, "
                    + ReaderDataCommon.Books.RESOURCE_ID + " TEXT, "
                    + ReaderDataCommon.Books.DC_IDENTIFIER + " TEXT, "
                    + ReaderDataCommon.Books.DC_TITLE + " TEXT, "
                    + ReaderDataCommon.Books.DC_SUBTITLE + " TEXT, "
                    + ReaderDataCommon.Books.DC_CREATOR + " TEXT, "
                    + ReaderDataCommon.Books.DC_FORMAT + " TEXT, "
                    + ReaderDataCommon.Books.DC_DESCRIPTION + " TEXT, "
                    + ReaderDataCommon.Books.DC_LANGUAGE + " TEXT, "
                    + ReaderDataCommon.Books.DC_PUBLISHER + " TEXT, "
                    + ReaderDataCommon.Books.DC_YEAR + " TEXT, "
                    + ReaderDataCommon.Books.DC_ISBN + " TEXT, "
                    + ReaderDataCommon.Books.FILESIZE_BYTES + " INTEGER, "
                    + ReaderDataCommon.Books.THUMBNAIL_URL + " TEXT, "
                    + ReaderDataCommon.Books.PASSWORD_REQUIRED + " INTEGER, "
                    + ReaderDataCommon.Books.HAS_ERRORS + " INTEGER, "
                    + ReaderDataCommon.Books.DATE_LAST_READ + " INTEGER, "
                    + ReaderDataCommon.Books.FULFILLMENT_ID + " TEXT, "
                    + ReaderDataCommon.Books.LOCATION_LAST_READ + " TEXT, "
                    + ReaderDataCommon.Books.PAGE_NUMBER_LAST_READ + " REAL, "
                    + ReaderDataCommon.Books.FILE_URL + " TEXT, "
                    + ReaderDataCommon.Books.DOWNLOAD_URL + " TEXT, "
                    + ReaderDataCommon.Books.CLOUD_URL + " TEXT, "
                    + ReaderDataCommon.Books.CLOUD_READING_LOCATIONS_URL + " TEXT, "
                    + ReaderDataCommon.Books.CLOUD_ANNOTATIONS_URL + " TEXT, "
                    + ReaderDataCommon.Books.CLOUD_STATUS + " INTEGER, "
                    + ReaderDataCommon.Books.CLOUD_DOWNLOAD_STATUS + " INTEGER, "
                    + ReaderDataCommon.Books.CLOUD_DOWNLOAD_URL + " TEXT, "
                    + ReaderDataCommon.Books.CLOUD_DOWNLOAD_EXPIRY + " TEXT, "
                    + ReaderDataCommon.Books.CLOUD_DOWNLOAD_ERROR + " TEXT, "
                    + ReaderDataCommon.Books.CLOUD_USER_ID + " TEXT, "
                    + ReaderDataCommon.Books.CLOUD_ID + " INTEGER, "
                    + ReaderDataCommon.Books.CLOUD_UUID + " TEXT, "
                    + ReaderDataCommon.Books.CLOUD_DATE_LAST_MODIFIED + " INTEGER, "
                    + ReaderDataCommon.Books.NEEDS_FULFILLMENT + " INTEGER, "
                    + ReaderDataCommon.Books.FULFILLMENT_STATUS + " INTEGER, "
                    + ReaderDataCommon.Books.FULFILLMENT_ERROR + " TEXT, "
                    + ReaderDataCommon.Books.FILE_NAME + " TEXT, "
                    + ReaderDataCommon.Books.ZOOM_LEVEL + " REAL, "
                    + ReaderDataCommon.Books.PAN_X + " REAL, "
                    + ReaderDataCommon.Books.PAN_Y + " REAL, "
                    + ReaderDataCommon.Books.REFLOW_ENABLED + " INTEGER, "
                    + ReaderDataCommon.Books.HAS_DRM + " INTEGER, "
                    + ReaderDataCommon.Books.CLOUD_MEDIA_URL + " TEXT, "
                    + ReaderDataCommon.Books.CLOUD_FULFILLMENT_TOKEN_URL + " TEXT, "
                    + ReaderDataCommon.Books.CLOUD_HAS_MEDIA + " INTEGER)");
            // Bookmarks name their book by both the local BOOK_ID integer and a BOOK_UUID text. No
            // foreign key is declared, so the rows are linked only by the values the callers
            // write.
            db.execSQL("CREATE TABLE " + ReaderDataCommon.Bookmarks.TABLENAME + " ("
                    + ReaderDataCommon.Bookmarks._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + ReaderDataCommon.Bookmarks.BOOK_ID + " INTEGER, "
                    + ReaderDataCommon.Bookmarks.BOOK_UUID + " TEXT, "
                    + ReaderDataCommon.Bookmarks.VERSION + " INTEGER, "
                    + ReaderDataCommon.Bookmarks.VCLOCK + " TEXT, "
                    + ReaderDataCommon.Bookmarks.BOOKMARK_TYPE + " TEXT, "
                    + ReaderDataCommon.Bookmarks.CONTENT + " TEXT, "
                    + ReaderDataCommon.Bookmarks.NOTE + " TEXT, "
                    + ReaderDataCommon.Bookmarks.START_CFI + " TEXT, "
                    + ReaderDataCommon.Bookmarks.END_CFI + " TEXT, "
                    + ReaderDataCommon.Bookmarks.PAGE_NUMBER + " REAL, "
                    + ReaderDataCommon.Bookmarks.COLOR + " TEXT, "
                    + ReaderDataCommon.Bookmarks.PUBLIC_FLAG + " INTEGER, "
                    + ReaderDataCommon.Bookmarks.DATE_LAST_MODIFIED + " INTEGER, "
                    + ReaderDataCommon.Bookmarks.CLOUD_ID + " TEXT, "
                    + ReaderDataCommon.Bookmarks.CLOUD_URL + " TEXT, "
                    + ReaderDataCommon.Bookmarks.CLOUD_UUID + " TEXT, "
                    + ReaderDataCommon.Bookmarks.CLOUD_DATE_LAST_MODIFIED + " INTEGER, "
                    + ReaderDataCommon.Bookmarks.Y_LOCATION + " REAL, "
                    + ReaderDataCommon.Bookmarks.X_LOCATION + " REAL, "
                    + ReaderDataCommon.Bookmarks.CLOUD_START_POS + " TEXT, "
                    + ReaderDataCommon.Bookmarks.CLOUD_END_POS + " TEXT, "
                    + ReaderDataCommon.Bookmarks.START_LOCATION + " TEXT, "
                    + ReaderDataCommon.Bookmarks.END_LOCATION + " TEXT, "
                    + ReaderDataCommon.Bookmarks.CLOUD_COLOR + " TEXT, "
                    + ReaderDataCommon.Bookmarks.CLOUD_BOOK_ID + " INTEGER, "
                    + ReaderDataCommon.Bookmarks.CLOUD_DELETION_IS_PENDING + " INTEGER, "
                    + ReaderDataCommon.Bookmarks.CLOUD_STATE + " INTEGER, "
                    + ReaderDataCommon.Bookmarks.APP_NAME + " TEXT, "
                    + ReaderDataCommon.Bookmarks.APP_ID + " TEXT, "
                    + ReaderDataCommon.Bookmarks.DEVICE_NAME + " TEXT, "
                    + ReaderDataCommon.Bookmarks.DEVICE_ID + " TEXT, "
                    + ReaderDataCommon.Bookmarks.SHARE_WITH + " TEXT, "
                    + ReaderDataCommon.Bookmarks.EMAIL_TO + " TEXT, "
                    + ReaderDataCommon.Bookmarks.CLOUD_SHARING_DATA + " TEXT, "
                    + ReaderDataCommon.Bookmarks.BOOK_TYPE + " TEXT)");
            // The table behind the cloudGroups URI path, which table maps to this name.
            db.execSQL("CREATE TABLE " + ReaderDataCommon.CloudGroups.TABLENAME + " ("
                    + ReaderDataCommon.CloudGroups._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + ReaderDataCommon.CloudGroups.CLOUD_GROUP_ID + " TEXT, "
                    + ReaderDataCommon.CloudGroups.GROUP_NAME + " TEXT)");
            // Reading locations also refer to their book only through the plain BOOK_ID integer
            // column.
            db.execSQL("CREATE TABLE " + ReaderDataCommon.ReadingLocations.TABLENAME + " ("
                    + ReaderDataCommon.ReadingLocations._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + ReaderDataCommon.ReadingLocations.BOOK_ID + " INTEGER, "
                    + ReaderDataCommon.ReadingLocations.PAGE_NUMBER + " REAL, "
                    + ReaderDataCommon.ReadingLocations.LAST_READ_TIME + " INTEGER, "
                    + ReaderDataCommon.ReadingLocations.BOOKMARK + " TEXT, "
                    + ReaderDataCommon.ReadingLocations.APP_NAME + " TEXT, "
                    + ReaderDataCommon.ReadingLocations.APP_ID + " TEXT, "
                    + ReaderDataCommon.ReadingLocations.DEVICE_NAME + " TEXT, "
                    + ReaderDataCommon.ReadingLocations.DEVICE_ID + " TEXT)");
            // Reached through a URI path equal to this table name.
            db.execSQL("CREATE TABLE " + ReaderDataCommon.VendorIDs.TABLENAME + " ("
                    + ReaderDataCommon.VendorIDs._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + ReaderDataCommon.VendorIDs.DISPLAY_NAME + " TEXT, "
                    + ReaderDataCommon.VendorIDs.TYPE + " TEXT, "
                    + ReaderDataCommon.VendorIDs.METHOD + " TEXT, "
                    + ReaderDataCommon.VendorIDs.NODE_ID + " TEXT)");
        }

        /**
         * Called only when DATABASE_VERSION is higher than the version stored in the file. It
         * changes nothing, so the tables keep the columns onCreate gave them.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
