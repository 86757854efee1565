/*
 * Upgrades the app's Realm store one schema version at a time. Each block checks for a single
 * oldVersion, applies its change and increments the version, so a store at version 0 passes
 * through every later block in order. The step from version 4 creates the Resource and annotation
 * model and fills it from the legacy SQLite provider database. Books are copied first, and each
 * old integer id gets a new UUID. Bookmarks and page mappings then use that id map to point at the
 * new records.
 */
package com.miratia.app.migrations;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.solvavia.miratia.provider.ReaderDataProvider;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmResults;
import io.realm.RealmSchema;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import timber.log.Timber;

public class MiratiaRealmMigration implements RealmMigration {
  private final Context context;

  public MiratiaRealmMigration(Context context) {
    this.context = context;
  }

  /**
   * Order matters: books must be migrated first, because the returned map from SQLite book id to
   * new Resource UUID is what the bookmark and page-mapping steps link by.
   */
  public void migrateSqlite(DynamicRealm dbRealm) {
    SQLiteDatabase database = ReaderDataProvider.getDatabaseHelper(context).getReadableDatabase();
    Map<Integer, String> booksMap = migrateSqliteBooks(dbRealm, database);
    migrateSqliteBookmarks(dbRealm, database, booksMap);
    migratePageMappings(dbRealm, booksMap);
    database.close();
  }

  /**
   * Runs while PageMapping still has bookUri and already has the miratiaResource link field;
   * migrate adds that field before and removes bookUri after this call.
   */
  private void migratePageMappings(DynamicRealm dbRealm, Map<Integer, String> booksMap) {
    // A PageMapping belongs to an old book when its bookUri ends with that book's SQLite id as
    // the last path segment, e.g. content://authority/books/11.
    for (int id : booksMap.keySet()) {
      // The leading slash keeps ids apart: for id 1, ".../books/1" matches, but ".../books/11"
      // does not end with "/1".
      RealmResults<DynamicRealmObject> pageMappings = dbRealm.where("PageMapping")
        .endsWith("bookUri", "/" + id)
        .findAll();

      // Only books with a cloud id got a MiratiaResource. For the others this is null, and the
      // mapping's link is set to null.
      DynamicRealmObject resource = dbRealm.where("MiratiaResource")
        .equalTo("resource.id", booksMap.get(id))
        .findFirst();

      for (DynamicRealmObject pageMapping : pageMappings) {
        pageMapping.setObject("miratiaResource", resource);
      }
    }
  }

  /**
   * Copies every row of the SQLite bookmarks table into a MiratiaAnnotation or a
   * SideloadedAnnotation. Each row has its own try, so an exception is logged with Timber and the
   * loop goes on to the next row.
   */
  private void migrateSqliteBookmarks(DynamicRealm dbRealm, SQLiteDatabase database, Map<Integer, String> booksMap) {
    try (Cursor cursor = database.query("bookmarks", null, null, null, null, null, null)) {
      if (cursor.moveToFirst()) {
        do {
          try {
            // cloud_book_id above 0 becomes a MiratiaAnnotation keyed by cloud_id. Anything else
            // becomes a SideloadedAnnotation under a fresh random UUID.
            if (cursor.getInt(cursor.getColumnIndex("cloud_book_id")) > 0) {
              // The annotation's primary key is the row's cloud_id. A repeated cloud_id makes
              // createObject throw, and that row is then logged and skipped.
              DynamicRealmObject annotation = dbRealm.createObject("MiratiaAnnotation", cursor.getString(cursor.getColumnIndex("cloud_id")));

              annotation.setLong("time", cursor.getLong(cursor.getColumnIndex("date_last_modified")));
              // page_number is read as a double and truncated by the cast, e.g. 12.7 becomes page
              // 12.
              annotation.setInt("page", (int) cursor.getDouble(cursor.getColumnIndex("page_number")));
              annotation.setString("startPos", cursor.getString(cursor.getColumnIndex("cloud_start_pos")));
              annotation.setString("endPos", cursor.getString(cursor.getColumnIndex("cloud_end_pos")));
              annotation.setString("startPosAdobe", cursor.getString(cursor.getColumnIndex("start_location")));
              annotation.setString("endPosAdobe", cursor.getString(cursor.getColumnIndex("end_location")));
              annotation.setString("startPosCfi", cursor.getString(cursor.getColumnIndex("start_cfi")));
              annotation.setString("endPosCfi", cursor.getString(cursor.getColumnIndex("end_cfi")));
              // The rmsdk CFI fields are filled from the same start_cfi and end_cfi columns as
              // startPosCfi and endPosCfi.
              annotation.setString("rmsdkStartPosCfi", cursor.getString(cursor.getColumnIndex("start_cfi")));
              annotation.setString("rmsdkEndPosCfi", cursor.getString(cursor.getColumnIndex("end_cfi")));
              annotation.setString("noteText", cursor.getString(cursor.getColumnIndex("note")));
              annotation.setString("noteType", cursor.getString(cursor.getColumnIndex("bookmark_type")));
              annotation.setString("excerpt", cursor.getString(cursor.getColumnIndex("content")));
              annotation.setString("colour", cursor.getString(cursor.getColumnIndex("color")));
              annotation.setNull("pageName");
              annotation.setString("bookType", getFormat(cursor.getString(cursor.getColumnIndex("bookType"))));

              int cloudState = cursor.getInt(cursor.getColumnIndex("cloud_state"));
              // cloud_state values 0 to 3 are copied unchanged into status; any other value leaves
              // status at the value Realm gave it on creation.
              switch (cloudState) {
                case 0:
                  annotation.setInt("status", 0);
                  break;
                case 1:
                  annotation.setInt("status", 1);
                  break;
                case 2:
                  annotation.setInt("status", 2);
                  break;
                case 3:
                  annotation.setInt("status", 3);
                  break;
              }

              annotation.setInt("version", cursor.getInt(cursor.getColumnIndex("version")));
              annotation.setNull("user");
              // Miratia annotations keep the cloud book id here. Sideloaded ones store the new
              // Resource id instead.
              annotation.setString("book", cursor.getString(cursor.getColumnIndex("cloud_book_id")));
              // Any nonzero public_flag becomes true, and 0 becomes false.
              annotation.setBoolean("publicFlag", cursor.getInt(cursor.getColumnIndex("public_flag")) != 0);
              annotation.setString("sharingData", cursor.getString(cursor.getColumnIndex("cloud_sharing_data")));
              annotation.setString("emailTo", cursor.getString(cursor.getColumnIndex("email_to")));
              annotation.setString("shareWith", cursor.getString(cursor.getColumnIndex("share_with")));
            } else {
              // Sideloaded bookmarks carry no cloud key, so each one gets a random UUID as its
              // primary key.
              DynamicRealmObject annotation = dbRealm.createObject("SideloadedAnnotation", UUID.randomUUID().toString());

              annotation.setLong("time", cursor.getLong(cursor.getColumnIndex("date_last_modified")));
              annotation.setInt("page", (int) cursor.getDouble(cursor.getColumnIndex("page_number")));
              annotation.setString("startPosAdobe", cursor.getString(cursor.getColumnIndex("start_location")));
              annotation.setString("endPosAdobe", cursor.getString(cursor.getColumnIndex("end_location")));
              annotation.setString("startPosCfi", cursor.getString(cursor.getColumnIndex("start_cfi")));
              annotation.setString("endPosCfi", cursor.getString(cursor.getColumnIndex("end_cfi")));
              annotation.setString("noteText", cursor.getString(cursor.getColumnIndex("note")));
              annotation.setString("noteType", cursor.getString(cursor.getColumnIndex("bookmark_type")));
              annotation.setString("excerpt", cursor.getString(cursor.getColumnIndex("content")));
              annotation.setString("colour", cursor.getString(cursor.getColumnIndex("color")));
              annotation.setNull("pageName");
              annotation.setString("bookType", getFormat(cursor.getString(cursor.getColumnIndex("bookType"))));
              // Looks up the new Resource UUID by the SQLite book_id; a book_id absent from the
              // map yields null.
              annotation.setString("book", booksMap.get(cursor.getInt(cursor.getColumnIndex("book_id"))));
            }
          } catch (Exception e) {
            Timber.e(e);
          }

        } while (cursor.moveToNext());
      }

    }
  }

  /**
   * Matches case-insensitively, e.g. "Application/PDF" becomes "PDF". Both bare extensions and
   * MIME types map to one upper-case name, and unknown values return unchanged with their original
   * case, e.g. "mobi" stays "mobi". The argument must be non-null, since toLowerCase is called on
   * it.
   */
  private String getFormat(String format) {
    switch (format.toLowerCase()) {
      case "epub":
      case "application/epub+zip":
        return "EPUB";

      case "pdf":
      case "application/pdf":
        return "PDF";
      case "acsm":
      case "application/vnd.adobe.adept+xml":
      case "application/vnd.adobe.adept":
        return "ACSM";
    }
    return format;
  }

  /**
   * Creates one Resource per SQLite books row and returns the map from old _id to the new Resource
   * UUID. Rows that throw are logged and skipped.
   */
  private Map<Integer, String> migrateSqliteBooks(DynamicRealm dbRealm, SQLiteDatabase database) {
    final Map<Integer, String> map = new HashMap<>();

    try (Cursor cursor = database.query("books", null, null, null, null, null, null)) {
      if (cursor.moveToFirst()) {
        do {
          try {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String uuid = UUID.randomUUID().toString();
            // The id goes into the map before any Resource field is written, so a row that fails
            // later still has an entry.
            map.put(id, uuid);

            DynamicRealmObject resource = dbRealm.createObject("Resource", uuid);
            resource.setLong("lastAccess", cursor.getLong(cursor.getColumnIndex("date_last_read")));

            String fileName = cursor.getString(cursor.getColumnIndex("file_name"));
            // A non-empty file_name marks the book as downloaded and resolves the file under the
            // app's external files directory; an empty or null name marks it pending with no file
            // path.
            if (!TextUtils.isEmpty(fileName)) {
              File file = new File(context.getExternalFilesDir(null), fileName);
              resource.setString("file", file.toString());
              resource.setString("downloadStatus", "downloaded");
            } else {
              resource.setString("downloadStatus", "pending");
            }

            resource.setString("format", getFormat(cursor.getString(cursor.getColumnIndex("dc_format"))));

            resource.setNull("queuedDate");
            resource.setNull("keywords");
            resource.setString("error", cursor.getString(cursor.getColumnIndex("fulfillment_error")));

            resource.setString("isbn", cursor.getString(cursor.getColumnIndex("dc_isbn")));
            resource.setString("title", cursor.getString(cursor.getColumnIndex("dc_title")));
            resource.setString("subtitle", cursor.getString(cursor.getColumnIndex("dc_subtitle")));
            resource.setString("creator", cursor.getString(cursor.getColumnIndex("dc_creator")));
            resource.setString("description", cursor.getString(cursor.getColumnIndex("dc_description")));
            resource.setString("year", cursor.getString(cursor.getColumnIndex("dc_year")));
            resource.setString("publisher", cursor.getString(cursor.getColumnIndex("dc_publisher")));

            resource.setNull("encryption");
            resource.setNull("price");
            resource.setNull("currency");

            // filesizebytes is read as an int into the Integer field.
            resource.setInt("fileSizeBytes", cursor.getInt(cursor.getColumnIndex("filesizebytes")));
            resource.setString("cover", cursor.getString(cursor.getColumnIndex("thumbnail_url")));
            resource.setString("lastLocation", cursor.getString(cursor.getColumnIndex("location_last_read")));
            resource.setDouble("lastPage", cursor.getDouble(cursor.getColumnIndex("page_number_last_read")));

            int cloudId = cursor.getInt(cursor.getColumnIndex("cloud_id"));
            // A positive cloud_id marks a Miratia book, keyed by that id as text. Zero or below
            // marks a sideloaded book.
            if (cloudId > 0) {
              resource.setString("type", "miratia");

              // The MiratiaResource primary key is the cloud id as text, e.g. 42 becomes "42". Its
              // resource link lets migratePageMappings find it via "resource.id".
              DynamicRealmObject miratiaResource = dbRealm.createObject("MiratiaResource", String.valueOf(cloudId));
              miratiaResource.setString("resourceId", cursor.getString(cursor.getColumnIndex("resource_id")));
              miratiaResource.setObject("resource", resource);
            } else {
              resource.setString("type", "sideloaded");

              // SideloadedResource has no primary key in its schema, so it is created without an
              // id.
              DynamicRealmObject sideloadedResource = dbRealm.createObject("SideloadedResource");
              sideloadedResource.setNull("location");
              sideloadedResource.setNull("uri");
              sideloadedResource.setObject("resource", resource);
            }
          } catch (Exception e) {
            Timber.e(e);
          }
        } while (cursor.moveToNext());
      }
    }

    return map;
  }

  /**
   * Steps must stay in ascending order, and each must increment oldVersion, or later steps will
   * not run for older stores.
   */
  @Override
  public void migrate(DynamicRealm dbRealm, long oldVersion, long newVersion) {
    RealmSchema schema = dbRealm.getSchema();

    if (oldVersion == 0) {
      // Citation.page is made non-nullable here; step 2 later reads it with getInt when filling
      // pageName.
      schema.create("Citation")
        .addField("bookUri", String.class)
        .addField("bookId", String.class)
        .addField("style", String.class)
        .addField("page", Integer.class)
        .setNullable("page", false)
        .addField("title", String.class)
        .addField("subtitle", String.class)
        .addField("authors", String.class)
        .addField("year", String.class)
        .addField("url", String.class)
        .addField("accessDate", String.class)
        .addField("excerpt", String.class)
        .addField("reference", String.class)
        .addField("citation", String.class)
        .addField("order", String.class);

      oldVersion++;
    }

    // Version 1 needs no schema change and only advances to 2.
    if (oldVersion == 1) {
      oldVersion++;
    }

    if (oldVersion == 2) {
      // Fills the new pageName on existing citations from their page number, e.g. page 7 becomes
      // "7".
      schema.get("Citation")
        .addField("pageName", String.class)
        .transform(obj -> obj.setString("pageName", String.valueOf(obj.getInt("page"))));

      oldVersion++;
    }

    if (oldVersion == 3) {
      schema.create("PageMapping")
        .addField("cfi", String.class)
        .addField("name", String.class)
        .addField("bookUri", String.class)
        .addField("order", Integer.class, FieldAttribute.REQUIRED);

      oldVersion++;
    }

    if (oldVersion == 4) {
      // Creates the new Resource, annotation and resource-link types. It then adds PageMapping's
      // link to MiratiaResource, copies the SQLite data and only then drops bookUri. The
      // page-mapping copy needs both the new link field and the old bookUri to match on.
      RealmObjectSchema resourceSchema =
        schema.create("Resource")
          .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
          .addField("type", String.class)
          .addField("lastAccess", Long.class, FieldAttribute.REQUIRED)
          .addField("file", String.class)
          .addField("downloadStatus", String.class)
          .addField("queuedDate", Long.class)
          .addField("keywords", String.class)
          .addField("error", String.class)
          .addField("isbn", String.class)
          .addField("title", String.class)
          .addField("subtitle", String.class)
          .addField("creator", String.class)
          .addField("description", String.class)
          .addField("year", String.class)
          .addField("publisher", String.class)
          .addField("format", String.class)
          .addField("encryption", String.class)
          .addField("price", String.class)
          .addField("currency", String.class)
          .addField("fileSizeBytes", Integer.class)
          .addField("cover", String.class)
          .addField("lastLocation", String.class)
          .addField("lastPage", Double.class, FieldAttribute.REQUIRED);

      // Kept in a variable because PageMapping's new link field points to this schema.
      RealmObjectSchema miratiaResourceSchema =
        schema.create("MiratiaResource")
          .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
          .addField("resourceId", String.class)
          .addRealmObjectField("resource", resourceSchema);

      schema.create("SideloadedResource")
        .addField("location", String.class)
        .addField("uri", String.class)
        .addRealmObjectField("resource", resourceSchema);

      schema.create("MiratiaAnnotation")
        .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
        .addField("time", Long.class, FieldAttribute.REQUIRED)
        .addField("page", Integer.class, FieldAttribute.REQUIRED)
        .addField("startPos", String.class)
        .addField("endPos", String.class)
        .addField("startPosAdobe", String.class)
        .addField("endPosAdobe", String.class)
        .addField("startPosCfi", String.class)
        .addField("endPosCfi", String.class)
        .addField("rmsdkStartPosCfi", String.class)
        .addField("rmsdkEndPosCfi", String.class)
        .addField("noteText", String.class)
        .addField("noteType", String.class)
        .addField("excerpt", String.class)
        .addField("colour", String.class)
        .addField("pageName", String.class)
        .addField("bookType", String.class)
        .addField("status", Integer.class, FieldAttribute.REQUIRED)
        .addField("version", Integer.class)
        .addField("user", String.class)
        .addField("book", String.class)
        .addField("publicFlag", Boolean.class)
        .addField("sharingData", String.class)
        .addField("emailTo", String.class)
        .addField("shareWith", String.class);

      schema.create("SideloadedAnnotation")
        .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
        .addField("time", Long.class, FieldAttribute.REQUIRED)
        .addField("page", Integer.class, FieldAttribute.REQUIRED)
        .addField("startPosAdobe", String.class)
        .addField("endPosAdobe", String.class)
        .addField("startPosCfi", String.class)
        .addField("endPosCfi", String.class)
        .addField("noteText", String.class)
        .addField("noteType", String.class)
        .addField("excerpt", String.class)
        .addField("colour", String.class)
        .addField("pageName", String.class)
        .addField("bookType", String.class)
        .addField("book", String.class);

      schema.get("PageMapping")
        .addRealmObjectField("miratiaResource", miratiaResourceSchema);

      migrateSqlite(dbRealm);

      schema.get("PageMapping").removeField("bookUri");

      oldVersion++;
    }

    if (oldVersion == 5) {
      // Existing resources start with formatVersionDescription copied from their format, e.g.
      // "EPUB".
      schema.get("Resource")
        .addField("formatVersionDescription", String.class)
        .transform(obj -> obj.setString("formatVersionDescription", obj.getString("format")));

      oldVersion++;
    }

    if (oldVersion == 6) {
      schema.get("Resource")
        .addField("bookExpiry", String.class);

      oldVersion++;
    }

    if (oldVersion == 7) {
      // These required fields have no transform, so existing resources keep whatever values Realm
      // assigns when the fields are added.
      schema.get("Resource")
        .addField("progress", Float.class, FieldAttribute.REQUIRED)
        .addField("needsFulfillment", Boolean.class, FieldAttribute.REQUIRED)
        .addField("downloadId", Long.class);

      oldVersion++;
    }

    if (oldVersion == 8) {
      // Every existing resource gets order 0 explicitly.
      schema.get("Resource")
        .addField("order", Integer.class, FieldAttribute.REQUIRED)
        .transform(resource -> resource.setInt("order", 0));

      oldVersion++;
    }

    if (oldVersion == 9) {
      // Adds an optional lastIdRef with no transform, so existing resources hold null there.
      schema.get("Resource")
        .addField("lastIdRef", String.class);
    }
  }
}
